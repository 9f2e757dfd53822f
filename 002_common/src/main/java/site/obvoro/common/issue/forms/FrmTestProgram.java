/*
 * A Spring web form for managing test programs, the test plans inside each program and the
 * execution records behind them. `execute` lists programs through a buffered search form. `modify`
 * edits one program and lists its plans, filtered by a status menu. `appendPlan` and `modifyPlan`
 * create, edit, renumber or delete a single plan, and `total` lists execution records for one
 * program. `append`, `modifyIt` and `copyProgram` only call a service, store the outcome text
 * under key `msg` in a `MemoryBuffer`, and redirect. The page that owns that buffer key shows the
 * message once and then clears it. Every action reads its input and calls its services on demand,
 * and all pages are built from the same service results they display.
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
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.map.LinkedMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestProgramEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrTestPlanExecSearch;
import site.obvoro.common.issue.services.SvrTestPlanInfoAppend;
import site.obvoro.common.issue.services.SvrTestPlanInfoDelete;
import site.obvoro.common.issue.services.SvrTestPlanInfoDownload;
import site.obvoro.common.issue.services.SvrTestPlanInfoGetIt;
import site.obvoro.common.issue.services.SvrTestPlanInfoModify;
import site.obvoro.common.issue.services.SvrTestPlanInfoModifyIt;
import site.obvoro.common.issue.services.SvrTestPlanInfoSearch;
import site.obvoro.common.issue.services.SvrTestProgramAppend;
import site.obvoro.common.issue.services.SvrTestProgramCopy;
import site.obvoro.common.issue.services.SvrTestProgramDownload;
import site.obvoro.common.issue.services.SvrTestProgramExecSearch;
import site.obvoro.common.issue.services.SvrTestProgramModify;
import site.obvoro.common.issue.services.SvrTestProgramSearch;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Registered as a menu web form under the permission `issue.ticket.manage`. Prototype scope makes
 * the Spring container hand out a new instance on each lookup, so one instance does not serve two
 * users.
 */
@Component
@Webform(module = "Task", name = "测试方案管理", group = MenuGroupEnum.其它工具)
@Description("测试方案管理")
@Permission("issue.ticket.manage")
@Scope("prototype")
public class FrmTestProgram extends CustomForm {

    /**
     * Each action below calls one or more of these injected services with a `DataSet` built from a
     * `DataRow`. Each action checks `isFail()` on the result before it uses any data.
     */
    @Autowired
    private SvrTestProgramDownload svrTestProgramDownload;
    @Autowired
    private SvrTestProgramModify svrTestProgramModify;
    @Autowired
    private SvrTestPlanInfoSearch svrTestPlanInfoSearch;
    @Autowired
    private SvrTestPlanInfoGetIt svrTestPlanInfoGetIt;
    @Autowired
    private SvrTestPlanInfoAppend svrTestPlanInfoAppend;
    @Autowired
    private SvrTestPlanInfoDownload svrTestPlanInfoDownload;
    @Autowired
    private SvrTestPlanExecSearch svrTestPlanExecSearch;
    @Autowired
    private SvrTestPlanInfoDelete svrTestPlanInfoDelete;
    @Autowired
    private SvrTestProgramExecSearch svrTestProgramExecSearch;
    @Autowired
    private SvrTestProgramAppend svrTestProgramAppend;
    @Autowired
    private SvrTestPlanInfoModify svrTestPlanInfoModify;
    @Autowired
    private SvrTestPlanInfoModifyIt svrTestPlanInfoModifyIt;
    @Autowired
    private SvrTestProgramCopy svrTestProgramCopy;
    @Autowired
    private SvrTestProgramSearch svrTestProgramSearch;

    /**
     * Builds the program list page. A buffered search form collects the filter,
     * `svrTestProgramSearch` returns the rows, and a grid shows them. At the end any pending `msg`
     * is shown once, for example one that `append` stored under the same buffer key
     * `FrmTestProgram`.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar(this);
        UISheetHelp sheetHelp = toolBar.getSheetHelp();
        sheetHelp.addLine(Lang.as("合格率统计数据为近三天测试数据"));
        page.addScriptFile("js/FrmTestProgram.js");
        // The 增加 button runs the page script `appendProgram()` from `js/FrmTestProgram.js`. It
        // only appears when `IssueApplyProcVerify.hasApplyTotal` allows editing.
        if (IssueApplyProcVerify.hasApplyTotal(this)) {
            page.getFooter().addButton(Lang.as("增加"), "javascript:appendProgram();");
        }

        // The buffer key `FrmTestProgram` must match the key that `append` writes its message to,
        // or that message would never show here. Try-with-resources closes the buffer when the
        // page has been built.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTestProgram")) {
            VuiForm searchForm = new VuiForm(page.getContent());
            // The search form gets an empty row plus the buffer. `strict(false)` is passed to the
            // `VuiForm` before any block is added.
            searchForm.buffer(buffer).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = searchForm.defaultStyle();
            // 测试编号和查询内容
            searchForm.templateId(this.getClass().getSimpleName() + "_execute_search");
            searchForm.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(style.getString(Lang.as("测试编号"), "test_no_")));
            searchForm.addBlock(style.getString(Lang.as("测试方案"), "title_"));
            searchForm.addBlock(style.getString(Lang.as("项目"), "group_"));
            searchForm.loadConfig(this);
            // `readAll` reads the request using `submit` as the trigger name. The filled row is
            // then turned into the `DataSet` sent to the search service.
            searchForm.readAll(getRequest(), "submit");

            DataSet dataOut = svrTestProgramSearch.execute(this, searchForm.dataRow().toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);
            it.setWidth(4);
            AbstractField col1 = new StringField(grid, Lang.as("测试编号"), "test_no_", 4);
            AbstractField col2 = new StringField(grid, Lang.as("测试方案"), "title_", 15);
            AbstractField col13 = new RadioField(grid, Lang.as("使用状态"), "used_", 4).add(UsedEnum.values())
                    .setAlign("center");
            AbstractField col3 = new StringField(grid, Lang.as("项目"), "group_", 4);
            StringField col4 = new StringField(grid, Lang.as("优先级"), "level_", 3);
            // The test count cell links to `total` for this row's `test_no_`. This lets users open
            // the execution records straight from the list.
            AbstractField col5 = new StringField(grid, Lang.as("测试次数"), "total_", 4).createUrl((record, url) -> {
                url.setSite("FrmTestProgram.total").putParam("no", record.getString("test_no_"));
            }).setAlign("center");
            AbstractField col6 = new StringField(grid, Lang.as("合格率"), "pass_rate_", 4);
            AbstractField col7 = new StringField(grid, Lang.as("测试版本"), "test_version_", 4);
            AbstractField col8 = new RadioField(grid, Lang.as("测试结果"), "new_status_", 4)
                    .add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            AbstractField col9 = new StringField(grid, Lang.as("备注"), "remark_", 15);
            AbstractField col10 = new DateTimeField(grid, Lang.as("测试时间"), "test_time_", 6);
            AbstractField col11 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            // The operation link opens `modify` with `bodyUsed=-1`. The plan list there therefore
            // starts filtered to plans that are unused or in use.
            AbstractField col12 = new OperaField(grid, Lang.as("操作"), 3).createUrl((record, url) -> {
                url.setSite("FrmTestProgram.modify").putParam("no", record.getString("test_no_"))
                        .putParam("bodyUsed", "-1");
            });
            // On phones the columns are grouped into stacked lines: index, number and link first,
            // then table-style rows. The short names of the first and action columns are blanked
            // to save width.
            if (isPhone()) {
                col1.setShortName("");
                col12.setShortName("");

                grid.addLine().addItem(it, col1, col12);
                grid.addLine().addItem(col3, col4, col13).setTable(true);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col9).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
                grid.addLine().addItem(col5, col6, col8).setTable(true);
                grid.addLine().addItem(col10).setTable(true);
                grid.addLine().addItem(col11).setTable(true);
            }

            // The message is cleared before it is shown, so it appears on one page load only.
            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                buffer.setValue("msg", "");
                page.setMessage(msg);
            }
            return page;
        }
    }

    /**
     * Edits one program header and lists its plans. The page reads `no` and `bodyUsed`, loads the
     * header with `svrTestProgramDownload`, handles a `modify` submit, then loads the plans with
     * `svrTestPlanInfoSearch`. The plans are filtered in memory by `bodyUsed` before the grid is
     * built.
     */
    public IPage modify() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolBar = page.getToolBar(this);
        UISheetHelp sheetHelp = toolBar.getSheetHelp();
        sheetHelp.addLine(Lang.as("合格率统计数据为近三天测试数据"));
        page.addScriptFile("js/FrmTestProgram.js");

        page.getHeader().setPageTitle(Lang.as("内容"));

        // The buffer key `FrmTestProgram.modify` is shared with `modifyPlan`, `modifyIt`,
        // `copyProgram` and the success path of `appendPlan`. A `msg` written by any of them is
        // shown and cleared here.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmTestProgram.modify")) {
            String no = page.getValue(buffer, "no");
            // A missing or non-numeric `bodyUsed` falls back to -1, which means 有效计划 (unused or
            // in-use plans only).
            int bodyUsed = Utils.strToIntDef(page.getValue(buffer, "bodyUsed"), -1);

            DataSet svr1 = svrTestProgramDownload.execute(this, DataRow.of("test_no_", no).toDataSet());
            if (svr1.isFail()) {
                return page.setMessage(svr1.message());
            }
            DataRow current = svr1.current();

            UISheetHelp sheetHelp1 = toolBar.getSheetHelp();
            sheetHelp1.addLine(String.format(Lang.as("建档人员：%s"), current.getString("create_user_name_")));
            sheetHelp1.addLine(String.format(Lang.as("建档时间：%s"), current.getString("create_time_")));
            sheetHelp1.addLine(String.format(Lang.as("更新人员：%s"), current.getString("update_user_name_")));
            sheetHelp1.addLine(String.format(Lang.as("更新时间：%s"), current.getString("update_time_")));

            UISheetUrl sheetUrl = new UISheetUrl(toolBar);
            // `selfUrl` is passed as `returnUrl` to the `total` link, so the back button there can
            // return to this program.
            String selfUrl = new UrlRecord().setSite("FrmTestProgram.modify").putParam("no", no).getUrl();
            sheetUrl.addUrl().setSite("FrmTestProgram.total").putParam("no", no).putParam("returnUrl", selfUrl)
                    .setName(Lang.as("测试执行记录"));

            // Keys -2 (全部) and -1 (有效计划) are synthetic filters; the remaining keys are `UsedEnum`
            // ordinals. `LinkedMap` keeps insertion order, so the status links render in this
            // order.
            Map<Integer, String> mapUsed = new LinkedMap<>();
            mapUsed.put(-2, Lang.as("全部"));
            mapUsed.put(-1, Lang.as("有效计划"));
            mapUsed.put(UsedEnum.未使用.ordinal(), UsedEnum.未使用.name());
            mapUsed.put(UsedEnum.使用中.ordinal(), UsedEnum.使用中.name());
            mapUsed.put(UsedEnum.已停用.ordinal(), UsedEnum.已停用.name());
            // Re-putting an existing key in a `LinkedMap` replaces the value without moving it.
            // The selected status is therefore wrapped in a green span and stays in its place in
            // the menu.
            mapUsed.put(bodyUsed,
                    String.format("<span style='color:#429A60'>%s</span>", mapUsed.get(bodyUsed)));

            UISheetUrl sheetUsed = new UISheetUrl(toolBar);
            sheetUsed.setCaption(Lang.as("单身状态"));
            mapUsed.forEach((key, value) -> {
                sheetUsed.addUrl().setSite("FrmTestProgram.modify").setName(value).putParam("bodyUsed", key + "");
            });

            UIFormVertical form = page.createForm();
            // The program number is shown but set read-only, since it identifies the record being
            // saved.
            new StringField(form, Lang.as("测试编号"), "test_no_").setReadonly_2(true);
            new StringField(form, Lang.as("测试方案"), "title_");
            new StringField(form, Lang.as("项目"), "group_");
            new OptionField(form, Lang.as("优先级"), "level_")
                    .copyValues(TestProgramEntity.getTestLevelMap());
            new OptionField(form, Lang.as("使用状态"), "used_").copyValues(UsedEnum.values());
            form.setRecord(current);

            // `readAll` returns the operation name sent by `submitForm`. Only `modify` saves; any
            // other value just renders the page.
            String opera = form.readAll();
            if ("modify".equals(opera)) {
                // After a save, the result is stored as `msg` and the browser is redirected back
                // to `modify`. A reload then shows fresh data instead of resubmitting the form.
                // The redirect carries only `no`.
                DataSet svr = svrTestProgramModify.execute(this, form.current().toDataSet());
                if (svr.isFail()) {
                    // 返回错误信息
                    buffer.setValue("msg", svr.message());
                } else {
                    buffer.setValue("msg", Lang.as("保存成功"));
                }
                return new RedirectPage(this).setUrl("FrmTestProgram.modify").put("no", no);
            }

            DataSet dataOut = svrTestPlanInfoSearch.execute(this, DataRow.of("test_no_", no).toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            // Trace of the filter. With -2 the loop never runs and every plan stays. With -1 the
            // left part is true only for plans not unused and not in use, and the right part is
            // always true because no ordinal is -1, so only those plans are deleted. With an
            // ordinal k, the left part is always true, so every plan whose `used_` ordinal differs
            // from k is deleted.
            while (bodyUsed != -2 && dataOut.fetch()) {
                UsedEnum used = dataOut.getEnum("used_", UsedEnum.class);
                if ((bodyUsed != -1 || !(used == UsedEnum.使用中 || used == UsedEnum.未使用))
                        && bodyUsed != used.ordinal()) {
                    dataOut.delete();
                }
            }

            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField it = new ItField(grid);
            AbstractField col1 = new StringField(grid, Lang.as("测试对象"), "test_obj_", 10);
            AbstractField col2 = new StringField(grid, Lang.as("测试序号"), "test_it_", 4).setAlign("center");
            AbstractField col3 = new StringField(grid, Lang.as("测试计划"), "title_", 15);
            AbstractField col13 = new RadioField(grid, Lang.as("使用状态"), "used_", 4).add(UsedEnum.values())
                    .setAlign("center");
            AbstractField col4 = new StringField(grid, Lang.as("测试次数"), "total_", 4);
            AbstractField col5 = new StringField(grid, Lang.as("合格率"), "pass_rate_", 4);
            AbstractField col7 = new StringField(grid, Lang.as("测试版本"), "test_version_", 4);
            AbstractField col8 = new RadioField(grid, Lang.as("测试结果"), "new_status_", 4)
                    .add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            AbstractField col9 = new StringField(grid, Lang.as("备注"), "remark_", 15);
            AbstractField col10 = new DateTimeField(grid, Lang.as("测试时间"), "test_time_", 6);
            AbstractField col11 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            // Each plan row links to `modifyPlan` using the program number and the plan sequence
            // `test_it_`.
            AbstractField col12 = new OperaField(grid, Lang.as("操作"), 4)
                    .createUrl((record, url) -> {
                        url.setSite("FrmTestProgram.modifyPlan").putParam("no", record.getString("test_no_"))
                                .putParam("it", record.getString("test_it_"));
                    });
            // 可编辑的项目
            if (IssueApplyProcVerify.hasApplyTotal(this)) {
                // Values go into single-quoted JavaScript inside a `javascript:` URL, so each one
                // passes through `jsString`. A quote in a number or title therefore cannot end the
                // string early.
                col2.createUrl((record, url) -> {
                    url.setSite(String.format("javascript:modifyIt('%s','%s');",
                            jsString(record.getString("test_no_")), jsString(record.getString("test_it_"))));
                });
                sheetUrl.addUrl().setSite(String.format("javascript:copyProgram('%s','%s');",
                        jsString(current.getString("test_no_")), jsString(current.getString("title_"))))
                        .setName(Lang.as("复制测试方案"));
                page.getFooter().addButton(Lang.as("保存"),
                        String.format("javascript:submitForm('%s','modify')", form.getId()));
                // The add button is a plain URL to `appendPlan` carrying the program number.
                String url = new UrlRecord().setSite("FrmTestProgram.appendPlan").putParam("no", no).getUrl();
                page.getFooter().addButton(Lang.as("增加"), url);
            }
            if (isPhone()) {
                col1.setShortName("");
                col12.setShortName("");

                grid.addLine().addItem(it, col1, col12);
                grid.addLine().addItem(col13, col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col9).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
                grid.addLine().addItem(col4, col5, col8).setTable(true);
                grid.addLine().addItem(col10).setTable(true);
                grid.addLine().addItem(col11).setTable(true);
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
     * 增加测试计划
     */
    public IPage appendPlan() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptCode(html -> {
            html.println("widthStyle('title_');");
        });
        page.getHeader().setPageTitle(Lang.as("增加测试计划"));

        // This form uses its own buffer key `FrmTestProgram.append`. The last test object entered
        // is kept there, so 保存并继续 can pre-fill it.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmTestProgram.append")) {
            String no = page.getValue(buffer, "no");
            page.getHeader().addLeftMenu(
                    new UrlRecord().setSite("FrmTestProgram.modify").putParam("no", no).getUrl(),
                    Lang.as("测试方案详情"));

            DataSet svr1 = svrTestPlanInfoGetIt.execute(this, DataRow.of("test_no_", no).toDataSet());
            if (svr1.isFail()) {
                return page.setMessage(svr1.message());
            }

            UIFormVertical form = page.createForm();
            new StringField(form, Lang.as("测试对象"), "test_obj_").setRequired(true).setShowStar(true);
            new StringField(form, Lang.as("测序序号"), "test_it_").setRequired(true).setShowStar(true);
            // The suggested sequence is set before the buffer values are copied in. A field held
            // in the buffer under the same name therefore overrides it.
            form.current().setValue("test_it_", svr1.getString("it_"));
            AbstractField title = new StringField(form, Lang.as("测试计划"), "title_").setRequired(true)
                    .setShowStar(true);

            // After a `appendNext` redirect the buffer holds the previous `test_obj_`. Focus then
            // moves to the title, the field most likely to change between plans.
            if (!buffer.isNull()) {
                form.current().copyValues(buffer.getRecord());
                title.setAutofocus(true);
            }

            page.getFooter().addButton(Lang.as("保存"),
                    String.format("javascript:submitForm('%s','append')", form.getId()));
            page.getFooter().addButton(Lang.as("保存并继续"),
                    String.format("javascript:submitForm('%s','appendNext')", form.getId()));

            String opera = form.readAll();
            // Any non-empty operation saves. `append` and `appendNext` differ only in where the
            // redirect goes afterwards.
            if (!Utils.isEmpty(opera)) {
                DataRow dataIn = form.current();
                // `test_no_` comes from the request or buffer value `no`, not from a form field,
                // so it is attached to the row before the append call.
                dataIn.setValue("test_no_", no);
                DataSet svr = svrTestPlanInfoAppend.execute(this, dataIn.toDataSet());
                if (svr.isFail()) {
                    return page.setMessage(svr.message());
                } else {
                    // The success message is written under the `modify` page's buffer key, so it
                    // shows on `modify` after a plain 保存. For `appendNext` it is also written to
                    // this form's own buffer, because the redirect comes back here.
                    try (MemoryBuffer buffer1 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                            "FrmTestProgram.modify")) {
                        buffer1.setValue("msg", Lang.as("新增成功"));
                    }
                    buffer.setValue("test_obj_", form.current().getValue("test_obj_"));
                    String url = "FrmTestProgram.modify";
                    if ("appendNext".equals(opera)) {
                        url = "FrmTestProgram.appendPlan";
                        buffer.setValue("msg", Lang.as("新增成功"));
                    }
                    return new RedirectPage(this).setUrl(url).put("no", no);
                }
            }

            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buffer.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Edits, renumbers or deletes one plan, and lists that plan's execution records from
     * `svrTestPlanExecSearch`. It reads `no` and `it` through the `FrmTestProgram.modify` buffer.
     * A `msg` left there by a save or delete therefore shows on whichever page reads that key
     * next.
     */
    public IPage modifyPlan() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/FrmTestProgram.js");
        page.addScriptCode(html -> {
            html.println("widthStyle('title_');");
        });
        UIToolbar toolBar = page.getToolBar(this);
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmTestProgram.modify")) {
            String no = page.getValue(buffer, "no");
            String it = page.getValue(buffer, "it");

            page.getHeader().addLeftMenu(
                    new UrlRecord().setSite("FrmTestProgram.modify").putParam("no", no).getUrl(),
                    Lang.as("测试方案"));
            page.getHeader().setPageTitle(Lang.as("内容"));

            DataSet svr = svrTestPlanInfoDownload.execute(this,
                    DataRow.of("test_no_", no, "test_it_", it).toDataSet());
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }
            DataRow current = svr.current();

            UISheetHelp sheetHelp = toolBar.getSheetHelp();
            sheetHelp.addLine(String.format(Lang.as("建档人员：%s"), current.getString("create_user_name_")));
            sheetHelp.addLine(String.format(Lang.as("建档时间：%s"), current.getString("create_time_")));
            sheetHelp.addLine(String.format(Lang.as("更新人员：%s"), current.getString("update_user_name_")));
            sheetHelp.addLine(String.format(Lang.as("更新时间：%s"), current.getString("update_time_")));

            UIFormVertical form = page.createForm();
            // The record is bound before the fields are created. `new_test_it_` is then added to
            // `form.current()` as a separate value.
            form.setRecord(current);

            new StringField(form, Lang.as("测试编号"), "test_no_").setReadonly_2(true);
            // The original `test_it_` is kept as a hidden, read-only field so the service can find
            // the row. `new_test_it_` carries the sequence the user wants. For example, changing 3
            // to 5 sends `test_it_=3` and `new_test_it_=5`.
            new StringField(form, Lang.as("测试序号"), "test_it_").setHidden(true).setReadonly_2(true);
            new StringField(form, Lang.as("测试序号"), "new_test_it_").setRequired(true).setShowStar(true);
            form.current().setValue("new_test_it_", current.getValue("test_it_"));
            new StringField(form, Lang.as("测试次数"), "total_").setReadonly_2(true);
            new StringField(form, Lang.as("测试对象"), "test_obj_").setRequired(true).setShowStar(true);
            new OptionField(form, Lang.as("使用状态"), "used_").copyValues(UsedEnum.values()).setRequired(true)
                    .setShowStar(true);
            new StringField(form, Lang.as("测试计划"), "title_").setRequired(true).setShowStar(true);

            DataSet dataOut = svrTestPlanExecSearch.execute(this,
                    DataRow.of("test_no_", no, "test_it_", it).toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField itField = new ItField(grid);
            AbstractField col1 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            AbstractField col2 = new StringField(grid, Lang.as("执行序"), "it_", 3);
            AbstractField col3 = new DateTimeField(grid, Lang.as("开始时间"), "start_time_", 6);
            AbstractField col4 = new DateTimeField(grid, Lang.as("完成时间"), "end_time_", 6);
            // Duration is computed only when `end_time_` has a value. Unfinished runs show an
            // empty cell, and finished runs show the second difference formatted by `formatTime`.
            AbstractField col5 = new StringField(grid, Lang.as("耗时"), "cost_time_", 4)
                    .createText((record, html) -> {
                        // 如果 end_time_ 存在，就执行后续的代码
                        if (record.hasValue("end_time_")) {
                            // 计算 end_time_ 和 start_time_ 之间的秒数差
                            int second = record.getDatetime("end_time_")
                                    .subtract(Datetime.DateType.Second, record.getDatetime("start_time_"));
                            // 将计算出的秒数差格式化为字符串
                            html.print(formatTime(second));
                        }
                    });
            AbstractField col6 = new RadioField(grid, Lang.as("测试状态"), "status_", 4)
                    .add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
            AbstractField col7 = new StringField(grid, Lang.as("备注"), "remark_", 20);
            if (isPhone()) {
                grid.addLine().addItem(itField, col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
            }

            // 可编辑的项目
            if (IssueApplyProcVerify.hasApplyTotal(this)) {
                page.getFooter().addButton(Lang.as("保存"),
                        String.format("javascript:submitForm('%s','modify')", form.getId()));
                page.getFooter().addButton(Lang.as("删除"),
                        String.format("javascript:deleteItem('%s', ()=>{submitForm('%s','delete')})",
                                Lang.as("您是否确认要删除该测试计划？"), form.getId()));
            }

            String opera = form.readAll();
            if ("modify".equals(opera)) {
                DataSet svr2 = svrTestPlanInfoModify.execute(this, form.current().toDataSet());
                if (svr2.isFail()) {
                    return page.setMessage(svr2.message());
                }
                buffer.setValue("msg", Lang.as("保存成功"));
                // The redirect uses `new_test_it_`, because after a renumber the old sequence no
                // longer points to this plan.
                return new RedirectPage(this).setUrl("FrmTestProgram.modifyPlan").put("no", no)
                        .put("it", form.current().getString("new_test_it_"));
            }
            if ("delete".equals(opera)) {
                // Delete uses the `it` read at the start, not a form field. Afterwards the plan
                // page cannot be shown, so the redirect goes back to the program.
                DataSet svr2 = svrTestPlanInfoDelete.execute(this,
                        DataRow.of("test_no_", no, "test_it_", it).toDataSet());
                if (svr2.isFail()) {
                    return page.setMessage(svr2.message());
                }
                buffer.setValue("msg", Lang.as("删除成功！"));
                return new RedirectPage(this).setUrl("FrmTestProgram.modify").put("no", no);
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
     * Lists all execution records of one program, with a search form for tester and status. The
     * program number and title come from `svrTestProgramDownload` and are read-only.
     */
    public IPage total() {
        UICustomPage page = new UICustomPage(this);
        String returnUrl = getRequest().getParameter("returnUrl");
        // `returnUrl` is kept only when it is non-empty and `FrmTestProgramExec.isRelativeUrl`
        // accepts it. Otherwise the back link falls back to the list page `FrmTestProgram`.
        returnUrl = Optional.ofNullable(returnUrl)
                .filter(item -> !Utils.isEmpty(item))
                .filter(FrmTestProgramExec::isRelativeUrl)
                .orElse("FrmTestProgram");
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTestProgram.total")) {
            String no = page.getValue(buffer, "no");
            page.getHeader().addLeftMenu(returnUrl, Lang.as("返回"));

            page.getHeader().setPageTitle(Lang.as("测试执行记录"));

            DataSet svr1 = svrTestProgramDownload.execute(this, DataRow.of("test_no_", no).toDataSet());
            if (svr1.isFail()) {
                return page.setMessage(svr1.message());
            }
            VuiForm searchForm = new VuiForm(page.getContent());
            searchForm.buffer(buffer).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = searchForm.defaultStyle();
            searchForm.templateId(this.getClass().getSimpleName() + "_total_search");
            searchForm.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getCodeName(Lang.as("测试人员"), "create_user_", DialogConfig.showUserDialog())
                            .readonly(true)));
            searchForm.addBlock(style.getString(Lang.as("测试编号"), "test_no_").readonly(true));
            searchForm.addBlock(style.getString(Lang.as("测试方案"), "title_").readonly(true));
            // The empty key means 全部. Every other key is the status enum ordinal as text, for
            // example "0" for the first constant.
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            statusMap.put("", Lang.as("全部"));
            for (Enum<?> item : TestPlanExecEntity.TestPlanExecStatusEnum.values()) {
                statusMap.put(String.valueOf(item.ordinal()), item.name());
            }
            searchForm.addBlock(style.getString(Lang.as("测试状态"), "status_").toMap(statusMap));
            // Number and title are copied from the loaded program before `readAll`, so the
            // read-only fields show the program's own values.
            searchForm.dataRow().copyValues(svr1.current(), "test_no_", "title_");
            searchForm.loadConfig(this);
            searchForm.readAll(getRequest(), "submit");

            // `test_no_` is set again after `readAll`, so the execution search always runs for the
            // `no` this page was opened with, whatever the request carried for that field.
            searchForm.dataRow().setValue("test_no_", no);

            DataSet dataOut = svrTestProgramExecSearch.execute(this, searchForm.dataRow().toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            DataGrid grid = page.createGrid(page.getContent(), dataOut);
            ItField itField = new ItField(grid);
            AbstractField col1 = new StringField(grid, Lang.as("测试人员"), "test_name_", 4).setAlign("center");
            AbstractField col2 = new StringField(grid, Lang.as("执行序"), "it_", 3);
            AbstractField col3 = new DateTimeField(grid, Lang.as("开始时间"), "start_time_", 6);
            AbstractField col4 = new DateTimeField(grid, Lang.as("完成时间"), "end_time_", 6);
            AbstractField col5 = new StringField(grid, Lang.as("耗时"), "cost_time_", 4)
                    .createText((record, html) -> {
                        // 如果 end_time_ 存在，就执行后续的代码
                        if (record.hasValue("end_time_")) {
                            // 计算 end_time_ 和 start_time_ 之间的秒数差
                            int second = record.getDatetime("end_time_")
                                    .subtract(Datetime.DateType.Second, record.getDatetime("start_time_"));
                            // 将计算出的秒数差格式化为字符串
                            html.print(formatTime(second));
                        }
                    });
            AbstractField col6 = new RadioField(grid, Lang.as("测试状态"), "status_", 4)
                    .add(TestPlanExecEntity.TestPlanExecStatusEnum.values());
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

    private static String jsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            if (Character.isLetterOrDigit(ch)) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * Splits seconds into hours, minutes and seconds, and appends only the parts that are greater
     * than zero. For example 3725 gives 1小时 2分 5秒, 3600 gives 1小时 alone, and 0 returns 0秒.
     * Negative input yields an empty string, because no part is positive.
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
     * Creates a program from the request parameter `title`. The result is stored under the list
     * page's buffer key, and the browser is redirected to `FrmTestProgram`, which shows it once.
     */
    public IPage append() {
        DataSet svr = svrTestProgramAppend.execute(this,
                DataRow.of("title_", getRequest().getParameter("title")).toDataSet());
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTestProgram")) {
            if (svr.isFail()) {
                buffer.setValue("msg", svr.message());
            } else {
                buffer.setValue("msg", Lang.as("保存成功"));
            }
        }
        
        return new RedirectPage(this).setUrl("FrmTestProgram");
    }

    /**
     * Changes a plan's sequence from `it` to `newIt`, as asked by the `modifyIt` script link on
     * the `modify` page. The result message goes to the `modify` buffer, and the browser is sent
     * back there.
     */
    public IPage modifyIt() {
        String no = getRequest().getParameter("no");
        String it = getRequest().getParameter("it");
        String newIt = getRequest().getParameter("newIt");
        DataSet svr = svrTestPlanInfoModifyIt.execute(this,
                DataRow.of("test_no_", no, "test_it_", it, "new_test_it_", newIt).toDataSet());

        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTestProgram.modify")) {
            if (svr.isFail()) {
                buffer.setValue("msg", svr.message());
            } else {
                buffer.setValue("msg", Lang.as("保存成功"));
            }
        }

        return new RedirectPage(this).setUrl("FrmTestProgram.modify").put("no", no);
    }

    /**
     * Copies program `no` under the new `title`. On success `no` is replaced by the new program's
     * `test_no_` from the service, so the redirect opens the copy. On failure it reopens the
     * original program.
     */
    public IPage copyProgram() {
        String no = getRequest().getParameter("no");
        String title = getRequest().getParameter("title");
        DataSet svr =
                svrTestProgramCopy.execute(this, DataRow.of("test_no_", no, "title_", title).toDataSet());
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTestProgram.modify")) {
            if (svr.isFail()) {
                buffer.setValue("msg", svr.message());
            } else {
                no = svr.getString("test_no_");
                buffer.setValue("msg", Lang.as("复制成功"));
            }
        }
        return new RedirectPage(this).setUrl("FrmTestProgram.modify").put("no", no);
    }

    /**
     * Delegates dispatch by function id to `callDefault` in the parent form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
