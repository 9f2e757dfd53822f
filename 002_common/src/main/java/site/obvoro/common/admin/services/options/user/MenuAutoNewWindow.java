/*
 * On/off user option for opening module submenus in a new browser window, with isOn turning the
 * stored text into a boolean.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

/**
 * 打开新菜单是否使用浏览器新窗口
 */
@Component
public class MenuAutoNewWindow implements IUserOption {

    @Override
    public String getTitle() {
        return "模组子菜单默认新窗口打开";
    }
    
    @Override
    public String getDefault() {
        return "off";
    }
    
    /**
     * With the default "off", menus open in the same window until the user stores exactly "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(MenuAutoNewWindow.class)
                .getValue(handle));
    }
}
