/*
 * Per-user option for retail (member) price view and edit rights, read as an int by the static val
 * helpers; unlike the tally and purchase price options, getIndex returns 2.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowOutUP implements IUserOption {

    public static int val(IHandle handle, String userCode) {
        ShowOutUP useOption = Application.getBean(handle, ShowOutUP.class);
        // parseInt rejects anything that is not a plain integer.
        return Integer.parseInt(useOption.getValue(handle, userCode));
    }

    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
    }

    @Override
    public String getTitle() {
        return "设置零售价（会员价）查看、修改权限（若关闭此项的查看权限，则出厂价、批发价会同时关闭）";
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
