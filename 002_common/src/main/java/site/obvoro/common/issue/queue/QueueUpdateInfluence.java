/*
 * Rebuilds yesterday's achievement row for one staff member under a fixed corp number. execute
 * looks up t_staff_achievements by corp, date and staff code. It inserts a new row with date
 * fields and version 0, or edits the existing row and bumps its version. In both cases it then
 * fills the opened and closed issue counts from s_issue_info. getCreateNum and getOkNum do the
 * counting, matched by the staff name rather than the code.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import java.time.temporal.ChronoField;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Description("更新昨日的绩效数据")
@LastModified(main = "周平", name = "吴涛", date = "2024-02-22")
public class QueueUpdateInfluence extends AbstractObjectQueue<QueueUpdateInfluence.UpdateInfluenceData> {

    private static final Logger log = LoggerFactory.getLogger(QueueUpdateInfluence.class);

    /**
     * Used both as the row's corp_no_ and, with "01" appended, as the create and update user code.
     */
    private static final String CORPNO = "000000";

    @Override
    public Class<UpdateInfluenceData> getClazz() {
        return UpdateInfluenceData.class;
    }

    @Override
    public boolean execute(IHandle handle, UpdateInfluenceData data, MessageProps props) {
        // Always the day before the current date. The message carries no date, so a message
        // processed late still targets the day before processing.
        FastDate date = new FastDate().inc(Datetime.DateType.Day, -1).toFastDate();
        String staffCode = data.getStaffCode();
        String name = data.getName();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "t_staff_achievements");
        // Corp, date and staff code together pick at most the one row the insert-or-edit below
        // relies on.
        query.addWhere().eq("corp_no_", CORPNO)
                .eq("date_", date)
                .eq("staff_code_", staffCode).build();
        // open() runs outside the try, so a failure while reading propagates out of execute
        // instead of being logged.
        query.open();
        try {
            if (query.eof()) {
                query.append();
                query.setValue("corp_no_", CORPNO);
                query.setValue("staff_code_", staffCode);
                query.setValue("date_", date);
                query.setValue("year_", date.getYear());
                // ALIGNED_WEEK_OF_YEAR counts seven-day blocks from 1 January regardless of
                // weekday. For example, 8 January is week 2 and 7 January is week 1.
                query.setValue("week_of_year_", date.asLocalDateTime().toLocalDate()
                        .get(ChronoField.ALIGNED_WEEK_OF_YEAR));
                // getDayOfWeek().getValue() follows ISO numbering, where 1 is Monday and 7 is
                // Sunday.
                query.setValue("day_of_week_", date.asLocalDateTime().getDayOfWeek().getValue());
                query.setValue("create_user_", CORPNO + "01");
                query.setValue("create_time_", new Datetime());
                query.setValue("version_", 0);
            } else {
                query.edit();
                // Each recalculation of an existing row raises version_ by one from its stored
                // value.
                query.setValue("version_", query.getInt("version_") + 1);
            }
            // Both counts are recomputed in full on every run, so repeated messages for the same
            // staff and day overwrite rather than accumulate.
            query.setValue("open_issue_", this.getCreateNum(handle, name, date.getDate()));
            query.setValue("close_issue_", this.getOkNum(handle, name, date.getDate()));
            query.setValue("update_time_", new Datetime());
            query.setValue("update_user_", CORPNO + "01");
            query.post();
        } catch (Exception e) {
            // Errors while writing are logged only, and the message still returns true.
            log.error(e.getMessage(), e);
        }
        return true;
    }

    public static class UpdateInfluenceData extends CustomMessageData {

        private String staffCode;
        private String name;

        public UpdateInfluenceData() {

        }

        public UpdateInfluenceData(String staffCode, String name) {
            this.staffCode = staffCode;
            this.name = name;
        }

        @Override
        public boolean validate() {
            // Both fields are required, because the code selects the row and the name selects the
            // counted issues.
            if (Utils.isEmpty(staffCode) || Utils.isEmpty(name)) {
                return false;
            }
            return super.validate();
        }

        public String getStaffCode() {
            return staffCode;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Counts task rows whose responsible user equals the given name and whose change_date_ equals
     * the day.
     */
    private Double getCreateNum(IHandle handle, String name, String date) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select count(*) count_ from %s", "s_issue_info");
        query.addWhere().in("corp_no_", List.of("000000", "000000"))
                .eq("task_", true)
                .eq("duty_user_", name)
                .eq("change_date_", date)
                .build();
        query.openReadonly();
        // Falls back to zero if no row is read.
        if (query.eof()) {
            return 0D;
        }
        return query.getDouble("count_");
    }

    /**
     * Same filter as getCreateNum, except the day is matched against practical_time_ instead of
     * change_date_.
     */
    private Double getOkNum(IHandle handle, String name, String date) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select count(*) count_ from %s", "s_issue_info");
        query.addWhere().in("corp_no_", List.of("000000", "000000"))
                .eq("task_", true)
                .eq("duty_user_", name)
                .eq("practical_time_", date)
                .build();
        query.openReadonly();
        if (query.eof()) {
            return 0D;
        }
        return query.getDouble("count_");
    }


}
