/*
 * Finance book option for the default cost-management account. It declares only its title and
 * inherits all storage behaviour.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
public class CostDefaultAcc implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "成本管理默认会计科目";
    }
}
