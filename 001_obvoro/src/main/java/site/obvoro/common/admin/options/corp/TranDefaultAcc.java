/*
 * Finance book option titled for the default accounting subject used in asset management.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
public class TranDefaultAcc implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "资产管理默认会计科目";
    }
}
