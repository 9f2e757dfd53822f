/*
 * Per-user cap on the wholesale discount, stored as text.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class AllowBCMaxDiscount implements IUserOption {

    @Override
    public String getTitle() {
        return "用户批发销售时最大允许折扣(为零时不管控)";
    }
    
    @Override
    public int getIndex() {
        return 20;
    }
    
    @Override
    public String getDefault() {
        // Default "0", which the title marks as no control.
        return "0";
    }
}
