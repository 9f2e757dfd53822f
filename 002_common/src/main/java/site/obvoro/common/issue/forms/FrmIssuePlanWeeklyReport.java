/*
 * Builds the weekly task plan report page: a search form whose dates default to the current week,
 * followed by the matching task issues. execute assembles the filters, restoring the user's
 * earlier choices through a per-user memory buffer. It then reads the request into the form's head
 * row and passes that row to getIssuePage. getIssuePage sends the row to the weekly report service
 * and draws the result as stacked chunks on phones or as a configurable grid elsewhere. If the
 * service reports a failure, the page shows only the message and no list.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.WeekDate;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.issue.services.SvrIssueWeeklyReport;
import site.obvoro.common.issue.utils.IssueCustomField;
import site.obvoro.common.issue.utils.IssueMarkFieldBuilder;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * Prototype scope makes Spring create a new instance for each bean lookup, so request state is not
 * shared between requests.
 */
@Permission
@Webform(module = "Task", name = "工作计划周报", group = MenuGroupEnum.日常操作)
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmIssuePlanWeeklyReport extends CustomForm {
    /**
     * Service that turns the search row into the dataset of issues shown in the list.
     */
    @Autowired
    private SvrIssueWeeklyReport svrIssueWeeklyReport;

    @Override
    public IPage execute() throws Exception {
        var page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");

        // Holds the search conditions; the form writes into it and getIssuePage later sends it to
        // the service, so it must be filled first.
        var headIn = new DataRow();
        // Active departments at level "8"; whether any rows come back decides which layout the
        // form uses.
        var deptFromOut = PdmServices.TAppDept.Download.callLocal(this, DataRow.of(
                "DeptLevel_", "8",
                "Disable_", false)).dataOut();
        // The buffer is keyed by user code and this class name, so each user keeps their own saved
        // search values; try-with-resources closes it once the page is assembled.
        try (var buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                FrmIssuePlanWeeklyReport.class.getSimpleName())) {
            // The defaults are set before the form binds the row; run on any day, the range covers
            // the first to the last day of that day's week as WeekDate defines it.
            headIn.setValue("date_from_", WeekDate.firstDayOfWeek(new FastDate()));
            headIn.setValue("date_to_", WeekDate.lastDayOfWeek(new FastDate()));

            var form = new VuiForm(page.getContent());
            form.dataRow(headIn).buffer(buffer).strict(false);
            // Yields "FrmIssuePlanWeeklyReport_form_" plus the translated task word, which names
            // this form's saved layout for loadConfig.
            form.templateId(String.join("_", FrmIssuePlanWeeklyReport.class.getSimpleName(), "form", Lang.as("任务")));
            var style = form.defaultStyle();
            // With departments, the form shows department tabs and a separate read-only date
            // range; with none, the date range is placed inside a custom search button instead.
            if (!deptFromOut.eof()) {
                // LinkedHashMap keeps the "all" entry with key "" first and the departments in
                // returned order; a repeated code overwrites the earlier name but keeps its
                // position.
                var deptMap = new LinkedHashMap<String, String>();
                deptMap.put("", Lang.as("全部"));
                while (deptFromOut.fetch()) {
                    deptMap.put(deptFromOut.getString("Code_"), deptFromOut.getString("Name_"));
                }
                form.addBlock(new SsrFormStyleExtends().getTabs("dept_"))
                        .toMap(deptMap);
                form.addBlock(style.getDateRange(Lang.as("查询日期"), "date_from_", "date_to_").readonly(true));
            } else {
                form.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getDateRange(Lang.as("查询日期"), "date_from_", "date_to_").readonly(true)));
            }

            // The status options come after the fixed "" (all) and "-1" entries; getIssuePage
            // fetches the same map again to label rows.
            var ds = SpringBean.get(DefaultIssueApplyStatus.class);
            var statusMap = ds.getDefaultIssueApplyStatusMap(this);
            form.addBlock(style.getString(Lang.as("状态"), "status_")
                    .toMap("", Lang.as("全部"))
                    .toMap("-1", Lang.as("未上线"))
                    .toMap(statusMap));
            form.addBlock(style.getCodeName(Lang.as("责任人员"), "duty_user_", new String[] {
                    site.obvoro.common.my.forms.ui.config.DialogConfig.showsalesmanDialog()}));
            form.loadConfig(this);
            // readAll fills headIn from the request, keyed on the "submit" field, so it must run
            // after every block is added.
            form.readAll(this.getRequest(), "submit");
            // The department is restored from the buffer; an empty value is stored as "", which
            // matches the key of the "all" tab.
            form.dataRow().setValue("dept_", Utils.isEmpty(page.getValue(buffer, "dept_")) ? "" : page.getValue(buffer, "dept_"));
            // Runs inside the try, after headIn holds the dates and the filters that were read.
            getIssuePage(page, headIn);
        }
        return page;
    }

    /**
     * Queries the report with the head row and renders one record per row; the cell suppliers
     * below run while each row is drawn, so they read dataOut's current record.
     */
    private void getIssuePage(UICustomPage page, DataRow headIn) {
        // The single head row is wrapped in a one-row DataSet, which is the form the service takes
        // as input.
        var dataOut = svrIssueWeeklyReport.execute(this, headIn.toDataSet());
        if (dataOut.isFail()) {
            page.setMessage(dataOut.message());
            return;
        }
        // Both builders are bound to dataOut and format schedule, cost and mark values from its
        // current row.
        var iBuilder = new IssueCustomField(dataOut);
        var markBuilder = new IssueMarkFieldBuilder(IssueApplyFlowEntity.IssueApplyTypeEnum.任务, "apply_no_");

        var ds = SpringBean.get(DefaultIssueApplyStatus.class);
        var statusMap = ds.getDefaultIssueApplyStatusMap(this);
        // Phone users get a six-row chunk per record; other devices get a single grid with fixed
        // columns.
        if (this.isPhone()) {
            var iBlock = new VuiChunk(page.getContent());
            iBlock.strict(false);
            iBlock.dataSet(dataOut);
            var iStyle = iBlock.defaultStyle();
            var iStyleCommon = new SsrChunkStyleCommon();

            var row1 = new VuiBlock310101(iBlock);
            row1.slot0(iStyle.getIt());
            row1.slot1(iStyle.getRowNumber(Lang.as("任务状态"), "status_").toList(statusMap.values().stream().collect(Collectors.toList())));

            var row2 = new VuiBlock1101(iBlock);
            // Blank when apply_no_ is empty; otherwise a span with the classification in brackets,
            // a space, then a link to FrmIssueApply.modify passing applyNo. For example, classify
            // "Bug" and number "A1" give "[Bug]" followed by an "A1" link. With no classification
            // the span is still output, only empty.
            row2.slot0(iStyleCommon.getCustomRowString(Lang.as("任务号"), "apply_no_", () -> {
                if (Utils.isEmpty(dataOut.getString("apply_no_"))) {
                    return "";
                }
                var urlItem = new UIUrl(null);
                urlItem.setText(dataOut.getString("apply_no_"))
                        .setSite("FrmIssueApply.modify").putParam("applyNo", dataOut.getString("apply_no_"));
                var spanItem = new UISpan(null);
                if (!Utils.isEmpty(dataOut.getString("apply_classify_"))) {
                    spanItem.setText("[" + dataOut.getString("apply_classify_") + "]");
                }
                return spanItem.toString() + " " + urlItem.toString();
            }));

            var row3 = new VuiBlock1101(iBlock);
            // The phone layout uses issueBuild with the status map, while the grid calls build
            // with the row alone.
            row3.slot0(iStyleCommon.getCustomString(Lang.as("标记："), "mark_", () -> markBuilder.issueBuild(dataOut.current(), statusMap)));

            var row4 = new VuiBlock3201(iBlock);
            row4.slot0(iStyleCommon.getCustomString(Lang.as("预计完成"), "schedule_time_", () -> iBuilder.buildScheduleTime("schedule_time_", "status_")));
            // A zero duration is shown as blank instead of "0".
            row4.slot1(iStyleCommon.getCustomString(Lang.as("预计工时"), "duration_", () -> dataOut.getInt("duration_") == 0 ? "" : dataOut.getString("duration_")));
            row4.slot2(iStyleCommon.getCustomString(Lang.as("耗时"), "cost_time_", () -> iBuilder.buildCostTime("cost_time_", "duration_")));

            var row5 = new VuiBlock1101(iBlock);
            row5.slot0(iStyle.getRowString(Lang.as("标题"), "title_"));

            var row6 = new VuiBlock3201(iBlock);
            row6.slot0(iStyle.getString(Lang.as("优先级"), "level_"));
            row6.slot1(iStyle.getString(Lang.as("责任部门"), "duty_dept_name_"));
            row6.slot2(iStyle.getString(Lang.as("责任人员"), "duty_user_name_"));
        } else {
            var grid = new VuiGrid(page.getContent());
            grid.strict(false);
            // Unlike the form's template id, this one uses the enum's name untranslated, so it
            // stays the same across languages.
            grid.templateId(String.join("_", FrmIssuePlanWeeklyReport.class.getSimpleName(), "grid", IssueApplyFlowEntity.IssueApplyTypeEnum.任务.name()));
            grid.dataSet(dataOut);
            var gridStyle = grid.defaultStyle();
            var gridStyleCommon = new SsrGridStyleCommon();

            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("标记"), "mark_", () -> markBuilder.build(dataOut.current()), 3));
            grid.addBlock(gridStyle.getIt());
            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("任务号"), "apply_no_", () -> {
                if (Utils.isEmpty(dataOut.getString("apply_no_"))) {
                    return "";
                }
                var urlItem = new UIUrl(null);
                urlItem.setText(dataOut.getString("apply_no_"))
                        .setSite("FrmIssueApply.modify").putParam("applyNo", dataOut.getString("apply_no_"));
                var spanItem = new UISpan(null);
                if (!Utils.isEmpty(dataOut.getString("apply_classify_"))) {
                    spanItem.setText("[" + dataOut.getString("apply_classify_") + "]");
                }
                return spanItem.toString() + " " + urlItem.toString();
            }, 5));
            grid.addBlock(gridStyle.getNumber(Lang.as("状态"), "status_", 2).toList(statusMap.values().stream().collect(Collectors.toList())).align(AlginEnum.center));
            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("预计完成"), "schedule_time_", () -> iBuilder.buildScheduleTime("schedule_time_", "status_"), 4));
            // As on the phone, a zero estimate shows as blank.
            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("预计工时"), "duration_", () -> dataOut.getInt("duration_") == 0 ? "" : dataOut.getString("duration_"), 3));
            grid.addBlock(gridStyleCommon.getCustomString(Lang.as("耗时"), "cost_time_", () -> iBuilder.buildCostTime("cost_time_", "duration_"), 3));
            grid.addBlock(gridStyle.getString(Lang.as("实际完成"), "practical_time_", 4));
            grid.addBlock(gridStyle.getString(Lang.as("责任部门"), "duty_dept_name_", 5));
            grid.addBlock(gridStyle.getString(Lang.as("责任人员"), "duty_user_name_", 3));
            grid.addBlock(gridStyle.getString(Lang.as("优先级"), "level_", 2).align(AlginEnum.center));
            grid.addBlock(gridStyle.getString(Lang.as("项目"), "project_name_", 4).align(AlginEnum.center));
            grid.addBlock(gridStyle.getString(Lang.as("标题"), "title_", 21));
            // Loads the saved grid layout after every column is added, so the stored settings can
            // refer to all of them.
            grid.loadConfig(this);

            var bar = page.getToolBar(this);
            var sheetUrl = new UISheetUrl(bar);
            // The toolbar link opens the configuration dialog for this grid's template id, which
            // lets users change the layout that loadConfig applies.
            sheetUrl.addUrl(UrlRecord.create(String.format("javascript:showSsrConfigDialog('%s');", grid.templateId()), Lang.as("表格配置")));
        }
    }

    /**
     * Sends every function id to the default dispatcher of the base class.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
