/*
 * Finance book option giving the year-month used for salary calculation.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
public class SalaryWorkYM implements FinanceIBookOption {
    @Override
    public String getTitle() {
        return "薪资计算工作年月";
    }

    public static String value(IHandle handle) {
        String ym = Application.getBean(SalaryWorkYM.class).getValue(handle);
        // A blank setting falls back to the month before the current one, in Datetime's year-month
        // format, so callers always get a value.
        if (Utils.isEmpty(ym)) {
            ym = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        }
        return ym;
    }
}
