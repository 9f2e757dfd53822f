/*
 * Book option naming the account that approves amounts over a customer's credit limit. It declares
 * only its title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class CreditLineApproveUser implements IBookOption {

    @Override
    public String getTitle() {
        return "超出信用额度审核人员帐号（注：须先启用单据审核流程管理）";
    }

}
