/*
 * Builds a page that reports, for each staff member, available working time against actual working
 * time for the week that contains a chosen date. execute() builds a filter form with department
 * tabs (taken from a department download) and a date that defaults to today. It reads the request
 * into the form's row, which is backed by a per-user memory buffer, and passes that row to the
 * report service. The returned dataset is shown as stacked cards on phones and as a grid
 * elsewhere. Links on the time columns carry the first and last day of the queried week.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.WeekDate;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrIssueDeveloperTimeReport;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * Only users holding issue.report.manage may open the form, and prototype scope gives each lookup
 * a fresh instance.
 */
@Webform(module = "Task", name = "任务耗时统计", group = MenuGroupEnum.日常操作)
@Description("任务耗时统计")
@Permission("issue.report.manage")
@Component
@Scope("prototype")
public class FrmIssueDeveloperTimeReport extends CustomForm {

    /**
     * The report service receives the form's filter row, converted to a one-row dataset, and
     * returns one record per staff member.
     */
    @Autowired
    private SvrIssueDeveloperTimeReport svrIssueDeveloperTimeReport;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar();
        UISheetHelp sheetHelp = toolBar.getSheetHelp();
        sheetHelp.addLine(Lang.as("统计数据为查询日期所在的一周内数据"));
        // The key joins the user code with the class name, so each user keeps their own saved
        // filters for this form.
        String[] buffKey = new String[] { getUserCode(), FrmIssueDeveloperTimeReport.class.getSimpleName() };
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, buffKey)) {
            Datetime now = new Datetime();
            // The date_ default here is replaced by whatever the request submits once readAll
            // runs.
            var dataRow = new DataRow();
            // 设置默认查询日期
            dataRow.setValue("date_", now.getDate());
            // 获取部门
            DataSet deptSet = PdmServices.TAppDept.Download
                    .callLocal(this, DataRow.of("DeptLevel_", "8", "Disable_", false)).dataOut();
            var form = new VuiForm(page.getContent());
            form.templateId("FrmIssueDeveloperTimeReport.execute_form");
            form.buffer(buff);
            form.dataRow(dataRow);
            SsrFormStyleDefault formStyleDefault = form.defaultStyle();
            // The department tabs are added only when the download returned rows. The empty key
            // labelled as all goes in first, and the LinkedHashMap keeps that order, so that tab
            // leads and the departments follow in download order.
            if (!deptSet.eof()) {
                Map<String, String> deptMap = new LinkedHashMap<String, String>();
                deptMap.put("", Lang.as("全部"));
                while (deptSet.fetch()) {
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
                }
                form.addBlock(new SsrFormStyleExtends().getTabs("dept_")).toMap(deptMap);
            }
            form.addBlock(formStyleDefault.getDate(Lang.as("查询日期"), "date_"));
            form.loadConfig(this);
            // This runs after every block is added and the config is loaded, so the request is
            // read against the finished form.
            form.readAll(getRequest(), "submit");
            // dept_ is copied from the buffer, and an empty or missing value becomes an empty
            // string, which matches the all tab and so means no department filter.
            form.dataRow().setValue("dept_",
                    Utils.isEmpty(page.getValue(buff, "dept_")) ? "" : page.getValue(buff, "dept_"));
            // If the service fails, its message is shown and the page comes back without a report.
            var dataOut = svrIssueDeveloperTimeReport.execute(this, form.dataRow().toDataSet());
            if (dataOut.isFail(page::setMessage)) {
                return page;
            }
            FastDate date = form.dataRow().getFastDate("date_");
            // The week runs from its first day through six more days, seven days inclusive. For
            // example, a week starting on day 10 of a month ends on day 16.
            var firstDayOfWeek = WeekDate.firstDayOfWeek(date);
            // 一周开始日期
            var startDate = firstDayOfWeek.getDate();
            // 一周结束日期
            var endDate = firstDayOfWeek.inc(Datetime.DateType.Day, 6).getDate();
            // A second help line states the year and week number of the queried date.
            sheetHelp.addLine(String.format(Lang.as("%s 年第 %s 周"), date.getYear(), WeekDate.weekOfYear(date)));
            // Phones get stacked two-slot cards and other clients get a grid, with the same fields
            // in both.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                {
                    var block1 = new VuiBlock2101(chunk);
                    block1.slot0(chunkStyle.getIt());
                    block1.slot1(chunkStyle.getString(Lang.as("工作人员"), "name_").hideTitle(true));
                }
                {
                    var block1 = new VuiBlock2101(chunk);
                    // The URL suppliers read dataOut's current record when they are evaluated at
                    // render time, so each row's link carries that row's own name.
                    block1.slot0(chunkStyle.getRowString(Lang.as("可用工作时间"), "developer_time_")
                            .url(() -> new UrlRecord().setSite("FrmIssueDeveloperInfo")
                                    .putParam("name_", dataOut.getString("name_")).getUrl()));
                    // The actual-time link opens issue tracking filtered to issues created within
                    // the week and executed by this row's user code and name.
                    block1.slot1(chunkStyle.getRowString(Lang.as("实际工作时间"), "summary_time_")
                            .url(() -> new UrlRecord().setSite("FrmIssueApply.trackIssueByExecName")
                                    .putParam("create_time__from", startDate).putParam("create_time__to", endDate)
                                    .putParam("exec_user_", dataOut.getString("user_code_"))
                                    .putParam("exec_name_", dataOut.getString("name_")).getUrl()));
                }
                {
                    var block1 = new VuiBlock2101(chunk);
                    // The percent sign is added to the raw value, so 75 is shown as 75%.
                    block1.slot0(chunkCommonStyle.getCustomRowString(Lang.as("实际工作占比"), "time_proportion_",
                            () -> dataOut.getString("time_proportion_") + "%"));
                    block1.slot1(chunkStyle.getRowString(Lang.as("总任务数"), "issue_total_"));
                }
            } else {
                VuiGrid grid = new VuiGrid(page.getContent());
                grid.templateId("FrmIssueDeveloperTimeReport.execute_grid");
                grid.dataSet(dataOut);
                SsrGridStyleCommon styleCommon = new SsrGridStyleCommon();
                SsrGridStyleDefault gridStyleDefault = grid.defaultStyle();
                grid.addBlock(gridStyleDefault.getIt());
                grid.addBlock(gridStyleDefault.getString(Lang.as("工作人员"), "name_", 5));
                // The available-time column links to the developer's info page and opens it in a
                // new tab.
                grid.addBlock(gridStyleDefault.getString(Lang.as("可用工作时间"), "developer_time_", 5)
                        .url(() -> new UrlRecord().setSite("FrmIssueDeveloperInfo")
                                .putParam("name_", dataOut.getString("name_")).getUrl()))
                        .option("_target", "_blank");
                grid.addBlock(gridStyleDefault.getString(Lang.as("实际工作时间"), "summary_time_", 5)
                        .url(() -> new UrlRecord().setSite("FrmIssueApply.trackIssueByExecName")
                                .putParam("create_time__from", startDate).putParam("create_time__to", endDate)
                                .putParam("exec_user_", dataOut.getString("user_code_"))
                                .putParam("exec_name_", dataOut.getString("name_")).getUrl()))
                        .option("_target", "_blank");
                // The custom column has width 5 and left alignment and shows the proportion with a
                // percent suffix, as on phones.
                grid.addBlock(
                        styleCommon.getCustomString(Lang.as("实际工作占比"), "time_proportion_",
                                () -> dataOut.getString("time_proportion_") + "%", 5, "left"));
                grid.addBlock(gridStyleDefault.getString(Lang.as("总任务数"), "issue_total_", 4));
                // Config is loaded only after all columns are added, so it applies to the complete
                // grid.
                grid.loadConfig(this);
            }
            return page;
        }
    }

    /**
     * Function dispatch is passed straight to the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
