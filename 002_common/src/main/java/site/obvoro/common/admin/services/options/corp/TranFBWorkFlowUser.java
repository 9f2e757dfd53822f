/*
 * Finance option supplying only the title for the final approver account of asset purchase
 * requisitions.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
public class TranFBWorkFlowUser implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "资产请购单最终审核人员帐号";
    }

}
