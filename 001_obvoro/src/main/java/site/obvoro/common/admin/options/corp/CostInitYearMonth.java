/*
 * Book option storing the year-month at which cost opening balances start. getYearMonth returns
 * the stored text, and isLtOpening compares a given period against it.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@Description("成本期初开帐年月")
@LastModified(main = "赵六", name = "钱七", date = "2024-03-13")
public class CostInitYearMonth implements IBookOption {

    @Override
    public String getTitle() {
        return "成本期初开帐年月";
    }

    public static String getYearMonth(IHandle handle) {
        CostInitYearMonth xx = Application.getBean(CostInitYearMonth.class);
        return xx.getValue(handle);
    }

    /**
     * Both sides are parsed as integers, so they must be digit-only year-months. For example, ym
     * 202402 against a stored 202403 returns true. An empty or non-numeric value makes parseInt
     * throw.
     */
    public static boolean isLtOpening(IHandle handle, String ym) {
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle));
    }
}
