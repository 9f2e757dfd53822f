/*
 * Per-user setting for view and edit permission on ex-factory prices, stored as an integer level.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowBottomUP implements IUserOption {

    @Override
    public String getTitle() {
        return "设置出厂价查看、修改权限";
    }

    /**
     * Reads the named user's value, not the session user's, and parses it, so the default "0"
     * gives 0. Non-numeric text makes parseInt throw NumberFormatException.
     */
    public static int val(IHandle handle, String userCode) {
        var value = Application.getBean(handle, ShowBottomUP.class).getValue(handle, userCode);
        return Integer.parseInt(value);
    }

    /**
     * Shortcut that uses the session's own user code.
     */
    public static int val(IHandle handle) {
        String userCode = handle.getUserCode();
        return val(handle, userCode);
    }

    @Override
    public String getDefault() {
        return "0";
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
