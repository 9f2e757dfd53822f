/*
 * Holds the general-ledger opening year-month and compares other year-months against it. When this
 * option is empty, every helper falls back to AccInitYearMonth. Year-months are strings of digits
 * compared as integers, such as "202304".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Description("总帐期初开帐年月")
@Component
public class AccGeneralInitYearMonth implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "总帐期初开帐年月";
    }

    /**
     * If this option is unset, it returns the finance opening year-month, so the general ledger
     * inherits the finance opening period unless it is set on its own.
     */
    public static String getYearMonth(IHandle handle) {
        AccGeneralInitYearMonth option  = Application.getBean(AccGeneralInitYearMonth.class);
        var ym = option.getValue(handle);
        if (Utils.isEmpty(ym)) {
            ym = AccInitYearMonth.getYearMonth(handle);
        }
        return ym;
    }

    /**
     * 查询月份比总帐期初月份还小
     * @param handle
     * @param ym 年月
     * @return true：年月份比总帐期初年月份还小
     */
    public static boolean isLtAccOpening(IHandle handle, String ym) {
        // Both strings must parse as integers, or parseInt throws NumberFormatException. For
        // example, with an opening of "202304", "202301" gives true and "202304" gives false.
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle));
    }

    /**
     * Clamps a requested year-month to no earlier than the opening. With an opening of 202304, ym
     * "202301" returns "202304" and ym "202306" returns "202306". An empty ym is rejected first
     * with DataValidateException.
     */
    public static String getAccOpening(IHandle handle, String ym) throws DataValidateException {
        if (Utils.isEmpty(ym))
            throw new DataValidateException("年月不允许为空！");
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle)) ? getYearMonth(handle) : ym;
    }
}
