/*
 * Finance option storing the finance opening year-month. The helper tests whether a given
 * year-month falls before it, and AccGeneralInitYearMonth uses it as its fallback.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@Description("财务期初开帐年月")
@LastModified(name = "张三", date = "2024-02-02")
public class AccInitYearMonth implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "财务期初开帐年月";
    }

    //获取财务建账年月
    public static String getYearMonth(IHandle handle) {
        return Application.getBean(AccInitYearMonth.class).getValue(handle);
    }

    //是否小于财务期初年月
    public static boolean isLtOpening(IHandle handle, String ym) {
        // Both sides go through Integer.parseInt, so an unset option or non-numeric ym throws.
        return Integer.parseInt(ym) < Integer.parseInt(getYearMonth(handle));
    }
}
