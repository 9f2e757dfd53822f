/*
 * Book option holding the account of the user who approves documents over a customer's credit
 * limit; it needs the document approval workflow enabled.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class CreditLineApproveUser implements IBookOption {

    @Override
    public String getTitle() {
        return "超出信用额度审核人员帐号（注：须先启用单据审核流程管理）";
    }

}
