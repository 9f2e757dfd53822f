/*
 * User option that stores the permission level for viewing and editing outbound tally prices, with
 * default "0" and index 1.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowOutTallyUP implements IUserOption {

    @Override
    public String getTitle() {
        return "设置出仓理货价查看、修改权限";
    }

    /**
     * Fetches the bean through the handle, reads the value stored for UserCode_ and parses it; a
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    public static int val(IHandle handle,
            String UserCode_) {
        ShowOutTallyUP bean = Application.getBean(handle, ShowOutTallyUP.class);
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
