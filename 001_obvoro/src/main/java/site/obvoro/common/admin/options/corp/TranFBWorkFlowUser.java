/*
 * Finance book option titled for the final approver account on asset purchase requisitions.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
public class TranFBWorkFlowUser implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "资产请购单最终审核人员帐号";
    }
}
