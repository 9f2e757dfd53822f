/*
 * User option with only a title, for the default retail customer in quick-sales mode.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class BEUserDefaultCusCode implements IUserOption {

    @Override
    public String getTitle() {
        return "快速销售模式时，零售默认客户";
    }
}
