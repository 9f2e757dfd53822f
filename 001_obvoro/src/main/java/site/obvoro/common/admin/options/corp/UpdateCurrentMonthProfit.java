/*
 * Book option titled for the nightly recalculation of this month's document costs and gross profit
 * after purchase prices are edited.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class UpdateCurrentMonthProfit implements IBookOption {

    @Override
    public String getTitle() {
        return "在修改进货价后，每晚自动更新本月所有单据的成本价与毛利";
    }
}
