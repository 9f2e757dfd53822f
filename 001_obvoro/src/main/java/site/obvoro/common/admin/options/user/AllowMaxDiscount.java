/*
 * Declares a numeric user option stored as a string, defaulting to "0"; its title says zero means
 * no discount limit is enforced. getIndex reports 17.
 */
package site.obvoro.common.admin.options.user;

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
        return "0";
    }
}
