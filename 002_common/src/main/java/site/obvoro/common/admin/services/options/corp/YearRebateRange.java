/*
 * Option title asking for the annual rebate range in yyyyMM-yyyyMM form; nothing here checks that
 * format.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class YearRebateRange implements IBookOption {

    @Override
    public String getTitle() {
        return "年度返点统计范围(请按yyyyMM-yyyyMM格式输入)";
    }
}
