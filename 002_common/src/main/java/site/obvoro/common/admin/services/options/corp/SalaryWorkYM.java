/*
 * Finance option for the salary calculation year-month; the static value helper fetches the Spring
 * bean and falls back when nothing is set.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
public class SalaryWorkYM implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "薪资计算工作年月";
    }

    public static String value(IHandle handle) {
        String result = Application.getBean(SalaryWorkYM.class).getValue(handle);
        // If the value is empty or null, it falls back to the month before the current one, so
        // January yields December of the prior year.
        if (Utils.isEmpty(result)) {
            result = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        }
        return result;
    }

}
