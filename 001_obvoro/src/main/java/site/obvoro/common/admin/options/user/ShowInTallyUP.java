/*
 * Spring component exposing a per-user option whose title is the right to view and change the
 * inbound tally price; val reads a user's stored value back as an int, and getDefault reports "0".
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowInTallyUP implements IUserOption {

    public static int val(IHandle handle, String userCode) {
        ShowInTallyUP useOption = Application.getBean(handle, ShowInTallyUP.class);
        // Integer.parseInt throws NumberFormatException when the stored text is null, empty or not
        // a whole number.
        return Integer.parseInt(useOption.getValue(handle, userCode));
    }

    public static int val(IHandle handle) {
        return val(handle, handle.getUserCode());
    }

    @Override
    public String getTitle() {
        return "设置入仓理货价查看、修改权限";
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
