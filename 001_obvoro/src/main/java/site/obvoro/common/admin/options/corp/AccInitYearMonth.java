/*
 * Holds the finance opening year-month as a numeric string. The static helpers read it through the
 * Spring bean, and AccGeneralInitYearMonth uses it as its fallback.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Description("财务期初开帐年月")
@Component
@LastModified(name = "王五", date = "2024-02-02")
public class AccInitYearMonth implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "财务期初开帐年月";
    }

    /**
     * Returns the stored text as-is, with no fallback or validation, so callers that parse it
     * depend on it being set.
     */
    public static String getYearMonth(IHandle handle) {
        AccInitYearMonth option = Application.getBean(AccInitYearMonth.class);
        return option.getValue(handle);
    }

    /**
     * 查询月份比财务期初月份还小
     *
     * @param handle
     * @param ym     年月
     * @return true：年月份比财务期初年月份还小
     */
    public static boolean isLtOpening(IHandle handle, String ym) {
        // Compares numerically. With an opening of "202401", "202312" gives true. An empty or
        // non-numeric value on either side throws NumberFormatException.
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle));
    }
}
