/*
 * Boolean book option for contract signing on the driver side; unlike a plain getValue check, isOn
 * reads the setting through getOtherValue with a fixed code.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableFadadaDriverSign extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启司机端法大大合同签订";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableFadadaDriverSign.class);
        var value = option.getOtherValue(handle, "220001");
        // Any result other than exactly "on", null included, means off.
        return "on".equals(value);
    }
}
