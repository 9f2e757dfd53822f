/*
 * User option with only a title, for the user's default stock warehouse.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class LocalDefaultWHIn implements IUserOption {

    @Override
    public String getTitle() {
        return "默认库存仓别";
    }
}
