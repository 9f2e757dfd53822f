/*
 * Per-user option naming the default stock warehouse; it supplies only its title.
 */
package site.obvoro.common.admin.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class LocalDefaultWHIn implements IUserOption {

    @Override
    public String getTitle() {
        return "默认库存仓别";
    }
}
