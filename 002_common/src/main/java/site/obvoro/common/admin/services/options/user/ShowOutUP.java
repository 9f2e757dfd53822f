/*
 * User option for the retail (member) price permission, with default "0" and index 2; its title
 * warns that turning off viewing also turns off factory and wholesale prices.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowOutUP implements IUserOption {

    @Override
    public String getTitle() {
        return "设置零售价（会员价）查看、修改权限（若关闭此项的查看权限，则出厂价、批发价会同时关闭）";
    }

    /**
     * Fetches the bean, reads the value stored for UserCode_ and parses it; any non-integer text
     * makes parseInt throw.
     */
    public static int val(IHandle handle,
            String UserCode_) {
        ShowOutUP bean = Application.getBean(handle, ShowOutUP.class);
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
        return 2;
    }
    
}
