/*
 * Switch-style book option deciding whether third-party ERP orders converted to OC slips
 * auto-convert to retail BE slips. It reads either the current corp's value or a named corp's.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowOCToBE extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "从第三方ERP接口获取数据转网单时，是否自动把网单OC单转零售BE单";
    }

    public static boolean isOn(IHandle handle) {
        AllowOCToBE os = Application.getBean(AllowOCToBE.class);
        String value = os.getValue(handle);
        return "on".equals(value);
    }

    /**
     * Reads another corp's setting via getOtherValue, for work done under one handle on behalf of
     * a different corp.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        AllowOCToBE os = Application.getBean(AllowOCToBE.class);
        String value = os.getOtherValue(handle, corpNo);
        return "on".equals(value);
    }
}
