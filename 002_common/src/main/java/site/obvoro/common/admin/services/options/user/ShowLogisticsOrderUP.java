/*
 * User option that stores the permission level for viewing and editing logistics order prices,
 * with default "0" and index 1.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowLogisticsOrderUP implements IUserOption {

    @Override
    public String getTitle() {
        return "设置物流订单价查看、修改权限";
    }

    /**
     * Fetches the bean, reads the value stored for the given user and parses it; a non-numeric
     * value makes parseInt throw NumberFormatException.
     */
    public static int val(IHandle handle, String UserCode_) {
        var bean = Application.getBean(handle, ShowLogisticsOrderUP.class);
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
