/*
 * Finance book option for the default accounting subjects of cost management; only its title is
 * defined here.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
public class CostDefaultAcc implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "成本管理默认会计科目";
    }

}
