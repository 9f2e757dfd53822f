/*
 * Finance book option, default on, that numbers accounting vouchers by month; isOn fetches the
 * Spring bean and reports true only when the stored value is exactly "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.core.other.OptionBoolean;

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

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableMonthAccNo.class).getValue(handle));
    }

}
