/*
 * Builds an auto-refreshing progress page for a message-queue job group: a header form with
 * totals, estimated finish and percent done, and a grid of the group's tasks. The project overload
 * finds the project's latest group and hands it to the group overload. Task details come from a
 * remote queue service over HTTP when summer.mq.enable is 1, otherwise from the local
 * SqlmqContainer. The page also shows a one-time message left in the user's form buffer and calls
 * a page script with the group id for live updates.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.log.KnowallException;
import cn.cerc.db.queue.sqlmq.SqlmqContainer;
import cn.cerc.db.queue.sqlmq.SqlmqGroupData;
import cn.cerc.db.queue.sqlmq.SqlmqQueue;
import cn.cerc.db.tool.WebClient;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIDiv;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

@Component
public class QueueGroupPage {
    private static final Logger log = LoggerFactory.getLogger(QueueGroupPage.class);

    @Autowired
    private SqlmqContainer sqlmqContainer;

    /**
     * Returns a message page instead of progress when the project has no group at all.
     */
    public IPage execute(UICustomPage page, String project) {
        Optional<SqlmqGroupData> groupRecordOpt = sqlmqContainer.getLatestGroup(project);
        if (groupRecordOpt.isEmpty()) {
            return page.setMessage(String.format(Lang.as("未查询到 %s 项目"), project));
        }
        return execute(page, groupRecordOpt.get());
    }

    public IPage execute(UICustomPage page, SqlmqGroupData group) {
        IForm owner = page.getForm();
        // The buffer is keyed by user and form class name; a stored msg is shown once and then
        // blanked so the next refresh does not repeat it.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, owner.getUserCode(),
                owner.getClass().getSimpleName())) {
            if (buff.hasValue("msg")) {
                page.setMessage(buff.getString("msg"));
                buff.setValue("msg", "");
            }
        }
        // Asks the page to refresh itself with the value 3, so the counters advance while the job
        // runs.
        page.setRefresh(3);
        UIDiv text = new UIDiv(page.getContent());
        text.setText(String.format(Lang.as("%s正在执行中(%s/%s)，请稍等"), group.getProject(), group.getDoneNum(), group.getTotalNum()));
        text.setCssStyle("color: red; padding: 10px 5px; font-size: 16px");

        // 获得消息组Code
        Optional<String> groupCode = Optional.ofNullable(group.getGroupId());
        // Details are read for the id of the group argument, the same id the script at the end
        // uses.
        if (groupCode.isEmpty()) {
            return page.setMessage(String.format(Lang.as("未查询到 %s 项目"), group.getProject()));
        }
        DataSet dataOut = new DataSet();

        ConfigReader configReader = SpringBean.get(ConfigReader.class);
        String sqlmqSite = configReader.getProperty("summer.mq.host", "");
        String sqlmqToken = configReader.getProperty("summer.mq.token", "");
        // Integer.valueOf throws NumberFormatException when the property is not a number; a
        // missing property reads as 0 and selects the local container.
        Integer enable = Integer.valueOf(configReader.getProperty("summer.mq.enable", "0"));
        String industry = configReader.getIndustry();
        String groupId = groupCode.get();
        if (enable != null && enable == 1) {
            // 获取最新一条消息组记录
            String url = "";
            String response;
            try {
                // 日志与异常信息中只使用不带token的地址
                url = String.format("%s/%s/%s/findGroupInfo", sqlmqSite, configReader.getAppProduct(), industry);
                // The token travels only as a query parameter, while the url variable kept for
                // logs and errors stays without it; any failure is logged with url and group id
                // and rethrown unchecked.
                response = WebClient.post(url + "?token=" + sqlmqToken, Map.of("groupId", groupId));
            } catch (Exception e) {
                log.error("取最新一个消息组记录失败 {}", url, new KnowallException(e).add(url).add(groupId));
                throw new RuntimeException(e.getMessage());
            }
            // A null response is treated as a failure rather than an empty result.
            if (response == null) {
                throw new RuntimeException(String.format("取最新一个消息组记录失败 %s", url));
            }
            dataOut.setJson(response);
        } else {
            dataOut = sqlmqContainer.findGroupInfo(groupId);
        }
        // No rows means no task details, even when the group itself exists.
        if (dataOut.eof()) {
            return page.setMessage(String.format(Lang.as("未查询到 %s 项目下的任务明细"), group.getProject()));
        }

        // Summary fields come from the head row and tasks from the records; e.g. done_num_ 3 of
        // total_ 8 gives 3/8*100 = 37.5 before Utils.roundTo, and the working count is the number
        // of rows whose status_ equals the StatusEnum.Working ordinal.
        DataRow headOut = dataOut.head();
        // 完成比
        double finishPercent = Utils.roundTo(
                (headOut.getDouble("done_num_") / headOut.getDouble("total_") * 100), -2);
        // 正在执行任务数
        long workingNum = dataOut.records().stream().map(row -> row.getInt("status_"))
                .filter(item -> item == SqlmqQueue.StatusEnum.Working.ordinal()).count();

        // 根据耗时字段去预估一个完成的时间
        String expectedTime = "-";
        // A finished group keeps "-"; otherwise an empty start time shows as not started, and a
        // set start gets plan_time_, held in milliseconds, added as whole seconds, e.g. 90000 adds
        // 90.
        if (headOut.getInt("done_num_") != headOut.getInt("total_")) {
            Datetime startTime = headOut.getDatetime("start_time_");
            if (startTime.isEmpty()) {
                expectedTime = Lang.as("暂未开始");
            } else {
                expectedTime = startTime.inc(Datetime.DateType.Second, headOut.getInt("plan_time_") / 1000).toString();
            }
        }
        // Fields given an explicit value show computed numbers that are not columns of the head
        // row; the others read from headOut.
        UIFormVertical form = page.createForm();
        form.setRecord(headOut);
        new StringField(form, Lang.as("总任务数"), "total_").setReadonly_2(true);
        new StringField(form, Lang.as("预计完成时间"), "expected_time_").setValue(expectedTime).setReadonly_2(true);
        new StringField(form, Lang.as("正在执行"), "working_num_").setValue(String.valueOf(workingNum)).setReadonly_2(true);
        new StringField(form, Lang.as("执行完成"), "done_num_").setReadonly_2(true);
        new StringField(form, Lang.as("执行进度(%)"), "percent_").setValue(String.valueOf(finishPercent)).setReadonly_2(true);
        new StringField(form, Lang.as("启动时间"), "start_time_").setReadonly_2(true);
        new StringField(form, Lang.as("停止时间"), "stop_time_").setReadonly_2(true);
        new StringField(form, Lang.as("创建人"), "create_user_").setReadonly_2(true);
        new StringField(form, Lang.as("创建时间"), "create_time_").setReadonly_2(true);

        DataGrid grid = page.createGrid(page.getContent(), dataOut);
        new ItField(grid);
        new StringField(grid, Lang.as("任务名称"), "queue_name_", 20);
        new StringField(grid, Lang.as("备注"), "order_", 15);
        new RadioField(grid, Lang.as("任务状态"), "status_", 4).add(SqlmqQueue.StatusEnum.values());
        new StringField(grid, Lang.as("执行次数"), "consume_times_", 3);
        new StringField(grid, Lang.as("执行时间"), "show_time_", 10);
        // Plan time is stored in milliseconds and shown as whole seconds, dropping the remainder,
        // e.g. 2500 shows 2.
        new StringField(grid, Lang.as("预计耗时"), "plan_time_", 5)
                .createText((row, html) ->
                        html.println(Lang.as("%s秒"), row.getInt("plan_time_") / 1000));
        new StringField(grid, Lang.as("本次耗时"), "consume_runtime_", 5).createText((row, html) -> {
            // Runtime is printed only for finished tasks, as the seconds from show_time_ to
            // update_time_; other rows leave the cell empty.
            if (row.getInt("status_") == SqlmqQueue.StatusEnum.Finish.ordinal()) {
                int second = row.getDatetime("update_time_").subtract(Datetime.DateType.Second,
                        row.getDatetime("show_time_"));
                html.println(Lang.as("%s秒"), second);
            }
        });
        // Passes the group id to the page script initMqttQueueSubscribe, which the page must
        // define.
        page.addScriptCode(
                html -> html.println("initMqttQueueSubscribe('%s');", group.getGroupId()));
        return page;
    }
}
