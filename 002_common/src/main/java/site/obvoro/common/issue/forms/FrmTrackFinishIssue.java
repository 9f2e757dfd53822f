/*
 * Builds a report page listing tasks whose users marked them handled and online from a chosen
 * start date, filtered by department tab and date range. Filter values are read from the request
 * and kept in a per-user memory buffer tied to this page, then passed as one data row to
 * SvrIssueApply.trackIssue. The result is shown as stacked blocks on phones and as a single-page
 * grid elsewhere, with status codes labelled from DefaultIssueApplyStatus. The buffer is opened
 * before the form is built and closed in a finally block, so every return path releases it.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrIssueApply;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * Registered as a web form behind the issue.task.manage permission; prototype scope gives each
 * request its own instance.
 */
@Webform(module = "Task", name = "任务完成统计", group = MenuGroupEnum.日常操作)
@Description("任务完成统计")
@Permission("issue.task.manage")
@Component
@Scope("prototype")
public class FrmTrackFinishIssue extends CustomForm {

    /**
     * Used only to run the tracking query for the current filter row.
     */
    @Autowired
    private SvrIssueApply svrIssueApply;

    @Override
    public IPage execute() throws Exception {

        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("任务完成统计"));

        UIToolbar toolBar = page.getToolBar();
        {
            UISheetHelp sheetHelp = new UISheetHelp(toolBar);
            sheetHelp.addLine(Lang.as("此页面用于查询从指定时间到现在，用户标记处理已上线的任务"));
        }

        // Loads the enabled departments at level "8" to fill the department tabs; this runs before
        // the try, so no buffer is open yet if the call throws.
        DataSet deptSet = PdmServices.TAppDept.Download.callLocal(this,
                DataRow.of("DeptLevel_", "8", "Disable_", false)).dataOut();

        // Keyed by buffer type, user code and this class's simple name, so each user keeps their
        // own saved filter values for this page.
        var buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getClass().getSimpleName());
        try {
            // 页面配置
            var form = new VuiForm(page.getContent());
            form.strict(false);
            // The same buffer is read back below through page.getValue to restore the chosen
            // department.
            form.buffer(buff);

            // 查询参数
            DataRow dataRow = new DataRow() //
                    // 默认查询从7天前到现在的数据
                    .setValue("start_date_", new FastDate().inc(Datetime.DateType.Day, -7)) //
                    .setValue("end_date_", new FastDate()) //
            ;
            // This local dataRow is the object later checked for dates and sent to the service, so
            // the form must read its inputs into this same row.
            form.dataRow(dataRow);

            // 样式定义
            form.templateId(String.join("_", FrmTrackFinishIssue.class.getSimpleName(), "form"));
            var formStyleDefault = form.defaultStyle();

            // 部门选择
            Map<String, String> deptMap = new LinkedHashMap<>();
            // The empty key goes in first so the insertion-ordered map shows "All" as the first
            // tab, and choosing it leaves dept_ empty.
            deptMap.put("", Lang.as("全部"));

            if (!deptSet.eof()) {
                while (deptSet.fetch()) {
                    // A repeated department code overwrites the earlier name but keeps the first
                    // position in the tab order.
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
                }
            }

            // The tabs are bound to dept_, the field that is set again from the buffer after the
            // request is read.
            form.addBlock(new SsrFormStyleExtends().getTabs("dept_")).toMap(deptMap);

            // 日期范围
            form.addBlock(formStyleDefault.getDateRange(Lang.as("日期范围"), "start_date_", "end_date_"));

            // Config must be loaded before readAll, so that request values arrive after the
            // defaults of seven days ago to today are in place.
            form.loadConfig(this);
            form.readAll(this.getRequest(), "submit");
            // Falls back to an empty string when the buffer has no department, so dept_ is never
            // missing when the row reaches the service.
            form.dataRow().setValue("dept_", Utils.isEmpty(page.getValue(buff, "dept_")) ? "" : page.getValue(buff, "dept_"));

            // Both dates are required; clearing either field stops the page before any query runs
            // and shows the message instead.
            if (!dataRow.hasValue("start_date_") || !dataRow.hasValue("end_date_")) {
                return page.setMessage(Lang.as("起始日期和截止日期不允许为空"));
            }

            // 数据查询
            DataSet dataOut = svrIssueApply.trackIssue(this, dataRow);
            // On failure isFail passes the service message to the page, and the page is returned
            // with no result area.
            if (dataOut.isFail(msg -> page.setMessage(msg))) {
                return page;
            }

            // 默认任务状态
            var src = SpringBean.get(DefaultIssueApplyStatus.class);
            // Only the map's values, the status labels, are handed to the status fields below, in
            // the map's iteration order.
            Map<String, String> issueApplyStatusMap = src.getDefaultIssueApplyStatusMap(this);

            // Phones get a card layout built from blocks; other clients get a grid with the same
            // data.
            if (this.getClient().isPhone()) {
                var chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                // 样式定义
                var chunkStyle = chunk.defaultStyle();

                // 样式定义
                var chunkCommonStyle = new SsrChunkStyleCommon();

                // 模块1
                var block11 = new VuiBlock310101(chunk);
                block11.slot0(chunkStyle.getIt());
                // The lambda reads the current row of dataOut; for apply_classify_ "Bug" and
                // apply_no_ "A1" it yields the span "[Bug]", a space, then a link to
                // FrmIssueApply.modify with applyNo=A1. An empty task number gives an empty cell.
                block11.slot1(chunkCommonStyle.getCustomHideTitle(Lang.as("任务编号"), "apply_no_", () -> {
                    if (Utils.isEmpty(dataOut.getString("apply_no_"))) {
                        return "";
                    }

                    UIUrl url = new UIUrl(null);
                    url.setText(dataOut.getString("apply_no_"))
                            .setSite("FrmIssueApply.modify")
                            .putParam("applyNo", dataOut.getString("apply_no_"));

                    UISpan span = new UISpan(null);
                    if (!Utils.isEmpty(dataOut.getString("apply_classify_"))) {
                        span.setText("[" + dataOut.getString("apply_classify_") + "]");
                    }

                    return span.toString() + " " + url.toString();
                }));

                // 模块2
                var block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("标题"), "title_"));

                // 模块3
                var block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("部门"), "dept_"));
                block3.slot1(chunkStyle.getRowString(Lang.as("人员"), "review_name_"));

                // 模块4
                var block4 = new VuiBlock2101(chunk);
                // old_status_ holds the status when tracking started and status_ the current one,
                // and both use the same label list.
                block4.slot0(chunkStyle.getRowNumber(Lang.as("开始状态"), "old_status_").toList(
                        issueApplyStatusMap.values().stream().collect(Collectors.toList())));
                block4.slot1(chunkStyle.getRowNumber(Lang.as("当前状态"), "status_").toList(
                        issueApplyStatusMap.values().stream().collect(Collectors.toList())));

                // 模块5
                var block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("开始时间"), "create_time_"));

                // 模块6
                var block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("完成时间"), "finish_time_"));

                // 模块7
                var block7 = new VuiBlock1101(chunk);
                block7.slot0(chunkStyle.getRowString(Lang.as("上线时间"), "practical_time_"));

                // 模块8
                var block8 = new VuiBlock1101(chunk);
                block8.slot0(chunkStyle.getRowNumber(Lang.as("耗时"), "cost_time_"));
            } else {
                DataGrid grid = page.createGrid(page.getContent(), dataOut);
                // 一页显示所有数据
                grid.getPages().setPageSize(10000);

                new ItField(grid);
                new StringField(grid, Lang.as("部门"), "dept_", 4).setAlign("center");
                new StringField(grid, Lang.as("人员"), "review_name_", 4);
                AbstractField applyNo = new StringField(grid, Lang.as("任务编号"), "apply_no_", 5).setAlign("center");
                // Same rendering as the phone cell, printed straight into the grid HTML; returning
                // early leaves the cell blank when there is no task number.
                applyNo.createText((fd, html) -> {
                    if (Utils.isEmpty(fd.getString("apply_no_"))) {
                        return;
                    }

                    // 任务编号链接
                    UIUrl url = new UIUrl(null);
                    url.setText(fd.getString("apply_no_"))
                            .setSite("FrmIssueApply.modify")
                            .putParam("applyNo", fd.getString("apply_no_"));

                    UISpan span = new UISpan(null);
                    if (!Utils.isEmpty(fd.getString("apply_classify_"))) {
                        span.setText("[" + fd.getString("apply_classify_") + "]");
                    }

                    html.print(span.toString() + " " + url.toString());
                });
                // Two columns share the heading "Title": this one shows apply_title_ and the next
                // one shows title_.
                new StringField(grid, Lang.as("标题"), "apply_title_", 15);
                new StringField(grid, Lang.as("标题"), "title_", 20);
                var oldStatus = new RadioField(grid, Lang.as("开始状态"), "old_status_", 4);
                oldStatus.setAlign("center");
                oldStatus.add(issueApplyStatusMap.values().stream().collect(Collectors.toList()));

                var status = new RadioField(grid, Lang.as("当前状态"), "status_", 4);
                status.setAlign("center");
                status.add(issueApplyStatusMap.values().stream().collect(Collectors.toList()));

                new DateTimeField(grid, Lang.as("开始时间"), "create_time_");
                new DateTimeField(grid, Lang.as("完成时间"), "finish_time_");
                new DoubleField(grid, Lang.as("耗时"), "cost_time_", 3);
                new DateTimeField(grid, Lang.as("上线时间"), "practical_time_", 5);
            }
            return page;
        } finally {
            // Runs on every exit, including the early message returns, so the buffer is always
            // closed.
            buff.close();
        }
    }

    @Override
    public String _call(String funcId) throws Exception {
        // Function calls are routed to the base class's default dispatch.
        return super.callDefault(funcId);
    }
}
