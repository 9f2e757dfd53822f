/*
 * Boolean finance option for generating receivable and payable statements per detail line; isOn
 * fetches the Spring component and checks its value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableDetailCreateCRCP extends OptionBoolean implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "按明细生成应收应付对账单";
    }

    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableDetailCreateCRCP.class);
        // Only the exact text "on" is true, and a null value gives false.
        return "on".equals(option.getValue(handle));
    }
}
