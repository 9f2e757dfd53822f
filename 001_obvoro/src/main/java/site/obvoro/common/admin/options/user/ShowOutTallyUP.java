/*
 * Spring-registered user option covering view and edit rights for the outbound tally price; val
 * reads it as an int, and "0" is its declared default.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowOutTallyUP implements IUserOption {

    public static int val(IHandle handle, String userCode) {
        ShowOutTallyUP useOption = Application.getBean(handle, ShowOutTallyUP.class);
        return Integer.parseInt(useOption.getValue(handle, userCode));
    }

    /**
     * Reads the setting for the user code the handle carries.
     */
    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
    }

    @Override
    public String getTitle() {
        return "设置出仓理货价查看、修改权限";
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
