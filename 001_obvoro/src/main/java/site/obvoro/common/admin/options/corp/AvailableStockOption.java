/*
 * Controls whether available stock is computed differently from current stock. It has static
 * checks for the handle's own account and for a named account.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AvailableStockOption extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "可用库存设置，默认可用库存等于当前库存";
    }

	public static boolean isOn(IHandle handle) {
		return isOn(handle, handle.getCorpNo());
	}

	/**
	 * Unlike the other boolean options, this one is on only when the trimmed value equals "1".
	 * Leading or trailing spaces are ignored, and "on" counts as off.
	 */
	public static boolean isOn(IHandle handle, String corpNo) {
		AvailableStockOption option = Application.getBean(AvailableStockOption.class);
		return "1".equals(option.getOtherValue(handle, corpNo).trim());
	}

}
