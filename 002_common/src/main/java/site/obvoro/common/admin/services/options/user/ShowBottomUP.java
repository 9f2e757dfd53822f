/*
 * Numeric user option for the level of access to factory prices, read as an int by val for the
 * current user or a given userCode, with a default of "0".
 */
package site.obvoro.common.admin.services.options.user;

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
     * Parses the stored text as an int, so the default "0" yields 0 and a non-numeric value throws
     * NumberFormatException; the bean is fetched with the handle-aware getBean overload.
     */
    public static int val(IHandle handle, String userCode) {
        return Integer.parseInt(Application.getBean(handle, ShowBottomUP.class)
                .getValue(handle, userCode));
    }

    /**
     * Delegates with the handle's own user code.
     */
    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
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
