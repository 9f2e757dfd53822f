/*
 * Per-user switch that lets a user see every customer and document whose responsible salesperson
 * is this account.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class ShowAllBusiness implements IUserOption {

    @Override
    public String getTitle() {
        return "允许查看主责业务为当前账号的所有客户，单据等";
    }

    /**
     * Unlike most switches here, this class does not extend OptionBoolean; it is true only for
     * exactly "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(ShowAllBusiness.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 29;
    }
}
