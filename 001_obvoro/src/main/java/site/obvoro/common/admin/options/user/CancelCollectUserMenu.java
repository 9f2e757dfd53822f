/*
 * Per-user switch that stops the reminder popup after a user removes favourite menus.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@LastModified(name = "李明", date = "2024-01-03")
@Component
public class CancelCollectUserMenu implements IUserOption {

    @Override
    public String getTitle() {
        return "取消收藏我的常用菜单不再弹窗提醒";
    }

    /**
     * Defaults to "off", so users who never set it still get the reminder.
     */
    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * Only the exact string "on" counts as enabled.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(CancelCollectUserMenu.class).getValue(handle));
    }
}
