/*
 * Book option storing the year and month in which cost accounting opens, as digits that
 * isLtOpening compares numerically against another year-month.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@Description("成本期初开帐年月")
@LastModified(main = "赵六", name = "孙七", date = "2024-03-13")
public class CostInitYearMonth implements IBookOption {

    @Override
    public String getTitle() {
        return "成本期初开帐年月";
    }

    public static String getYearMonth(IHandle i) {
        return Application.getBean(CostInitYearMonth.class).getValue(i);
    }

    public static boolean isLtOpening(IHandle i, String yearMonth) {
        // 获取成本的初始年月
        int start = Integer.parseInt(getYearMonth(i));
        // Both strings must be plain digits in the same layout; an unset or non-numeric value
        // makes parseInt throw NumberFormatException. Example: 202402 against a start of 202403
        // returns true.
        int today = Integer.parseInt(yearMonth);
        return today < start;
    }

}
