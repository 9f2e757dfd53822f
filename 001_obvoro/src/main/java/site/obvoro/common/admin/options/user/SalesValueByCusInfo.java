/*
 * Boolean per-user option marking a user as a sales assistant, whose orders and shipments follow
 * the customer's record for the responsible salesperson.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class SalesValueByCusInfo extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "行使业务助理职责（登记业务订单，销售出货等主责业务依客户基本资料）";
    }

    /**
     * True only when the stored value is exactly "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(SalesValueByCusInfo.class).getValue(handle));
    }
}
