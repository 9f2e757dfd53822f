/*
 * Option title for nightly updating this month's document cost prices and gross profit after
 * purchase price edits.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class UpdateCurrentMonthProfit implements IBookOption {

    @Override
    public String getTitle() {
        return "在修改进货价后，每晚自动更新本月所有单据的成本价与毛利";
    }

}
