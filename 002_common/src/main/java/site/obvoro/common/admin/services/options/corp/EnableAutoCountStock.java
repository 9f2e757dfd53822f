/*
 * Switch for automatic calculation of safety-stock upper and lower limits. It can be read for the
 * current company or for any company number passed in.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoCountStock extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用安全库存上下限自动计算的模式";
    }

    /**
     * Takes the company number from the handle and delegates, so both forms read through
     * getOtherValue.
     */
    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }

    /**
     * Returns true only when the value read for corpNo is exactly "on".
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        EnableAutoCountStock option = Application.getBean(EnableAutoCountStock.class);
        return "on".equals(option.getOtherValue(handle, corpNo));
    }
}
