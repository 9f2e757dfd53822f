/*
 * User option that lets the user view all customers and documents whose responsible salesperson is
 * this account; it does not extend OptionBoolean, but isOn still compares with "on".
 */
package site.obvoro.common.admin.services.options.user;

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

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(ShowAllBusiness.class)
                .getValue(handle));
    }

    /**
     * Fixed index 29, distinct from the other option indexes here.
     */
    @Override
    public int getIndex() {
        return 29;
    }
}
