/*
 * Finance option holding the general-ledger opening year-month, falling back to the finance
 * opening month when unset. The helpers compare a given year-month with it as integers.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@Description(value = "总帐期初开帐年月")
public class AccGeneralInitYearMonth implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "总帐期初开帐年月";
    }

    /**
     * 获取总账建账年月，此参数未填时，以建账年月为准
     */
    public static String getYearMonth(IHandle handle) {
        String yearMonth = Application.getBean(AccGeneralInitYearMonth.class).getValue(handle);
        // An empty value defers to AccInitYearMonth, so both options share one opening month
        // unless this one is filled in.
        if (Utils.isEmpty(yearMonth)) {
            yearMonth = AccInitYearMonth.getYearMonth(handle);
        }
        return yearMonth;
    }

    //是否小于总账期初年月
    public static boolean isLtAccOpening(IHandle handle, String ym) {
        // Compares as numbers, so ym must be digits such as "202212"; non-numeric or empty text
        // throws NumberFormatException.
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle));
    }

    //判断期初
    public static String getAccOpening(IHandle handle, String ym) throws DataValidateException {
        if (Utils.isEmpty(ym)) {
            throw new DataValidateException(Lang.as("年月不允许为空！"));
        }
        // Clamps to the opening: with opening "202301", ym "202212" returns "202301" and ym
        // "202305" returns "202305".
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle)) ? getYearMonth(handle) : ym;
    }
}
