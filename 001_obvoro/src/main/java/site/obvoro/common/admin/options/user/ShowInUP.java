/*
 * Per-user option for the right to view and change the purchase price; val looks up the Spring
 * bean through the handle and parses the stored value as an int, with "0" as the declared default.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowInUP implements IUserOption {

    public static int val(IHandle handle, String userCode) {
        ShowInUP useOption = Application.getBean(handle, ShowInUP.class);
        return Integer.parseInt(useOption.getValue(handle, userCode));
    }

    /**
     * Shorthand that checks the user code carried by the handle itself.
     */
    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
    }

    @Override
    public String getTitle() {
        return "设置进货价查看、修改权限";
    }

    @Override
    public String getDefault() {
        return "0";
    }

    @Override
    public int getIndex() {
        return 1;
    }
}
