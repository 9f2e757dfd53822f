/*
 * Switch for automatic MRP calculation, read as a boolean by isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoMRP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启自动MRP计算";
    }

    /**
     * Only the literal "on" turns the option on; this class has no getDefault override.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoMRP option = Application.getBean(EnableAutoMRP.class);
        return "on".equals(option.getValue(handle));
    }
}
