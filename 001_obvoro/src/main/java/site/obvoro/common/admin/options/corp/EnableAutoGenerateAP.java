/*
 * Boolean finance option for automatically generating payable statements; isOn fetches the
 * component and tests its value for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoGenerateAP extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否自动生成应付对账单";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoGenerateAP.class);
        // Only the exact text "on" returns true, and a null value does not throw.
        return "on".equals(option.getValue(handle));
    }
}
