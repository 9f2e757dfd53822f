/*
 * Boolean book option for shipping without an order, letting sales slips be entered directly; isOn
 * fetches the bean and checks its stored value against "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableNotODToBC extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用无订单出货模式，允许直接录入销售单";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableNotODToBC.class).getValue(handle));
    }

}
