/*
 * Per-user switch that makes module submenus open in a new window.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class MenuAutoNewWindow implements IUserOption {

    @Override
    public String getTitle() {
        return "模组子菜单默认新窗口打开";
    }

    /**
     * Defaults to "off", so submenus do not open in a new window until the user turns this on.
     */
    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * Exact match against "on"; any other value reads as off.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(MenuAutoNewWindow.class).getValue(handle));
    }
}
