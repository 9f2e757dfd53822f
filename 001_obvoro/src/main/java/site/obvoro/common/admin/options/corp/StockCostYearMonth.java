/*
 * Finance book option holding the year-month at which stock costing begins; the static
 * getYearMonth reads it for a handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
@Description("成本期初年月")
public class StockCostYearMonth implements FinanceIBookOption {
    @Override
    public String getTitle() {
        return "成本期初年月";
    }

    /**
     * Returns the stored text as is, with no parsing or check of the year-month format.
     */
    public static String getYearMonth(IHandle handle) {
        StockCostYearMonth result = Application.getBean(StockCostYearMonth.class);
        return result.getValue(handle);
    }
}
