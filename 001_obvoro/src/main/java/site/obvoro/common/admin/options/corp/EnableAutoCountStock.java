/*
 * Boolean book option for automatic calculation of safety stock limits, readable for the handle's
 * own company or for another company number.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoCountStock extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用安全库存上下限自动计算的模式";
    }

    public static boolean isOn(IHandle handle) {
        // Passes the handle's own corp number on to the two-argument form.
        return EnableAutoCountStock.isOn(handle, handle.getCorpNo());
    }

    public static boolean isOn(IHandle handle, String corpNo) {
        var option = Application.getBean(EnableAutoCountStock.class);
        // Reads through getOtherValue keyed by the given corpNo rather than by the handle's
        // company.
        return "on".equals(option.getOtherValue(handle, corpNo));
    }
}
