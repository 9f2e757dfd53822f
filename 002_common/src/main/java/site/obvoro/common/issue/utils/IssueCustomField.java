/*
 * Formats values from the current row of a DataSet as small HTML fragments for grid cells. A
 * fragment is coloured red or in a warning colour when a deadline or time budget is exceeded. Each
 * builder takes field names, reads them through the lookup set up in the constructor, and returns
 * an empty string when there is nothing to show.
 */
package site.obvoro.common.issue.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;

import java.time.DayOfWeek;
import java.util.function.Function;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;

public class IssueCustomField {

    /**
     * Indexed by DayOfWeek.ordinal(), so Monday maps to the first entry and Sunday to the last.
     */
    private static final String[] WEEK_STRINGS = new String[]{Lang.as("周一"), Lang.as("周二"), Lang.as("周三"),
            Lang.as("周四"), Lang.as("周五"), Lang.as("周六"), Lang.as("周日")};

    private final Function<String, Variant> getValueFunction;

    public IssueCustomField(DataSet dataSet) {
        // Reads whichever row the DataSet is on when a builder runs, so callers position the set
        // before each call.
        getValueFunction = field -> new Variant(dataSet.getValue(field));
    }

    /**
     * 构建耗时的显示方式，超过指派时间标红
     */
    public String buildCostTime(String costTimeField, String durationField) {
        double costTime = getValueFunction.apply(costTimeField).getDouble();
        double duration = getValueFunction.apply(durationField).getDouble();
        // 没有花费时间不显示
        if (costTime == 0) {
            return "";
        }
        String style = "";
        // 超过指定的最大时间后标红
        if (costTime > duration) {
            style = "color: red; font-weight: 600;";
        }
        // For cost 5 and duration 4 this yields a red div containing 5.0, since the double is
        // formatted as is.
        return String.format("<div style='%s'>%s</div>", style, costTime);
    }

    public String buildScheduleTime(String scheduleTimeField, String statusField) {
        var variant = getValueFunction.apply(scheduleTimeField);
        if (!variant.hasValue()) {
            return "";
        }

        Datetime scheduleTime = variant.getFastDate();
        DayOfWeek week = scheduleTime.asLocalDateTime().getDayOfWeek();

        int status = getValueFunction.apply(statusField).getInt();
        String style = "";
        // 未上线且已超过计划日期后标红
        if (status < ApplyStatusEnum.已上线.ordinal() && new Datetime().after(scheduleTime.toDayEnd())) {
            style = "color: red; font-weight: 600;";
        }
        return String.format("<div style='%s'>%s</br>（%s）</div>", style, scheduleTime, WEEK_STRINGS[week.ordinal()]);
    }

    /**
     * 构建剩余时间的显示方式，按预警颜色显示
     */
    public String buildRemainingTime(String remainingTimeField, String statusField, String warnColorField) {
        ApplyStatusEnum status = getValueFunction.apply(statusField).getEnum(ApplyStatusEnum.class);
        Variant variant = getValueFunction.apply(remainingTimeField);
        // Nothing is shown once the status reaches 已上线, or when the remaining time is empty.
        if (status.ordinal() < ApplyStatusEnum.已上线.ordinal() && variant.hasValue()) {
            int remainingTime = variant.getInt();
            String color = getValueFunction.apply(warnColorField).getString();
            // A value of -3 becomes the overdue text with 3, and a value of 5 becomes the
            // remaining text with 5.
            String value = remainingTime < 0 ?
                    String.format(Lang.as("逾期%sh"), Math.abs(remainingTime)) :
                    String.format(Lang.as("剩余%sh"), remainingTime);
            String cssStyle = "";
            if (!Utils.isEmpty(color)) {
                cssStyle = String.format("color: %s; font-weight: 600;", color);
            }
            // Before 已复核 the styled div is still returned, but with no text.
            if (status.ordinal() < ApplyStatusEnum.已复核.ordinal()) {
                value = "";
            }
            return String.format("<div style='%s'>%s</div>", cssStyle, value);
        }

        return "";
    }

}
