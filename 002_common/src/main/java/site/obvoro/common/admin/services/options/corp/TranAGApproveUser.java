/*
 * Option title for the approver account on sales returns made without a sales order, which
 * requires the approval workflow.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class TranAGApproveUser implements IBookOption {

    @Override
    public String getTitle() {
        return "在无销售单时，进行销货退回时的审核人员帐号（注：须先启用单据审核流程管理）";
    }

}
