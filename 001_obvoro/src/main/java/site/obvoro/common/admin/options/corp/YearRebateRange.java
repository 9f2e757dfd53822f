/*
 * Book option for the annual rebate period, entered as yyyyMM-yyyyMM; that format is stated only
 * in the title text.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class YearRebateRange implements IBookOption {

    @Override
    public String getTitle() {
        return "年度返点统计范围(请按yyyyMM-yyyyMM格式输入)";
    }
}
