/*
 * User option that holds the page to open after login; value returns the stored text for the
 * handle's user, and this class overrides no default.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class UserDefaultPage implements IUserOption {
    @Override
    public String getTitle() {
        return "设置登录后默认访问页面";
    }

    public static String value(IHandle handle) {
        UserDefaultPage useOption = Application.getBean(UserDefaultPage.class);
        return useOption.getValue(handle);
    }
}
