/*
 * Book option titled for the approver account for sales returns that have no sales order, which
 * requires the document approval workflow.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class TranAGApproveUser implements IBookOption {
    @Override
    public String getTitle() {
        return "在无销售单时，进行销货退回时的审核人员帐号（注：须先启用单据审核流程管理）";
    }
}
