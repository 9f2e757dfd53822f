/*
 * User option that stores the permission level for viewing and editing purchase prices, with
 * default "0" and index 1.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowInUP implements IUserOption {

    @Override
    public String getTitle() {
        return "设置进货价查看、修改权限";
    }

    /**
     * Fetches the bean through the handle, reads the stored value for UserCode_ and parses it; any
     * non-integer text makes parseInt throw.
     */
    public static int val(IHandle handle,
                          String UserCode_) {
        ShowInUP bean = Application.getBean(handle, ShowInUP.class);
        String val = bean.getValue(handle, UserCode_);
        return Integer.parseInt(val);
    }

    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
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
