/*
 * Book option naming the default bank account for counter card payments; it has no accessor.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class BEDefaultBankAccount implements IBookOption {

    @Override
    public String getTitle() {
        return "默认柜台银行刷卡账户";
    }

}
