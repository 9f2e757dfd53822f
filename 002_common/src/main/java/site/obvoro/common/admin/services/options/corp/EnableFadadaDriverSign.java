/*
 * Declares a boolean book option for contract signing on the driver side.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.StdCommon;
import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableFadadaDriverSign extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启司机端法大大合同签订";
    }

    public static boolean isOn(IHandle handle) {
        // isOn calls getOtherValue with the fixed StdCommon.PLATFORM_240440 argument instead of
        // getValue, so every caller gets the result tied to that constant.
        EnableFadadaDriverSign bean = Application.getBean(EnableFadadaDriverSign.class);
        String value = bean.getOtherValue(handle, StdCommon.PLATFORM_240440);
        return "on".equals(value);
    }

}
