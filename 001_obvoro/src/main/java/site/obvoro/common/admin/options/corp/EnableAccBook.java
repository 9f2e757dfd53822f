/*
 * Boolean finance book option that switches on the general accounting ledger; isOn is the static
 * shortcut for callers that hold only a handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAccBook extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "是否启用会计总帐";
    }

    public static boolean isOn(IHandle handle) {
        EnableAccBook option = Application.getBean(EnableAccBook.class);
        // A null value compares false because the literal is the receiver of equals.
        return "on".equals(option.getValue(handle));
    }
}
