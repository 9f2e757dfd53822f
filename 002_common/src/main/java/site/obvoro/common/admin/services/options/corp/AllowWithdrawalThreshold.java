/*
 * Book option holding the withdrawal threshold, with no accessor of its own.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AllowWithdrawalThreshold implements IBookOption {

    @Override
    public String getTitle() {
        return "允许提现的阈值";
    }
}
