/*
 * Option component whose only behavior is supplying the title for the sales commission calculation
 * year-month.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class SalesCommissionYM implements IBookOption {

    @Override
    public String getTitle() {
        return "业务提成计算年月";
    }

}
