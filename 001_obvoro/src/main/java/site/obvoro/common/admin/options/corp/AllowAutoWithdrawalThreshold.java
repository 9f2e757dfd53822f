/*
 * Declares a title-only book option that holds the threshold at which withdrawals are made
 * automatically.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AllowAutoWithdrawalThreshold implements IBookOption {
    @Override
    public String getTitle() {
        return "允许自动提现的阈值";
    }
}
