/*
 * Finance option for the opening year-month of stock cost; getYearMonth fetches the Spring bean
 * and returns getValue unchanged with no fallback, so callers must handle an empty value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@Description("成本期初年月")
public class StockCostYearMonth implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "成本期初年月";
    }

    public static String getYearMonth(IHandle handle) {
        return Application.getBean(StockCostYearMonth.class).getValue(handle);
    }

}
