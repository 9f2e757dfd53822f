/*
 * User option naming the page shown after login; value returns the raw stored string for the
 * handle's user.
 */
package site.obvoro.common.admin.services.options.user;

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

    /**
     * The bean is fetched without the handle, and only the value is read with it.
     */
    public static String value(IHandle child) {
        UserDefaultPage key = Application.getBean(UserDefaultPage.class);
        return key.getValue(child);
    }

}
