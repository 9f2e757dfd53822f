/*
 * Per-user cap on the retail discount, stored as text.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowMaxDiscount implements IUserOption {

    @Override
    public String getTitle() {
        return "用户零售时最大允许折扣(为零时不管控)";
    }
    
    @Override
    public int getIndex() {
        return 17;
    }
    
    @Override
    public String getDefault() {
        // Default "0", which the title marks as no control.
        return "0";
    }
}
