/*
 * Book option holding the threshold for automatic withdrawal, with no accessor of its own.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AllowAutoWithdrawalThreshold implements IBookOption {
    @Override
    public String getTitle() {
        return "允许自动提现的阈值";
    }
}
