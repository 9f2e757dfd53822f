/*
 * Boolean book option that enables customer care, meaning several contacts per customer with
 * details such as birthday reminders; isOn checks the handle's value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableCustomerCare extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用客户关怀功能，允许一个客户有多个联系人，并登记其生日提醒等资料";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableCustomerCare.class);
        // A null value or any text other than "on" reads as off.
        return "on".equals(option.getValue(handle));
    }
}
