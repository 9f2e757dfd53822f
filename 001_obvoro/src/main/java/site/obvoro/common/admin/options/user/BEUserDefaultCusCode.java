/*
 * Per-user option naming the default retail customer in quick-sale mode; it supplies only a title.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class BEUserDefaultCusCode implements IUserOption {

    @Override
    public String getTitle() {
        return "快速销售模式时，零售默认客户";
    }
}
