/*
 * Builds a progress page for a running queue task group. It shows any one-time message stored for
 * the user, then a banner with the done and total counts of the given group. Next it looks up the
 * latest group with the same title, loads its task rows and head summary, derives a percentage, a
 * working count and an expected finish time, and renders them as a read-only form above a grid of
 * tasks. The page is set to refresh, so the view is rebuilt again and again while the group runs.
 */
package site.obvoro.common.queue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.sqlmq.MessageGroupRecord;
import cn.cerc.db.queue.sqlmq.SqlmqGroup;
import cn.cerc.db.queue.sqlmq.SqlmqQueue;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIDiv;

import java.util.Optional;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

public class MessageQueueView {

    /**
     * The banner counts come from topGroup, while the form and grid come from the latest group
     * found by title, so the two can describe different groups.
     */
    public static IPage showMessageGroup(IForm form, UICustomPage page, String title, MessageGroupRecord topGroup) {
        // 顶部消息显示
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), form.getClass().getSimpleName())) {
            // The message is stored per user and per form class; writing an empty string
            // afterwards means it is shown once and then hidden on the next refresh.
            if (buffer.hasValue("msg")) {
                page.setMessage(buffer.getString("msg"));
                buffer.setValue("msg", "");
            }
        }
        page.setRefresh(5);

        UIDiv div = new UIDiv(page.getContent());
        div.setText(String.format("%s正在执行中(%s/%s)，请稍等", title, topGroup.doneNum(), topGroup.total()));
        div.setCssStyle("color: red; padding: 10px 5px; font-size: 16px");

        // 排队任务
        Optional<MessageGroupRecord> optional = SqlmqGroup.getLastGroupCode(title, null);
        // On either early return the banner has already been added, but no form or grid is built.
        if (optional.isEmpty()) {
            return page.setMessage(String.format("未查询到 %s 项目", title));
        }
        DataSet dataSet = SqlmqGroup.findGroupInfo(form, optional.get().groupCode());
        if (dataSet.eof()) {
            return page.setMessage(String.format("未查询到 %s 项目下的任务明细", title));
        }

        DataRow head = dataSet.head();
        // Percent is done over total times 100, rounded to two decimals: done 3 and total 8 give
        // 37.5.
        double finishPercent = Utils.roundTo(head.getDouble("done_num_") / head.getDouble("total_") * 100, -2);
        // Counts rows whose status_ equals the ordinal of Working, so status_ must be stored as
        // the enum's ordinal.
        long workingNum = dataSet.records().stream()
                .map(row -> row.getInt("status_"))
                .filter(item -> item == SqlmqQueue.StatusEnum.Working.ordinal())
                .count();

        // 计算预计完成时间
        String expectedTime = "-";
        // When every task is done the expected time stays "-". Otherwise plan_time_ is treated as
        // milliseconds: a start of 10:00:00 and a plan_time_ of 90500 give 90 seconds by integer
        // division, so 10:01:30.
        if (head.getInt("done_num_") != head.getInt("total_")) {
            Datetime startTime = head.getDatetime("start_time_");
            if (startTime.isEmpty())
                expectedTime = "暂未开始";
            else
                expectedTime = startTime.inc(Datetime.DateType.Second, head.getInt("plan_time_") / 1000).toString();
        }

        // 显示执行进度
        UIFormVertical forms = page.createForm();
        // Fields without setValue read their column from head; the derived fields are filled
        // explicitly because head has no such columns.
        forms.setRecord(head);
        new StringField(forms, "总任务数", "total_").setReadonly(true);
        new StringField(forms, "预计完成时间", "expected_time_").setValue(expectedTime).setReadonly(true);
        new StringField(forms, "正在执行", "working_num_").setValue(String.valueOf(workingNum)).setReadonly(true);
        new StringField(forms, "执行完成", "done_num_").setReadonly(true);
        new StringField(forms, "执行进度(%)", "percent_").setValue(String.valueOf(finishPercent)).setReadonly(true);
        new StringField(forms, "启动时间", "start_time_").setReadonly(true);
        new StringField(forms, "停止时间", "stop_time_").setReadonly(true);
        new StringField(forms, "创建人", "create_user_").setReadonly(true);
        new StringField(forms, "创建时间", "create_time_").setReadonly(true);

        DataGrid grid = page.createGrid(page.getContent(), dataSet);
        new ItField(grid);
        new StringField(grid, "任务名称", "queue_name_", 20);
        new StringField(grid, "备注", "order_", 15);
        // Shows status_ through the labels of the StatusEnum values, matching the ordinal
        // comparisons used elsewhere on this page.
        new RadioField(grid, "任务状态", "status_", 4)
                .add(SqlmqQueue.StatusEnum.values());
        new StringField(grid, "执行次数", "consume_times_", 3);
        new StringField(grid, "执行时间", "show_time_", 10);
        new StringField(grid, "预计耗时", "plan_time_", 5)
                .createText((row, html) -> html.println("%s秒", row.getInt("plan_time_") / 1000));
        new StringField(grid, "本次耗时", "consume_runtime_", 5)
                .createText((row, html) -> {
                    // Runtime is shown only for finished rows, as the seconds between show_time_
                    // and update_time_; other rows leave the cell empty.
                    if (row.getInt("status_") == SqlmqQueue.StatusEnum.Finish.ordinal()) {
                        int second = row.getDatetime("update_time_").subtract(Datetime.DateType.Second, row.getDatetime("show_time_"));
                        html.println("%s秒", second);
                    }
                });
        return page;
    }
}
