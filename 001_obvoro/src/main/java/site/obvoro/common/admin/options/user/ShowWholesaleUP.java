/*
 * Per-user option for wholesale price view and edit rights, with default "0" and index 3; the
 * static val methods fetch the bean through the handle and parse the stored setting to an int.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowWholesaleUP implements IUserOption {

    public static int val(IHandle handle, String userCode) {
        ShowWholesaleUP useOption = Application.getBean(handle, ShowWholesaleUP.class);
        // Throws NumberFormatException for text that is not an integer.
        return Integer.parseInt(useOption.getValue(handle, userCode));
    }

    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
    }

    @Override
    public String getTitle() {
        return "设置批发价查看、修改权限";
    }

    @Override
    public String getDefault() {
        return "0";
    }

    @Override
    public int getIndex() {
        return 3;
    }
}
