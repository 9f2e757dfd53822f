/*
 * Declares a title-only book option that holds the default bank account for counter card payments.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class BEDefaultBankAccount implements IBookOption {

    @Override
    public String getTitle() {
        return "默认柜台银行刷卡账户";
    }
}
