/*
 * User option with only a title, for the user's default shipping warehouse.
 */
package site.obvoro.common.admin.services.options.user;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class LocalDefaultWHOut implements IUserOption {

    @Override
    public String getTitle() {
        return "默认发货仓别";
    }
}
