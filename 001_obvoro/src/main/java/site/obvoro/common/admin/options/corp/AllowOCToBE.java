/*
 * A boolean option for turning online OC orders into retail BE orders when data arrives from a
 * third-party ERP interface. It can be checked for the current account or for a named one.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowOCToBE extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "从第三方ERP接口获取数据转网单时，是否自动把网单OC单转零售BE单";
    }

    /**
     * Reads the value for the account behind the handle and treats only "on" as enabled.
     */
    public static boolean isOn(IHandle handle) {
        AllowOCToBE option = Application.getBean(AllowOCToBE.class);
        return "on".equals(option.getValue(handle));
    }

    /**
     * Reads the setting of the account given by corpNo through getOtherValue. This lets one
     * account's process check another account's flag.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        AllowOCToBE option = Application.getBean(AllowOCToBE.class);
        return "on".equals(option.getOtherValue(handle, corpNo));
    }
}
