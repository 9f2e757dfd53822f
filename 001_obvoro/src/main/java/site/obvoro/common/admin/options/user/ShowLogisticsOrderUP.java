/*
 * Per-user option for logistics order price view and edit rights; val fetches this bean for the
 * handle, reads the value for a given user or the handle's own user, and parses it to an int.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowLogisticsOrderUP implements IUserOption {

    public static int val(IHandle handle, String userCode) {
        ShowLogisticsOrderUP useOption = Application.getBean(handle, ShowLogisticsOrderUP.class);
        // An empty string also fails to parse, so the stored value has to be a whole number such
        // as "0".
        return Integer.parseInt(useOption.getValue(handle, userCode));
    }

    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
    }

    @Override
    public String getTitle() {
        return "设置物流订单价查看、修改权限";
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
