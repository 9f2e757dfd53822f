/*
 * Builds two web pages for tracking task progress. The main page shows counts of A-level tasks and
 * one row per task with its person, department, level, estimate and time spent. The daily page
 * shows one column per date in a chosen range. Each page reads search criteria from the request
 * into a VuiForm backed by a per-user MemoryBuffer and passes that row to SvrTaskRealTime. If the
 * service call fails, the page is returned showing the service's message. Results are drawn as
 * VuiChunk blocks on phones and as DataGrid columns otherwise, with the same link and highlight
 * rules in both layouts.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.WeekDate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrTaskRealTime;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * Registers the form under the Task module and requires the issue.task.manage permission.
 * Prototype scope makes Spring create a fresh instance on each lookup, so per-request state is not
 * shared.
 */
@Webform(module = "Task", name = "任务实时进度", group = MenuGroupEnum.日常操作)
@Description("任务实时进度")
@Permission("issue.task.manage")
@Component
@Scope("prototype")
public class FrmTaskRealTime extends CustomForm {

    /**
     * Supplies the A-level counts, the task rows and the daily progress rows used by both pages.
     */
    @Autowired
    private SvrTaskRealTime svrTaskRealTime;

    /**
     * Fetches the counts first, then builds the search form, runs the filtered search and renders
     * the result for the client type. Both failure checks return the page early, leaving the
     * toolbar and form only partly built.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("任务实时进度"));
        // The buffer is keyed by user code and the class's simple name, so dept_ and msg persist
        // per user for this page; try-with-resources closes it on every return path, the early
        // ones included.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.getClass().getSimpleName())) {
            // Called with an empty row, so the two counts ignore any department or person the user
            // picks below.
            DataSet countOut = svrTaskRealTime.searchCount(this, new DataRow());
            if (countOut.isFail(page::setMessage)) {
                return page;
            }
            // The department list is fetched with the fixed filters DeptLevel_ "8" and Disable_
            // false; it is used only to build the department tabs.
            DataSet deptSet = PdmServices.TAppDept.Download
                    .callLocal(this, DataRow.of("DeptLevel_", "8", "Disable_", false)).dataOut();

            // 工具条
            UIToolbar toolBar = page.getToolBar();
            // 说明条
            UISheetHelp sheet = new UISheetHelp(toolBar);
            // The help sheet shows two head fields of the count result: total (reviewed A-level
            // tasks) and handle (A-level tasks being processed).
            sheet.addLine(Lang.as("已复核的A级任务数：%s"), countOut.head().getInt("total"));
            sheet.addLine(Lang.as("正在处理的A级任务数：%s"), countOut.head().getInt("handle"));


            UISheetUrl section = new UISheetUrl(toolBar);
            // Links the toolbar to the searchDailyProgress method of this form.
            section.addUrl().setName(Lang.as("每日进度统计")).setSite("FrmTaskRealTime.searchDailyProgress");

            VuiForm search = new VuiForm(page.getContent());
            search.action("FrmTaskRealTime");
            search.buffer(buff);
            // This row object becomes search.dataRow(), so the values that readAll fills in are
            // the same ones later sent to svrTaskRealTime.search.
            DataRow row = new DataRow();
            search.dataRow(row);

            // Gives the template id "FrmTaskRealTime_execute_search".
            search.templateId(String.join("_", this.getClass().getSimpleName(), "execute_search"));
            SsrFormStyleDefault formStyleDefault = search.defaultStyle();
            // Tabs are added only when at least one department came back. The LinkedHashMap keeps
            // insertion order, so the empty-code "all" entry comes first. A repeated Code_
            // overwrites the earlier name but keeps the first position.
            if (!deptSet.eof()) {
                Map<String, String> deptMap = new LinkedHashMap<>();
                deptMap.put("", Lang.as("全部"));
                while (deptSet.fetch()) {
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
                }
                search.addBlock(new SsrFormStyleExtends().getTabs("dept_")).toMap(deptMap);
            }
            search.addBlock(formStyleDefault.getCodeName(Lang.as("人员"), "workname_", DialogConfig.showDeveloperDialog()));
            search.loadConfig(this);
            search.strict(false);
            search.readAll(getRequest(), "submit");
            // Runs after readAll, so it replaces whatever readAll set for dept_ with the buffered
            // value, or with "" when the buffer holds nothing.
            search.dataRow().setValue("dept_", Utils.isEmpty(page.getValue(buff, "dept_")) ? "" : page.getValue(buff, "dept_"));
            // 获取服务接口
            DataSet dataOut = svrTaskRealTime.search(this, row);
            // Failure on the main search also leaves the one-shot buffered msg unshown and
            // uncleared.
            if (dataOut.isFail(page::setMessage)) {
                return page;
            }
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString(Lang.as("人员"), "name_").hideTitle(true));
                // The lambda reads dataOut's current record when it renders, so it gives per-row
                // values only while the chunk is positioned on that row. The tracking link passes
                // review_user_ as exec_user_ and name_ as exec_name_.
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmIssueApply.trackIssueByExecName")
                            .putParam("exec_user_", dataOut.getString("review_user_"))
                            .putParam("exec_name_", dataOut.getString("name_"));
                    return url.getUrl();
                }).text(Lang.as("跟踪")));

                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("任务标题"), "title_"));
                // An empty apply_no_ renders nothing. Otherwise the classify text goes in brackets
                // before a link to FrmIssueApply.modify. For example, classify "Bug" with number
                // "A1" gives "[Bug] " followed by the A1 link.
                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getCustomRowString(Lang.as("任务"), "apply_no_", () -> {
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
                    // The span is output even when apply_classify_ is empty; it simply has no
                    // text.
                    return span.toString() + " " + url.toString();

                }));

                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkCommonStyle.getCustomRowString(Lang.as("预计工时"), "duration_", () -> {
                    // A zero estimate shows blank rather than 0.
                    return dataOut.getInt("duration_") == 0 ? "" : dataOut.getString("duration_");
                }));
                block2.slot1(chunkCommonStyle.getCustomRowString(Lang.as("耗时"), "cost_time_", () -> {
                    String style = "";
                    // Bold red marks time spent beyond the estimate. For example, cost 5 against
                    // duration 4 turns red, while 4 against 4 does not. With a zero estimate,
                    // which shows blank, any positive cost is marked red.
                    if (dataOut.getDouble("cost_time_") > dataOut.getDouble("duration_")) {
                        style = "color: red; font-weight: 600;";
                    }
                    return String.format("<div style='%s'>%s</div>", style, dataOut.getString("cost_time_"));
                }));
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("部门"), "dept_"));
                block3.slot1(chunkStyle.getRowString(Lang.as("等级"), "level_"));
            } else {
                // The grid sits inside a UIForm and shows up to 500 rows per page.
                DataGrid grid = new DataGrid(new UIForm(page.getContent())).setDataSet(dataOut);
                grid.getPages().setPageSize(500);
                ItField it = new ItField(grid);
                it.setWidth(4);
                new StringField(grid, Lang.as("部门"), "dept_", 6);
                new StringField(grid, Lang.as("人员"), "name_", 4);
                // 任务
                new StringField(grid, Lang.as("任务"), "apply_no_", 8).setAlign("center").createText((ds, html) -> {
                    if (Utils.isEmpty(ds.getString("apply_no_"))) {
                        return;
                    }
                    UIUrl url = new UIUrl(null);
                    url.setText(ds.getString("apply_no_"))
                            .setSite("FrmIssueApply.modify")
                            .putParam("applyNo", ds.getString("apply_no_"));

                    UISpan span = new UISpan(null);
                    if (!Utils.isEmpty(ds.getString("apply_classify_"))) {
                        span.setText("[" + ds.getString("apply_classify_") + "]");
                    }
                    html.print(span.toString() + " " + url.toString());
                });
                new StringField(grid, Lang.as("等级"), "level_", 2).setAlign("center");
                // 任务标题
                new StringField(grid, Lang.as("任务标题"), "title_", 20);
                // 预计工时
                new StringField(grid, Lang.as("预计工时"), "duration_", 4).createText((ds, html) -> {
                    html.print(ds.getInt("duration_") == 0 ? "" : ds.getString("duration_"));
                });
                // 耗时 若耗时大于预计工时，则标红
                new StringField(grid, Lang.as("耗时"), "cost_time_", 4).createText((ds, html) -> {
                    String style = "";
                    if (ds.getDouble("cost_time_") > ds.getDouble("duration_")) {
                        style = "color: red; font-weight: 600;";
                    }
                    // print receives the format and its arguments separately, giving the same div
                    // that the phone branch builds with String.format.
                    html.print("<div style='%s'>%s</div>", style, ds.getString("cost_time_"));
                });
                // Unlike the phone link, this tracking link sets target _blank, so it opens in a
                // new window.
                new OperaField(grid).setWidth(4).setValue(Lang.as("跟踪")).createUrl((ds, url) -> {
                    url.setSite("FrmIssueApply.trackIssueByExecName").putParam("exec_user_", ds.getString("review_user_"))
                            .putParam("exec_name_", ds.getString("name_")).setTarget("_blank");
                });
            }

            // The buffered message is shown once and then blanked in the buffer, so it does not
            // reappear on the next load.
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Shows, per executor and department, one value per day from start_date_ to end_date_. The
     * help lines explain the colour rules for earliest mark and latest cancel times.
     */
    public IPage searchDailyProgress() throws DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);
        // 定义页面标题
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("每日进度统计"));
        header.addLeftMenu("FrmTaskRealTime", Lang.as("任务实时进度"));
        UIToolbar toolBar = jspPage.getToolBar();
        UISheetHelp help = toolBar.getSheetHelp();
        help.addLine(Lang.as("1、当日未标记任务则显示空"));
        help.addLine(Lang.as("2、最早标记时间 - 最晚取消时间"));
        help.addLine(Lang.as("3、最早标记时间：晚于10:00点会标记，会显示橙色"));
        help.addLine(Lang.as("4、最晚取消时间：早于18:00点会取消，会显示橙色"));
        help.addLine(Lang.as("5、xx:xx 代表当天没有取消任务，会标红提示"));
        // Uses its own buffer key, separate from the main page's, so the two pages keep their
        // search values apart.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTaskRealTime.searchDailyProgress")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_" + "searchDailyProgress_" + "search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getCodeName(Lang.as("执行人"), "review_user_", DialogConfig.showDeveloperDialog())));
            search.addBlock(style.getCodeName(Lang.as("部门名称"), "DeptCode_", DialogConfig.showDepartmentDialog()));
            search.addBlock(style.getDateRange(Lang.as("日期范围"), "start_date_", "end_date_"));
            // The default range is the current week's first to last day. It is set before readAll,
            // so a submitted range can replace it.
            FastDate date = new FastDate();
            search.dataRow().setValue("start_date_", WeekDate.firstDayOfWeek(date));
            search.dataRow().setValue("end_date_", WeekDate.lastDayOfWeek(date));

            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // The service receives the whole search row: executor, department code and date range.
            DataSet dataOut = svrTaskRealTime.searchDailyProgress(this, search.dataRow());
            if (dataOut.isFail()) {
                return jspPage.setMessage(dataOut.message());
            }
            // The dates are read back after readAll so the columns match the range actually sent
            // to the service.
            FastDate startDate = search.dataRow().getFastDate("start_date_");
            FastDate endDate = search.dataRow().getFastDate("end_date_");
            if (this.isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getIt());
                // Renders the executor name as a UserInfo link for that user code, or nothing when
                // review_user_ is empty.
                block11.slot1(chunkCommonStyle.getCustomString("", "review_user_", () -> {
                    String userCode = dataOut.getString("review_user_");
                    if (Utils.isEmpty(userCode)) {
                        return "";
                    }
                    UIUrl url = new UIUrl(null);
                    url.setText(dataOut.getString("review_name_"));
                    url.setSite("UserInfo");
                    url.putParam("code", userCode);
                    // 以新页面进行打开
                    url.setTarget("_blank");
                    return url.toString();
                }
                ));

                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("部门名称"), "DeptName_"));
                ArrayList<String> list = new ArrayList<>();
                // Steps one day at a time from start to end inclusive. Monday to Sunday gives 7
                // dates, and a start after the end gives none. Each date's text serves as both
                // label and field name, so each block shows the dataOut field whose name matches
                // that date.
                for (FastDate temp = startDate; temp.before(endDate) || temp.equals(endDate); temp = temp.inc(Datetime.DateType.Day, 1).toFastDate()) {
                    list.add(temp.toString());
                }
                VuiBlock2201 block21 = null;
                // Pairs the dates into two-slot blocks: even indexes open a new block, odd ones
                // fill its second slot. Seven dates make four blocks, and the last holds only one
                // date.
                for (int i = 0; i < list.size(); i++) {
                    if (i % 2 == 0) {
                        block21 = new VuiBlock2201(chunk);
                        block21.slot0(chunkStyle.getString(list.get(i), list.get(i)));
                    } else if (block21 != null) {
                        block21.slot1(chunkStyle.getString(list.get(i), list.get(i)));
                    }
                }
            } else {
                // Columns appear in this order: department, executor, then one centred column per
                // date, whose field name is the date text.
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                // 部门
                new StringField(grid, Lang.as("部门名称"), "DeptName_", 6);
                // 执行人
                new UserField(grid, Lang.as("执行人"), "review_user_", "review_name_");
                // 根据date的时间创建StringField
                ArrayList<AbstractField> list = new ArrayList<>();
                // Uses the same inclusive day loop as the phone branch, so both layouts cover the
                // same dates.
                for (FastDate temp = startDate; temp.before(endDate) || temp.equals(endDate); temp = temp.inc(Datetime.DateType.Day, 1).toFastDate()) {
                    list.add(new StringField(grid, temp.toString(), temp.toString(), 6).setAlign("center"));
                }
            }
        }
        return jspPage;
    }

    /**
     * Hands the function id to callDefault in CustomForm and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
