/*
 * Boolean book option that turns on automatic MRP calculation; isOn resolves the Spring bean and
 * compares its value for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoMRP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启自动MRP计算";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoMRP.class);
        // Only the exact text "on" is true.
        return "on".equals(option.getValue(handle));
    }
}
