/*
 * Builds the issue-efficiency report pages as one prototype-scoped web form with four page
 * methods. execute shows a per-department panel for a date range, with optional department tabs.
 * Its row links open showDetailByStaff, which breaks one department down by staff and relies on
 * the four link parameters being present. getCountByDept and getCountByStaff are search pages that
 * pass their form row to the injected SvrDevelopEfficiency; the department page also appends a
 * totals row. Each page opens its own MemoryBuffer keyed by the user code and a page-specific
 * name. Status column titles come from DefaultIssueApplyStatus, looked up by the status enum's
 * ordinal as a string key.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.other.SumRecord;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.services.SvrDevelopEfficiency;
import site.obvoro.common.issue.services.SvrIssueDevelopEfficiencyDetail;
import site.obvoro.common.issue.services.SvrIssueDevelopEfficiencyPanel;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * 部门效率统计
 */
@Permission("users")
@Webform(module = "Task", name = "部门效率统计", group = MenuGroupEnum.管理报表)
@Description("部门效率统计")
@Component
@Scope("prototype")
public class FrmDevelopEfficiency extends CustomForm {

    /**
     * Injected by Spring into each prototype instance; only getCountByDept and getCountByStaff use
     * it, while the other two pages fetch their services through SpringBean.get.
     */
    @Autowired
    private SvrDevelopEfficiency svrDevelopEfficiency;

    /**
     * Default page: collects the date range and department tab, calls
     * SvrIssueDevelopEfficiencyPanel, and lists one row per department, each with a link to the
     * staff breakdown.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        // 菜单置定义
        UIToolbar toolbar = jspPage.getToolBar(this);
        // Site strings pair this form's name with a method name, so these links lead to the two
        // statistics pages defined below.
        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl()
                .setSite("FrmDevelopEfficiency.getCountByDept")
                .setName(Lang.as("按部门统计"));
        section.addUrl()
                .setSite("FrmDevelopEfficiency.getCountByStaff")
                .setName(Lang.as("按人员统计"));

        // Kept in a second toolbar section so the link to the separate FrmAchievements board is
        // grouped apart from this form's own pages.
        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl()
                .setSite("FrmAchievements")
                .setName(Lang.as("部门效率统计看板"));

        // 获取部门作为看板页签
        DataSet deptSet = PdmServices.TAppDept.Download
                .callLocal(this, DataRow.of(
                        "DeptLevel_", "8",
                        "Disable_", false
                )).dataOut();

        // The buffer key includes the user code and this page's name, so saved search values are
        // per user and do not mix with the other pages of this form, which use longer keys.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDevelopEfficiency")) {
            DataRow dataRow = new DataRow();
            // The default range is seven days counted inclusively: today minus 6 days through
            // today, so on day 10 of a month it runs from day 4 to day 10.
            dataRow.setValue("start_date_", new FastDate().inc(Datetime.DateType.Day, -6)).setValue("end_date_", new FastDate());
            // 按部门展示
            VuiForm form = new VuiForm(jspPage.getContent());
            form.strict(false);
            form.buffer(buff);
            form.dataRow(dataRow);
            // Joins to the template id "FrmDevelopEfficiency_form"; the sub-pages build their ids
            // by plain concatenation instead.
            form.templateId(String.join("_", FrmDevelopEfficiency.class.getSimpleName(), "form"));
            SsrFormStyleDefault formStyleDefault = form.defaultStyle();
            // Tabs appear only when the department download returned rows. A LinkedHashMap keeps
            // the empty-key "全部" (all) tab first and the departments in download order. A repeated
            // code would replace the name but keep its first position.
            if (!deptSet.eof()) { // 看板
                Map<String, String> deptMap = new LinkedHashMap<>();
                deptMap.put("", Lang.as("全部"));
                while (deptSet.fetch()) {
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
                }
                form.addBlock(new SsrFormStyleExtends().getTabs("dept_code_"))
                        .toMap(deptMap);
            }
            // The date range binds the start_date_ and end_date_ keys whose defaults were set
            // above.
            form.addBlock(formStyleDefault.getDateRange(Lang.as("日期范围"), "start_date_", "end_date_"));
            form.loadConfig(this);
            // Runs after the defaults and blocks are in place, so values from a submitted request
            // replace the seven-day defaults.
            form.readAll(getRequest(), "submit");

            // Normalises a missing or empty tab value to "", which is the key of the "全部" tab;
            // getValue is called twice, once for the test and once for the value.
            form.dataRow().setValue("dept_code_", Utils.isEmpty(jspPage.getValue(buff, "dept_code_")) ? "" : jspPage.getValue(buff, "dept_code_"));
            // 调用服务
            DataSet dataOut = SpringBean
                    .get(SvrIssueDevelopEfficiencyPanel.class)
                    .execute(this, dataRow.toDataSet());
            // On failure only the service message is shown; no grid is built.
            if (dataOut.isFail()) {
                return jspPage.setMessage(dataOut.message());
            }

            // 获取任务状态列表
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);

            // Binds the panel result to a grid; each field below names the dataOut column it
            // shows, and 4 is the width argument passed to every column here.
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("部门名称"), "dept_name_", 4);
            col1.setShortName("");
            StringField col2 = new StringField(grid, Lang.as("部门代码"), "dept_code_", 4);
            DoubleField col3 = new DoubleField(grid, Lang.as("部门人数"), "dept_num_", 4);
            DoubleField col5 = new DoubleField(grid, Lang.as("任务总数"), "week_sum_", 4);
            // The title is the configured display name of the 已上线 status plus "数". If the map has
            // no entry for that ordinal, String.format renders the null lookup as "null".
            DoubleField col14 = new DoubleField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "finish_sum_", 4);
            DoubleField col4 = new DoubleField(grid, Lang.as("未上线数"), "unfinished_sum_", 4);
            DoubleField col6 = new DoubleField(grid, Lang.as("任务最多数"), "week_max_", 4);
            StringField col7 = new StringField(grid, Lang.as("任务最多员工"), "week_max_name_", 4);
            DoubleField col8 = new DoubleField(grid, Lang.as("任务最少数"), "week_min_", 4);
            StringField col9 = new StringField(grid, Lang.as("任务最少员工"), "week_min_name_", 4);
            DoubleField col11 = new DoubleField(grid, Lang.as("完成最少数"), "finish_min_", 4);
            StringField col12 = new StringField(grid, Lang.as("完成最少员工"), "finish_min_name_", 4);
            DoubleField col13 = new DoubleField(grid, Lang.as("总超时数"), "time_out_sum_", 4);
            // Adds a per-row "内容" link column with no short name.
            OperaField opera = new OperaField(grid);
            opera.setValue(Lang.as("内容"));
            opera.setShortName("");
            // The link carries the row's department code and name plus the page's date range,
            // which are exactly the four values showDetailByStaff rejects when empty; it opens in
            // a new window via target _blank.
            opera.createUrl((record, link) -> {
                link.setSite("FrmDevelopEfficiency.showDetailByStaff")
                        .putParam("deptCode", record.getString("dept_code_"))
                        .putParam("deptName", record.getString("dept_name_"))
                        .putParam("startDate", dataRow.getString("start_date_"))
                        .putParam("endDate", dataRow.getString("end_date_"))
                        .setTarget("_blank");
            });
            // On phones, each created column is placed exactly once: the first line holds the
            // index, the name and the link, and the rest are pairs laid out as tables.
            if (isPhone()) {
                grid.addLine().addItem(it, col1, opera);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col5, col4).setTable(true);
                grid.addLine().addItem(col13, col14).setTable(true);
                grid.addLine().addItem(col6, col7).setTable(true);
                grid.addLine().addItem(col8, col9).setTable(true);
                grid.addLine().addItem(col11, col12).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * Staff breakdown for one department, normally reached from execute's row link; the department
     * and dates come from the link and only the employee filter is editable.
     */
    public IPage showDetailByStaff() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("按个人展开"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl()
                .setSite("FrmDevelopEfficiency")
                .setName(Lang.as("部门效率管理"));

        // Uses its own buffer key, so values read here are kept apart from execute's saved tab and
        // dates.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDevelopEfficiency.showDetailByStaff")) {
            String deptCode = jspPage.getValue(buff, "deptCode");
            String deptName = jspPage.getValue(buff, "deptName");
            String startDate = jspPage.getValue(buff, "startDate");
            String endDate = jspPage.getValue(buff, "endDate");

            // The checks run in a fixed order and stop at the first empty value; opening this page
            // without parameters stops at the department-code message.
            if (Utils.isEmpty(deptCode)) {
                return jspPage.setMessage(Lang.as("部门编号不能为空"));
            }
            if (Utils.isEmpty(deptName)) {
                return jspPage.setMessage(Lang.as("部门名称不能为空"));
            }
            if (Utils.isEmpty(startDate)) {
                return jspPage.setMessage(Lang.as("开始日期不能为空"));
            }
            if (Utils.isEmpty(endDate)) {
                return jspPage.setMessage(Lang.as("结束日期不能为空"));
            }

            // The search form posts back to this same method and starts from an empty DataRow.
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff)
                    .action("FrmDevelopEfficiency.showDetailByStaff")
                    .dataRow(new DataRow())
                    .strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_showDetailByStaff" + "_search");
            // The employee field is read-only and filled through the user dialog; usercode_ is the
            // only filter this form adds to the service input.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style
                    .getCodeName(Lang.as("员工姓名"), "usercode_", DialogConfig.showUserDialog())
                    .placeholder(Lang.as("请点击获取员工"))
                    .readonly(true)
            ));
            // The department name is shown read-only; it is seeded from the link here and replaced
            // at the end with the name the service returns.
            search.addBlock(style.getString(Lang.as("部门名称"), "DeptCode__name").readonly(true));
            search.dataRow().setValue("DeptCode__name", deptName);
            search.addBlock(style.getString(Lang.as("开始时间"), "start_date_").readonly(true));
            search.addBlock(style.getString(Lang.as("结束时间"), "end_date_").readonly(true));
            // 默认参数
            search.dataRow().setValue("start_date_", startDate);
            search.dataRow().setValue("end_date_", endDate);
            search.dataRow().setValue("DeptCode_", deptCode);
            search.dataRow().setValue("get_staff_", true);
            // 加载配置
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // 获取明细数据
            DataRow headIn = new DataRow();
            // A blank employee selection is passed on unchanged as user_code_; the other three
            // inputs come straight from the validated link values.
            headIn.setValue("user_code_", search.dataRow().getString("usercode_"));
            headIn.setValue("dept_code_", deptCode);
            headIn.setValue("start_date_", startDate);
            headIn.setValue("end_date_", endDate);
            DataSet dataOut = SpringBean.get(SvrIssueDevelopEfficiencyDetail.class)
                    .execute(this, headIn.toDataSet());
            if (dataOut.isFail()) {
                return jspPage.setMessage(dataOut.message());
            }
            // An empty result ends the page with a "nothing found" message instead of an empty
            // grid.
            if (dataOut.eof()) {
                jspPage.setMessage(Lang.as("未查询到相关信息。"));
                return jspPage;
            }
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            // With a page size of 1000, up to 1000 staff rows appear on a single page.
            grid.getPages().setPageSize(1000);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("员工姓名"), "username_", 4);
            col1.setShortName("");
            StringField col2 = new StringField(grid, Lang.as("员工代码"), "usercode_", 4);
            AbstractField col4 = new DoubleField(grid, Lang.as("任务总数"), "week_sum_", 4);
            // 获取任务状态列表
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            // Titled with the 已上线 status display name, as on the department panel.
            AbstractField col7 = new DoubleField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "finish_sum_", 4);
            AbstractField col3 = new DoubleField(grid, Lang.as("未上线数"), "unfinished_sum_", 4);
            DoubleField col6 = new DoubleField(grid, Lang.as("总超时数"), "time_out_sum_", 4);
            // Overwrites the displayed department name with dept_name_ from dataOut's current
            // record.
            search.dataRow().setValue("DeptCode__name", dataOut.getString("dept_name_"));

            // Phone layout: the name line first, then the code, then the task counts in pairs;
            // every created column appears once.
            if (isPhone()) {
                grid.addLine().addItem(it, col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col4, col3).setTable(true);
                grid.addLine().addItem(col6, col7).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * 按部门统计
     */
    public IPage getCountByDept() throws DataValidateException {
        // Department summary page. It searches by department, date range and the include_ flag,
        // then adds a totals row and a computed progress column.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("按部门统计"));

        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        // Help lines shown in the toolbar; the second notes that the date range applies to the
        // task submission time.
        section.addLine(Lang.as("只统计在职员工的相关部门数据。"));
        section.addLine(Lang.as("开始时间和截止时间是按照任务的提报时间查询的"));

        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl()
                .setSite("FrmDevelopEfficiency.getCountByStaff")
                .setName(Lang.as("按人员统计"));

        // This page's own buffer key keeps its search values apart from the other pages of this
        // form.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDevelopEfficiency.getCountByDept")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_getCountByDept" + "_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style
                    .getCodeName(Lang.as("所属部门"), "dept_code_", DialogConfig.showDepartmentDialog())
                    .placeholder(Lang.as("请点击选择获取部门"))
                    .readonly(true)
            ));
            search.addBlock(style.getDateRange(Lang.as("日期范围"), "start_date_", "end_date_"));
            // Defaults to the first through the last day of the current month; readAll below can
            // replace both dates.
            search.dataRow().setValue("start_date_", new FastDate().toMonthBof().getDate());
            search.dataRow().setValue("end_date_", new FastDate().toMonthEof().getDate());

            // The include_ boolean is passed to the service as part of the search row.
            search.addBlock(style.getBoolean(Lang.as("含C级"), "include_"));

            // 加载配置
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // The whole search row, including dept_code_, the dates and include_, goes to the
            // service without further checks.
            DataSet dataOut = svrDevelopEfficiency
                    .getCountByDept(this, search.dataRow());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // 合计
            SumRecord sumRecord = new SumRecord(dataOut);
            // Sums the overall count fields plus one field per status. The names are built from
            // the enum ordinal, so ordinal 3 becomes "task_3"; adding an enum constant adds a
            // summed field automatically.
            sumRecord.addField("task_total_", "not_online_");
            for (IssueApplyTotalEntity.ApplyStatusEnum item : IssueApplyTotalEntity.ApplyStatusEnum.values()) {
                sumRecord.addField(String.format("task_%d", item.ordinal()));
            }
            // The label below is set on whatever record of dataOut is current right after
            // run(true), which marks that record as the totals row.
            sumRecord.run(true);
            dataOut.setValue("dept_name_", Lang.as("（合计）"));

            // 获取任务状态列表
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            // The grid is built after the totals step, so the totals row is part of the data it
            // shows.
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            grid.getPages().setPageSize(1000);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("部门"), "dept_name_", 4);
            col1.setShortName("");
            col1.setAlign("center");
            // Each status column takes its title from the status map and its value from the
            // matching task_<ordinal> field; the columns use width 3 and are centred.
            AbstractField col2 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.待处理.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.待处理.ordinal()), 3).setAlign("center");
            AbstractField col3 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已审核.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已审核.ordinal()), 3).setAlign("center");
            AbstractField col4 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()), 3).setAlign("center");
            AbstractField col5 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已处理.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已处理.ordinal()), 3).setAlign("center");
            AbstractField col6 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已测试.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已测试.ordinal()), 3).setAlign("center");
            AbstractField col7 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()), 3).setAlign("center");
            AbstractField col8 = new StringField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已关闭.ordinal()))), String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已关闭.ordinal()), 3).setAlign("center");
            AbstractField col9 = new StringField(grid, Lang.as("总任务数"), "task_total_", 3).setAlign("center");
            AbstractField col10 = new StringField(grid, Lang.as("未上线数"), "not_online_", 3).setAlign("center");
            AbstractField col11 = new StringField(grid, Lang.as("上线进度"), "launch_progress_", 3).setAlign("center");
            // Progress is computed for each row, the totals row included: (已上线 + 已关闭) /
            // task_total_ × 100, rounded to 0 places. For example, 3 online plus 1 closed out of 8
            // tasks gives 50. A total of zero or less prints 0.0 instead of dividing.
            col11.createText((dataRow, html) -> {
                double finishNum = dataRow.getDouble(String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))
                        + dataRow.getDouble(String.format("task_%d", IssueApplyTotalEntity.ApplyStatusEnum.已关闭.ordinal()));
                double taskTotal = dataRow.getDouble("task_total_");
                html.println("%s%%", taskTotal <= 0 ? 0.0 : Utils.roundTo(finishNum / taskTotal * 100, 0));
            });

            // Phone layout: progress shares the first line with the department name, then the
            // counts follow in pairs and the not-online count stands alone.
            if (isPhone()) {
                grid.addLine().addItem(it, col1, col11);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
                grid.addLine().addItem(col6, col7).setTable(true);
                grid.addLine().addItem(col8, col9).setTable(true);
                grid.addLine().addItem(col10).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * 按人员统计
     */
    public IPage getCountByStaff() {
        // Per-person summary page with the same date and include_ filters as the department page,
        // but filtered by employee instead of department.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("按人员统计"));

        UIToolbar toolbar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        // Help text notes that staff are grouped under the department in the assignee's personnel
        // record.
        section.addLine(Lang.as("只统计在职员工的相关数据，部门信息以责任人的人事档案所属部门为主。"));
        section.addLine(Lang.as("开始时间和截止时间是按照任务的提报时间查询的"));

        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl()
                .setSite("FrmDevelopEfficiency.getCountByDept")
                .setName(Lang.as("按部门统计"));

        // A separate buffer key from the department page, so the employee filter and dates are
        // remembered per page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmDevelopEfficiency.getCountByStaff")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_getCountByStaff" + "_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style
                    .getCodeName(Lang.as("员工姓名"), "usercode_", DialogConfig.showUserDialog())
                    .placeholder(Lang.as("请点击获取员工姓名"))
                    .readonly(true)
            ));
            search.addBlock(style.getDateRange(Lang.as("日期范围"), "start_date_", "end_date_"));
            // Same current-month default as getCountByDept; submitted values replace it in
            // readAll.
            search.dataRow().setValue("start_date_", new FastDate().toMonthBof().getDate());
            search.dataRow().setValue("end_date_", new FastDate().toMonthEof().getDate());
            search.addBlock(style.getBoolean(Lang.as("含C级"), "include_"));

            // 加载配置
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // Unlike the department page, this result gets no totals row and no page-size change.
            DataSet dataSet = svrDevelopEfficiency
                    .getCountByStaff(this, search.dataRow());
            if (dataSet.isFail()) {
                jspPage.setMessage(dataSet.message());
                return jspPage;
            }

            // 获取任务状态列表
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("部门"), "dept_name_", 4);
            col1.setShortName("");
            StringField col2 = new StringField(grid, Lang.as("责任人"), "assignee__name", 4);
            DoubleField col3 = new DoubleField(grid, Lang.as("总任务数"), "task_total_", 4);
            // Shows task_done_ under the 已上线 status name, while the next column shows task_undone_
            // as the not-online count.
            DoubleField col4 = new DoubleField(grid, String.format(Lang.as("%s数"), issueApplyStatusMap.get(Integer.toString(IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()))), "task_done_", 4);
            DoubleField col5 = new DoubleField(grid, Lang.as("未上线数"), "task_undone_", 4);

            // Phone layout: department with index first, then assignee and total, then done and
            // not-done counts.
            if (isPhone()) {
                grid.addLine().addItem(it, col1);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
            }

        }
        return jspPage;
    }

    /**
     * Passes every function id on to callDefault, which routes requests such as the
     * "FrmDevelopEfficiency.getCountByDept" links.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
