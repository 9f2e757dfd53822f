/*
 * Declares a numeric user option stored as a string, with default "0"; its title says a zero value
 * leaves the discount unchecked. getIndex reports 20.
 */
package site.obvoro.common.admin.options.user;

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
        return "0";
    }
}
