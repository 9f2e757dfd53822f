/*
 * Declares a finance boolean option that chooses whether accounting voucher numbers are generated
 * by month, and it overrides its default to "on", unlike most options here.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableMonthAccNo extends OptionBoolean implements FinanceIBookOption {
    @Override
    public String getTitle() {
        return "是否启用按月份生成会计凭证单号";
    }
    @Override
    public String getDefault() {
        return "on";
    }

    /**
     * Returns true only when the value is exactly "on", so null or any other text reads as
     * disabled.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableMonthAccNo.class).getValue(handle));
    }
}
