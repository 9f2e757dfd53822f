/*
 * On/off user option that makes the home page use the frequently used menu, built on
 * OptionBoolean.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class ShowUserMenu extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "首页使用常用菜单";
    }

    /**
     * Only the exact string "on" counts as enabled; any other value, including null, gives false
     * because equals is called on the literal.
     */
    public static boolean isOn(IHandle child) {
        ShowUserMenu bean = Application.getBean(ShowUserMenu.class);
        return "on".equals(bean.getValue(child));
    }

}
