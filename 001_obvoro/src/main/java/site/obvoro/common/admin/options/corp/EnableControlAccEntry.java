/*
 * Boolean finance option that allows vouchers to be entered against all account subjects; isOn
 * checks its value for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableControlAccEntry extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "允许所有会计科目录入凭证";
    }

    public static boolean isOn(IHandle handle) {
        // Fetches the bean through the application context directly, and only the exact text "on"
        // returns true.
        var option = Application.getContext().getBean(EnableControlAccEntry.class);
        return "on".equals(option.getValue(handle));
    }
}
