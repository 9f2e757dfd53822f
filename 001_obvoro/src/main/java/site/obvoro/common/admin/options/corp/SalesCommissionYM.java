/*
 * Book option whose title names the year-month for sales commission calculation; no reader.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class SalesCommissionYM implements IBookOption {
    @Override
    public String getTitle() {
        return "业务提成计算年月";
    }
}
