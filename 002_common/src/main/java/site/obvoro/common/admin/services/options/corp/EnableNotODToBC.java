/*
 * Declares a boolean option for shipping without orders, which lets sales documents be entered
 * directly, exposed through a static isOn check.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableNotODToBC extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用无订单出货模式，允许直接录入销售单";
    }

    /**
     * Null or any value other than "on" returns false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableNotODToBC.class).getValue(handle));
    }
}
