/*
 * Declares a title-only book option that holds the threshold for allowing withdrawals.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AllowWithdrawalThreshold implements IBookOption {
    @Override
    public String getTitle() {
        return "允许提现的阈值";
    }
}
