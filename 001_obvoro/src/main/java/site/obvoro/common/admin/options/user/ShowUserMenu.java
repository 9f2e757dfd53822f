/*
 * Boolean user option, built on OptionBoolean, for showing frequent menus on the home page; isOn
 * checks the stored value.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class ShowUserMenu extends OptionBoolean implements IUserOption {
    @Override
    public String getTitle() {
        return "首页使用常用菜单";
    }

    public static boolean isOn(IHandle handle) {
        ShowUserMenu useOption = Application.getBean(ShowUserMenu.class);
        // Calling equals on the literal means a null value yields false rather than an exception,
        // and only the exact text "on" counts as true.
        return "on".equals(useOption.getValue(handle));
    }

}
