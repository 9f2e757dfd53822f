/*
 * Switch-style book option for available stock, by default equal to current stock. The
 * current-corp form delegates to the overload taking an explicit corp number.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AvailableStockOption extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "可用库存设置，默认可用库存等于当前库存";
    }

    public static boolean isOn(IHandle handle) {
        return isOn(handle, handle.getCorpNo());
    }

    public static boolean isOn(IHandle handle, String corpNo) {
        AvailableStockOption availableStockOption = Application.getBean(AvailableStockOption.class);
        String otherValue = availableStockOption.getOtherValue(handle, corpNo);
        // Enabled means "1" after trimming, not "on" as in similar options, so " 1" counts as on.
        return "1".equals(otherValue.trim());
    }
}
