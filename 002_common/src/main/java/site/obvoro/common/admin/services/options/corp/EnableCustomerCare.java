/*
 * Registers a Spring component for a boolean book option that turns on customer care, with several
 * contacts per customer and birthday reminders, and exposes a static check on the handle's value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableCustomerCare extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用客户关怀功能，允许一个客户有多个联系人，并登记其生日提醒等资料";
    }

    /**
     * Returns true only when the value is exactly "on", so null or any other text gives false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableCustomerCare.class).getValue(handle));
    }
}
