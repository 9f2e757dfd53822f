/*
 * Serves the web pages for running test programs: a searchable program list, a program detail with
 * its in-use test plans, a plan detail with its execution history, and a filtered execution log,
 * plus three actions that change execution state. Each page builds its UI from service results,
 * and when a service call fails it returns that service's message as the page instead. The
 * updateExec, start and stop actions call their service, store a success or failure text under the
 * msg key of the per-user buffer named FrmTestProgramExec.modify, and redirect to modify, which
 * shows that text once and clears it. Links between pages carry the test number as no, and links
 * to a single plan also carry its sequence as it.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestProgramExecEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrTestPlanExecModify;
import site.obvoro.common.issue.services.SvrTestPlanExecSearch;
import site.obvoro.common.issue.services.SvrTestPlanInfoDownload;
import site.obvoro.common.issue.services.SvrTestPlanInfoSearch;
import site.obvoro.common.issue.services.SvrTestProgramDownload;
import site.obvoro.common.issue.services.SvrTestProgramExecAppend;
import site.obvoro.common.issue.services.SvrTestProgramExecSearch;
import site.obvoro.common.issue.services.SvrTestProgramExecStop;
import site.obvoro.common.issue.services.SvrTestProgramSearch;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * Spring bean registered as a web form in the Task module behind the issue.ticket.manage
 * permission; prototype scope makes the container create a new instance on each lookup.
 */
@Component
@Webform(module = "Task", name = "测试方案执行", group = MenuGroupEnum.其它工具)
@Description("测试方案执行")
@Permission("issue.ticket.manage")
@Scope("prototype")
public class FrmTestProgramExec extends CustomForm {
    /**
     * Loads one test program row by test_no_; modify and total both use it for the header data and
     * stop when it fails.
     */
    @Autowired
    private SvrTestProgramDownload svrTestProgramDownload;
    /**
     * Lists the test plans of one program, filtered by used_; feeds the plan grid in modify.
     */
    @Autowired
    private SvrTestPlanInfoSearch svrTestPlanInfoSearch;

    /**
     * Runs the list search in execute from the one-row data set built out of the search form.
     */
    @Autowired
    private SvrTestProgramSearch svrTestProgramSearch;

    /**
     * Loads one plan by test_no_ and test_it_ for the form in modifyPlan.
     */
    @Autowired
    private SvrTestPlanInfoDownload svrTestPlanInfoDownload;
    /**
     * Lists the executions of one plan (test_no_ plus test_it_) for the history grid in
     * modifyPlan.
     */
    @Autowired
    private SvrTestPlanExecSearch svrTestPlanExecSearch;
    /**
     * Lists executions of a whole program, filtered by the search row built in total.
     */
    @Autowired
    private SvrTestProgramExecSearch svrTestProgramExecSearch;
    /**
     * Called by updateExec to set the status and remark of one plan execution.
     */
    @Autowired
    private SvrTestPlanExecModify svrTestPlanExecModify;
    /**
     * Called by start to open a new execution for a program with the chosen versions.
     */
    @Autowired
    private SvrTestProgramExecAppend svrTestProgramExecAppend;

    /**
     * Called by stop to end the running execution named by no and it.
     */
    @Autowired
    private SvrTestProgramExecStop svrTestProgramExecStop;

    /**
     * Renders the test program list: reads search criteria, asks SvrTestProgramSearch for matching
     * programs, and lays them out as card chunks on phones or as a grid elsewhere. Each entry
     * links to modify by its test number, and its test count links to total.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar(this);
        UISheetHelp sheetHelp = toolBar.getSheetHelp();
        sheetHelp.addLine(Lang.as("合格率统计数据为近三天测试数据"));
        // The buffer is keyed by user and this form's name, so saved search values belong to one
        // user and this page; try-with-resources closes it on every path, including the early
        // failure return.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec")) {
            VuiForm search = new VuiForm(page.getContent());
            DataRow row = new DataRow();
            search.buffer(buffer).dataRow(row).strict(false);
            // Extra search fields start hidden on phones; on other devices they use the selectable
            // display mode. display() takes the enum's ordinal, not the enum.
            int display = ViewDisplay.默认隐藏.ordinal();
            if (isPhone()) {
                // Phone and PC layouts get different template ids built from the class name:
                // FrmTestProgramExec_execute_search here and FrmTestProgramExec_execute_search_pc
                // below.
                search.templateId(this.getClass().getSimpleName() + "_execute_search");
            } else {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault formStyle = search.defaultStyle();
            // SearchText_ is a free-text box with its own search button; the next three blocks
            // narrow by test number, title and project.
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_"));
            search.addBlock(formStyle.getString(Lang.as("测试编号"), "test_no_")).display(display);
            search.addBlock(formStyle.getString(Lang.as("测试方案"), "title_")).display(display);
            search.addBlock(formStyle.getString(Lang.as("项目"), "group_")).display(display);
            search.loadConfig(this);
            // Request values are read into the search row when the submit button is present; the
            // row, turned into a one-row data set, is the whole service input.
            search.readAll(getRequest(), "submit");
            DataSet dataOut = svrTestProgramSearch.execute(this, search.dataRow().toDataSet());
            // On failure the service message becomes the page and nothing below is built.
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString(Lang.as("测试方案"), "title_").hideTitle(true));
                // The URL lambda reads test_no_ from dataOut's current record when it is invoked,
                // not a value fixed here, so the link follows whichever record is current when it
                // is built.
                block1.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmTestProgramExec.modify");
                    url.putParam("no", dataOut.getString("test_no_"));
                    return url.getUrl();
                }));

                VuiBlock3201 block11 = new VuiBlock3201(chunk);
                block11.slot0(blockStyle.getString(Lang.as("测试编号"), "test_no_"));
                block11.slot1(blockStyle.getString(Lang.as("项目"), "group_"));
                block11.slot2(blockStyle.getString(Lang.as("优先级"), "level_"));

                VuiBlock3201 block2 = new VuiBlock3201(chunk);
                block2.slot0(blockStyle.getString(Lang.as("测试版本"), "test_version_"));
                // Same late lookup of test_no_ as above, but leading to the execution log in
                // total; no returnUrl is passed, so total's back link falls back to the list.
                block2.slot1(blockStyle.getString(Lang.as("测试次数"), "total_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmTestProgramExec.total");
                    url.putParam("no", dataOut.getString("test_no_"));
                    return url.getUrl();
                }));
                block2.slot2(blockStyle.getString(Lang.as("合格率"), "pass_rate_"));

                VuiBlock2201 block3 = new VuiBlock2201(chunk);
                // new_status_ is read as a number and shown through the names of
                // TestPlanExecStatusEnum.
                block3.slot0(blockStyle.getNumber(Lang.as("测试结果"), "new_status_").toList(TestPlanExecEntity.TestPlanExecStatusEnum.values()));
                block3.slot1(blockStyle.getString(Lang.as("测试人员"), "test_name_"));
                block3.ratio(1, 2);

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(blockStyle.getRowString(Lang.as("测试时间"), "test_time_"));

                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(blockStyle.getRowString(Lang.as("备注"), "remark_"));

            } else {
                // Desktop grid with the same data as the phone cards; the operation column links
                // to modify and the test count column to total, both keyed by the row's test_no_.
                DataGrid grid = page.createGrid(page.getContent(), dataOut);
                ItField it = new ItField(grid);
                it.setWidth(3);

                new StringField(grid, Lang.as("测试编号"), "test_no_", 4);
                new StringField(grid, Lang.as("测试方案"), "title_", 15);
                new StringField(grid, Lang.as("项目"), "group_", 4);
                new StringField(grid, Lang.as("优先级"), "level_", 3);
                new StringField(grid, Lang.as("测试次数"), "total_", 4).createUrl((record, url) ->
                        url.setSite("FrmTestProgramExec.total").putParam("no", record.getString("test_no_"))).setAlign("center");
                new StringField(grid, Lang.as("合格率"), "pass_rate_", 4);
                new StringField(grid, Lang.as("测试版本"), "test_version_", 4);
                new RadioField(grid, Lang.as("测试结果"), "new_status_", 4).add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
                new StringField(grid, Lang.as("备注"), "remark_", 15);
                new DateTimeField(grid, Lang.as("测试时间"), "test_time_", 6);
                new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
                new OperaField(grid, Lang.as("内容"), 3).createUrl((record, url) -> url.setSite("FrmTestProgramExec.modify")
                        .putParam("no", record.getString("test_no_")));
            }
            // Shows a message stored under msg in this page's buffer once, then blanks it so a
            // reload does not repeat it. The actions in this class write to the
            // FrmTestProgramExec.modify buffer, not this one.
            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
        }
        return page;
    }

    /**
     * Shows one program as a read-only form above the grid of its in-use test plans, with pass or
     * anomaly links for plans under test and a footer button to start or stop a run. Its buffer
     * name is shared with modifyPlan and the three actions, which is how their msg reaches this
     * page.
     */
    public IPage modify() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar(this);
        UISheetHelp sheetHelp = toolBar.getSheetHelp();
        sheetHelp.addLine(Lang.as("合格率统计数据为近三天测试数据"));
        page.addScriptFile("js/FrmTestProgram.js");
        page.getHeader().setPageTitle(Lang.as("内容"));
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec.modify")) {
            // no is resolved through the page helper with this buffer and then used for every
            // service call and link below, so all parts of the page refer to the same program.
            String no = page.getValue(buffer, "no");
            DataSet svr1 = svrTestProgramDownload.execute(this, DataRow.of("test_no_", no).toDataSet());
            if (svr1.isFail()) {
                return page.setMessage(svr1.message());
            }
            // The program row fills both the audit lines in the side help and the read-only form.
            DataRow current = svr1.current();
            // 右侧Help信息
            UISheetHelp sheetHelp1 = new UISheetHelp(toolBar);
            sheetHelp1.addLine(String.format(Lang.as("建档人员：%s"), current.getString("create_user_name_")));
            sheetHelp1.addLine(String.format(Lang.as("建档时间：%s"), current.getString("create_time_")));
            sheetHelp1.addLine(String.format(Lang.as("更新人员：%s"), current.getString("update_user_name_")));
            sheetHelp1.addLine(String.format(Lang.as("更新时间：%s"), current.getString("update_time_")));

            UISheetUrl sheetUrl = new UISheetUrl(toolBar);
            // selfUrl is passed to total as returnUrl so its back link leads here; total keeps it
            // because it has no scheme or authority.
            String selfUrl = new UrlRecord().setSite("FrmTestProgramExec.modify").putParam("no", no).getUrl();
            sheetUrl.addUrl().setSite("FrmTestProgramExec.total").putParam("no", no).putParam("returnUrl", selfUrl)
                    .setName(Lang.as("测试执行记录"));

            UIFormVertical form = page.createForm();
            new StringField(form, Lang.as("测试编号"), "test_no_").setReadonly_2(true);
            new StringField(form, Lang.as("测试方案"), "title_").setReadonly_2(true);
            new StringField(form, Lang.as("项目"), "group_").setReadonly_2(true);
            new StringField(form, Lang.as("优先级"), "level_").setReadonly_2(true);
            // used_ is shown with UsedEnum choices; the footer buttons further down depend on this
            // value being 使用中.
            new OptionField(form, Lang.as("使用状态"), "used_")
                    .copyValues(UsedEnum.values()).setReadonly_2(true);
            form.setRecord(current);

            // Only plans whose used_ is 使用中 are requested; the program number and that enum go to
            // the service in one row.
            DataSet dataOut = svrTestPlanInfoSearch.execute(this, DataRow.of("test_no_", no, "used_", UsedEnum.使用中).toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);

            AbstractField col1 = new StringField(grid, Lang.as("测试对象"), "test_obj_", 10);
            AbstractField col2 = new StringField(grid, Lang.as("测试序号"), "test_it_", 4);
            AbstractField col3 = new StringField(grid, Lang.as("测试计划"), "title_", 15);
            AbstractField col4 = new StringField(grid, Lang.as("测试次数"), "total_", 4);
            AbstractField col5 = new StringField(grid, Lang.as("合格率"), "pass_rate_", 4);
            AbstractField col7 = new StringField(grid, Lang.as("测试版本"), "test_version_", 4);
            AbstractField col8 = new RadioField(grid, Lang.as("测试结果"), "new_status_", 4).add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            AbstractField col9 = new StringField(grid, Lang.as("备注"), "remark_", 15);
            AbstractField col10 = new DateTimeField(grid, Lang.as("测试时间"), "test_time_", 6);
            AbstractField col11 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            // Per plan: when used_ is not 使用中 its status name is printed; when cur_status_ is 测试中
            // two links call updateExec in the page script with the program number, test_it_,
            // cur_it_ and the ordinal of 通过 or 异常; otherwise the cell stays empty.
            AbstractField col12 = new OperaField(grid, Lang.as("操作"), 4).createText((record1, html) -> {
                //测试计划未处于使用中时显示其使用状态
                if (record1.getEnum("used_", UsedEnum.class) != UsedEnum.使用中) {
                    html.print(record1.getEnum("used_", UsedEnum.class).name());
                } else if (record1.getEnum("cur_status_", TestPlanExecEntity.TestPlanExecStatusEnum.class) == TestPlanExecEntity.TestPlanExecStatusEnum.测试中) {
                    String testIt = record1.getString("test_it_");
                    String execIt = record1.getString("cur_it_");
                    // Values are formatted into a javascript: href inside single quotes with
                    // double-quoted arguments; the first argument is a localized caption and the
                    // last %s is the link text.
                    html.print("<a href='javascript:updateExec(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")'>%s</a>",
                            Lang.as("测试通过"), no, testIt, execIt, TestPlanExecEntity.TestPlanExecStatusEnum.通过.ordinal(), Lang.as("通过"));
                    html.print("&nbsp;&nbsp;");
                    html.print("<a href='javascript:updateExec(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")'>%s</a>",
                            Lang.as("发现异常"), no, testIt, execIt, TestPlanExecEntity.TestPlanExecStatusEnum.异常.ordinal(), Lang.as("异常"));
                }
            });
            // Opens modifyPlan, which reads these two values back as no and it.
            AbstractField col13 = new OperaField(grid, Lang.as("内容"), 3).createUrl((record1, url) ->
                    url.setSite("FrmTestProgramExec.modifyPlan")
                            .putParam("no", record1.getString("test_no_"))
                            .putParam("it", record1.getString("test_it_"))).setAlign("center");

            //测试方案使用中时，有测试中的测试计划则可中断测试，否则可开始测试
            if (form.current().getEnum("used_", UsedEnum.class) == UsedEnum.使用中) {
                // A running test is any plan row whose cur_status_ is 测试中; an empty plan list
                // gives false and so shows the start button.
                boolean testing = dataOut.records().stream()
                        .map(record -> record.getEnum("cur_status_", TestPlanExecEntity.TestPlanExecStatusEnum.class))
                        .anyMatch(status -> status == TestPlanExecEntity.TestPlanExecStatusEnum.测试中);
                if (testing) {
                    // cur_it_ comes from dataOut's current record and is handed to stopExec in the
                    // page script together with the program number.
                    String execIt = dataOut.getString("cur_it_");
                    page.getFooter().addButton(Lang.as("中断测试"), String.format("javascript:stopExec('%s','%s','%s');", Lang.as("中断测试"), no, execIt));
                } else {
                    // Every configured test version value is joined with commas into one string
                    // and passed to startExec along with the fixed value beta.
                    String version = String.join(",", TestProgramExecEntity.getTestVersion().values());
                    page.getFooter().addButton(Lang.as("开始测试"), String.format("javascript:startExec('%s','%s','beta')", no, version));
                }
            }

            // On phones the grid is regrouped into lines: row number, test object and content link
            // share the first line with their labels cleared, and the other columns follow as
            // label-value tables.
            if (isPhone()) {
                col1.setShortName("");
                col13.setShortName("");
                grid.addLine().addItem(it, col1, col13);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col9).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
                grid.addLine().addItem(col4, col5, col8).setTable(true);
                grid.addLine().addItem(col10).setTable(true);
                grid.addLine().addItem(col11).setTable(true);
                grid.addLine().addItem(col12).setTable(true);
            }

            // Shows once and clears the message left by updateExec, start or stop; modifyPlan
            // reads the same buffer key, so whichever of the two pages renders first consumes it.
            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
        }
        return page;
    }

    /**
     * Shows one plan of a program (no plus it) as a form and lists its execution history from
     * SvrTestPlanExecSearch with computed durations. The left menu leads back to modify for the
     * same program.
     */
    public IPage modifyPlan() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/FrmTestProgram.js");
        page.addScriptCode(html -> html.println("widthStyle('title_');"));
        UIToolbar toolBar = page.getToolBar(this);
        // Uses the modify buffer name, so no and it come from the same store as modify, and a msg
        // waiting there is shown here if this page renders first.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec" + ".modify")) {
            String no = page.getValue(buffer, "no");
            String it = page.getValue(buffer, "it");
            // The back link is rebuilt from no alone, since modify needs only the program number.
            page.getHeader().addLeftMenu(new UrlRecord().setSite("FrmTestProgramExec.modify").putParam("no", no).getUrl(), Lang.as("测试方案"));
            page.getHeader().setPageTitle(Lang.as("内容"));
            DataSet svr = svrTestPlanInfoDownload.execute(this, DataRow.of("test_no_", no, "test_it_", it).toDataSet());
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }
            DataRow current = svr.current();

            // 右侧Help信息
            UISheetHelp sheetHelp = toolBar.getSheetHelp();
            sheetHelp.addLine(String.format(Lang.as("建档人员：%s"), current.getString("create_user_name_")));
            sheetHelp.addLine(String.format(Lang.as("建档时间：%s"), current.getString("create_time_")));
            sheetHelp.addLine(String.format(Lang.as("更新人员：%s"), current.getString("update_user_name_")));
            sheetHelp.addLine(String.format(Lang.as("更新时间：%s"), current.getString("update_time_")));

            UIFormVertical form = page.createForm();
            form.setRecord(current);
            new StringField(form, Lang.as("测试编号"), "test_no_").setReadonly_2(true);
            new StringField(form, Lang.as("测试序号"), "test_it_").setReadonly_2(true);
            new StringField(form, Lang.as("测试次数"), "total_").setReadonly_2(true);
            // Test object, use state and plan title are editable and marked required with a star,
            // while number, sequence and count are read-only.
            new StringField(form, Lang.as("测试对象"), "test_obj_").setRequired(true).setShowStar(true);
            new OptionField(form, Lang.as("使用状态"), "used_")
                    .copyValues(UsedEnum.values()).setRequired(true).setShowStar(true);
            new StringField(form, Lang.as("测试计划"), "title_").setRequired(true).setShowStar(true);

            DataSet dataOut = svrTestPlanExecSearch.execute(this, DataRow.of("test_no_", no, "test_it_", it).toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField itField = new ItField(grid);

            AbstractField col1 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            AbstractField col2 = new StringField(grid, Lang.as("执行序"), "it_", 3);
            AbstractField col3 = new DateTimeField(grid, Lang.as("开始时间"), "start_time_", 6);
            AbstractField col4 = new DateTimeField(grid, Lang.as("完成时间"), "end_time_", 6);
            // Duration is computed only for finished runs as end minus start in seconds; e.g.
            // start 10:00:00 and end 11:02:05 give 3725, shown as 1小时2分5秒. Rows with no end_time_
            // leave the cell blank.
            AbstractField col5 = new StringField(grid, Lang.as("耗时"), "cost_time_", 4).createText((record, html) -> {
                if (record.hasValue("end_time_")) {
                    int second = record.getDatetime("end_time_").subtract(Datetime.DateType.Second, record.getDatetime("start_time_"));
                    html.print(formatTime(second));
                }
            });
            AbstractField col6 = new RadioField(grid, Lang.as("测试状态"), "status_", 4).add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            AbstractField col7 = new StringField(grid, Lang.as("备注"), "remark_", 20);

            // Phone layout: row number and tester on the first line, then sequence, the two times,
            // duration with status, and remark as tables.
            if (isPhone()) {
                grid.addLine().addItem(itField, col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
            }

            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
        }
        return page;
    }

    /**
     * Lists executions of one program, filtered by tester and status, with the same history
     * columns as modifyPlan. The back link goes to returnUrl when it is a non-empty relative URL,
     * otherwise to the list page.
     */
    public IPage total() {
        UICustomPage page = new UICustomPage(this);
        // A missing or empty returnUrl, one starting with //, or one with a scheme such as http
        // falls back to the list; a bare page name such as FrmTestProgramExec.modify with a query
        // is kept.
        String returnUrl = Optional.ofNullable(getRequest().getParameter("returnUrl"))
                .filter(item -> !Utils.isEmpty(item))
                .filter(FrmTestProgramExec::isRelativeUrl)
                .orElse("FrmTestProgramExec");

        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec.total")) {
            String no = page.getValue(buffer, "no");
            page.getHeader().addLeftMenu(returnUrl, Lang.as("返回"));
            page.getHeader().setPageTitle(Lang.as("测试执行记录"));

            DataSet svr1 = svrTestProgramDownload.execute(this, DataRow.of("test_no_", no).toDataSet());
            if (svr1.isFail()) {
                return page.setMessage(svr1.message());
            }

            // The search form is bound to this page's buffer; number and title are copied from the
            // program row before readAll runs.
            UIFormHorizontal search = page.createSearch(buffer);
            search.current().copyValues(svr1.current(), "test_no_", "title_");
            new StringField(search, Lang.as("测试编号"), "test_no_").setReadonly_2(true);
            new StringField(search, Lang.as("测试方案"), "title_").setReadonly_2(true);
            new CodeNameField(search, Lang.as("测试人员"), "create_user_")
                    .setDialog(DialogConfig.showUserDialog()).setReadonly_2(true);
            // An entry with an empty key and the caption 全部 is listed ahead of the status enum
            // values.
            new OptionField(search, Lang.as("测试状态"), "status_")
                    .put("", Lang.as("全部"))
                    .copyValues(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();
            // test_no_ is set again after readAll so the query stays tied to the number resolved
            // above, whatever readAll placed in that field.
            search.current().setValue("test_no_", no);
            // The whole search row, including tester and status, is sent to the service as a
            // one-row data set.
            DataSet dataOut = svrTestProgramExecSearch.execute(this, search.current().toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField itField = new ItField(grid);

            AbstractField col1 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            AbstractField col2 = new StringField(grid, Lang.as("执行序"), "it_", 3);
            AbstractField col3 = new DateTimeField(grid, Lang.as("开始时间"), "start_time_", 6);
            AbstractField col4 = new DateTimeField(grid, Lang.as("完成时间"), "end_time_", 6);
            AbstractField col5 = new StringField(grid, Lang.as("耗时"), "cost_time_", 4).createText((record, html) -> {
                if (record.hasValue("end_time_")) {
                    int second = record.getDatetime("end_time_").subtract(Datetime.DateType.Second, record.getDatetime("start_time_"));
                    html.print(formatTime(second));
                }
            });
            AbstractField col6 = new RadioField(grid, Lang.as("测试状态"), "status_", 4).add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            AbstractField col7 = new StringField(grid, Lang.as("备注"), "remark_", 20);

            if (isPhone()) {
                grid.addLine().addItem(itField, col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
            }

        }
        return page;
    }

    /**
     * Accepts a URL only when it has no scheme and no authority. A leading // is rejected before
     * parsing; otherwise the text must parse as java.net.URI with both parts null, and text that
     * fails to parse, such as one containing a space, returns false. Static so total can use it as
     * a method reference.
     */
    static boolean isRelativeUrl(String url) {
        if (url.startsWith("//")) {
            return false;
        }
        try {
            URI uri = new URI(url);
            return uri.getScheme() == null && uri.getRawAuthority() == null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Turns a second count into hours, minutes and seconds, leaving out zero parts. 0 gives 0秒;
     * 3600 gives 1小时; 65 gives 1分5秒; 3725 gives hours 1, minutes 125/60 = 2, seconds 5, so
     * 1小时2分5秒. A negative count has no positive part and gives an empty string.
     */
    private static String formatTime(int seconds) {
        if (seconds == 0) {
            return Lang.as("0秒");
        }
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;
        StringBuilder result = new StringBuilder();
        if (hours > 0) {
            result.append(hours).append(Lang.as("小时"));
        }
        if (minutes > 0) {
            result.append(minutes).append(Lang.as("分"));
        }
        if (remainingSeconds > 0) {
            result.append(remainingSeconds).append(Lang.as("秒"));
        }
        return result.toString();
    }

    /**
     * Reads no, testIt, it, status and remark from the request, asks SvrTestPlanExecModify to
     * update that plan execution, stores either the service message or 保存成功 as msg, and redirects
     * to modify for the same program.
     */
    public IPage updateExec() {
        String no = getRequest().getParameter("no");
        String testIt = getRequest().getParameter("testIt");
        String it = getRequest().getParameter("it");
        String status = getRequest().getParameter("status");
        String remark = getRequest().getParameter("remark");
        DataSet svr = svrTestPlanExecModify.execute(this, DataRow.of("test_no_", no, "test_it_", testIt, "it_", it, "status_", status, "remark_", remark).toDataSet());
        // The message goes to the modify buffer because the redirect target reads and clears msg
        // there.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec" + ".modify")) {
            if (svr.isFail()) {
                buffer.setValue("msg", svr.message());
            } else {
                buffer.setValue("msg", Lang.as("保存成功"));
            }
            // The redirect carries no so modify reopens the same program.
            return new RedirectPage(this).setUrl("FrmTestProgramExec" + ".modify").put("no", no);
        }
    }

    /**
     * Opens a new run of the program with the version string sent by startExec, stores the service
     * message or 开始测试 as msg, and redirects to modify.
     */
    public IPage start() {
        String no = getRequest().getParameter("no");
        String version = getRequest().getParameter("version");
        DataSet svr1 = svrTestProgramExecAppend.execute(this, DataRow.of("test_no_", no, "test_version_", version).toDataSet());
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec" + ".modify")) {
            if (svr1.isFail()) {
                buffer.setValue("msg", svr1.message());
            } else {
                buffer.setValue("msg", Lang.as("开始测试"));
            }
        }
        return new RedirectPage(this).setUrl("FrmTestProgramExec" + ".modify").put("no", no);
    }

    /**
     * Ends the running execution named by no and it with the given remark, stores the service
     * message or 已中断测试 as msg, and redirects to modify.
     */
    public IPage stop() {
        String no = getRequest().getParameter("no");
        String it = getRequest().getParameter("it");
        String remark = getRequest().getParameter("remark");
        DataSet svr = svrTestProgramExecStop.execute(this, DataRow.of("test_no_", no, "it_", it, "remark_", remark).toDataSet());
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTestProgramExec" + ".modify")) {
            if (svr.isFail()) {
                buffer.setValue("msg", svr.message());
            } else {
                buffer.setValue("msg", Lang.as("已中断测试"));
            }

        }
        return new RedirectPage(this).setUrl("FrmTestProgramExec" + ".modify").put("no", no);
    }

    /**
     * Passes the function id to the base class default dispatch; nothing is added here.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
