/*
 * Boolean user option for acting as a sales assistant, where order and shipment ownership follows
 * the customer master data; isOn is true only for exactly "on".
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class SalesValueByCusInfo extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "行使业务助理职责（登记业务订单，销售出货等主责业务依客户基本资料）";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(SalesValueByCusInfo.class)
                .getValue(handle));
    }
}
