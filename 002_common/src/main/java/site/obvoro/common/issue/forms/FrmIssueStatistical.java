/*
 * Builds a task statistics report and five drill-down task lists that share one per-user memory
 * buffer keyed by the user code and "FrmIssueStatistical". The execute page loads active
 * departments into a tab selector and passes the chosen department to
 * SvrIssueInfo.searchIssueStatistical. It shows the returned counts in a grid whose count cells
 * link to the total, sevenAdd, unfinish, normal and delay methods. Each of those methods builds
 * the same toolbar of links and a department search form capped at 500 records. It then calls its
 * own SvrIssueInfo query and renders the rows as phone cards or a desktop grid. Every page reads
 * duty_dept_ and a one-shot "msg" from the shared buffer, shows that message once, then blanks it.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.issue.services.SvrIssueInfo;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.pdm.PdmServices;

/**
 * The Webform annotation registers the summary page under the Task module in the management-report
 * menu group, and Permission names the permission code the form is registered under. Prototype
 * scope makes Spring build a fresh instance for each lookup, so state held by the CustomForm base
 * for one request does not carry over to another. Every public IPage method below is reached
 * through a site string of the form "FrmIssueStatistical.<method>". Renaming a method therefore
 * breaks the toolbar and grid links that name it.
 */
@Webform(module = "Task", name = "任务统计报表", group = MenuGroupEnum.管理报表)
@Description("任务统计报表，可查看任务统计信息及各项数据明细")
@Component
@Permission("issue.task.manage")
@Scope("prototype")
public class FrmIssueStatistical extends CustomForm {

    /**
     * The service that runs every query here: the summary counts in execute, and one list query
     * for each drill-down page (searchTotal, searchSevenAdd, searchUnfinish, searchNomal,
     * searchDelay).
     */
    @Autowired
    private SvrIssueInfo svrIssueInfo;

    /**
     * Builds the summary page in a fixed order: department download, form setup, a filter taken
     * from the buffer, the service query, grid columns, an optional phone layout, and finally the
     * one-shot message. If the query fails, the page returns early with only the form and the
     * failure message, and no grid is built.
     */
    @Override
    public IPage execute() throws ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("统计任务数据"));
        // Downloads departments with DeptLevel_ "8" and Disable_ false before the buffer is
        // opened. The result only decides whether the department tabs appear and what they
        // contain. It is read once, with fetch, while those tabs are built.
        DataSet deptSet = PdmServices.TAppDept.Download.callLocal(this,
                DataRow.of("DeptLevel_", "8", "Disable_", false)).dataOut();

        // Try-with-resources closes the buffer on every exit, including the early return after a
        // failed query. Each drill-down method opens a buffer with the same type, user code and
        // name, which is how duty_dept_ and msg move between these pages.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueStatistical")) {
            VuiForm form = new VuiForm(page.getContent());
            form.strict(false);
            // The same local row is handed to searchIssueStatistical further down. The values the
            // form reads and the duty_dept_ value set below reach the query through this shared
            // object.
            DataRow dataRow = new DataRow();
            form.dataRow(dataRow);
            form.buffer(buff);
            // The phone template id uses the literal class name, giving
            // "FrmIssueStatistical_form". The non-phone id below uses the runtime class's simple
            // name, giving "FrmIssueStatistical_form_pc". The two prefixes match as long as this
            // class is not subclassed.
            form.templateId(String.join("_", FrmIssueStatistical.class.getSimpleName(), "form"));
            if (!isPhone()) {
                form.templateId(String.join("_", this.getClass().getSimpleName(), "form_pc"));
            }
            // The tab block is added only when the download returned at least one department. With
            // none, the form has no department selector, but the query still receives a duty_dept_
            // value from the buffer.
            if (!deptSet.eof()) {
                // LinkedHashMap keeps insertion order, so the "全部" tab with the empty-string key
                // always comes first and the departments follow in download order. If a Code_
                // appears twice, the later Name_ replaces the earlier one but keeps the first
                // position.
                Map<String, String> deptMap = new LinkedHashMap<>();
                deptMap.put("", Lang.as("全部"));
                while (deptSet.fetch()) {
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
                }
                form.addBlock(new SsrFormStyleExtends().getTabs("duty_dept_")).toMap(deptMap);
            }
            // The tab block is added before loadConfig and readAll, so the request's submitted
            // values are read with that block already in place.
            form.loadConfig(this);
            form.readAll(getRequest(), "submit");
            // Overwrites whatever readAll left in duty_dept_ with the buffered value, using ""
            // when the buffer holds nothing. For example, an empty buffer gives "", which is the
            // key of the "全部" tab. The query's department filter therefore always comes from the
            // buffer.
            form.dataRow().setValue("duty_dept_", Utils.isEmpty(page.getValue(buff, "duty_dept_")) ? "" : page.getValue(buff, "duty_dept_"));
            DataSet dataSet = svrIssueInfo.searchIssueStatistical(this, dataRow);
            // When the service result is marked failed, its message is passed to page.setMessage
            // and the page is returned without a grid. The pending buffer message is not read in
            // that case, so it stays for a later page.
            if (dataSet.isFail(page::setMessage)) {
                return page;
            }
            // The grid is bound to the service's data set, and each field constructed with this
            // grid becomes one of its columns in construction order. Every column is declared with
            // width 3.
            final DataGrid grid = page.createGrid(page.getContent(), dataSet);
            new ItField(grid);
            // dept stays null unless the data set's current record has a non-empty "dept". The
            // phone branch repeats exactly this test before using dept, so it is never
            // dereferenced while null.
            AbstractField dept = null;
            if (!dataSet.getString("dept").isEmpty()) {
                dept = new StringField(grid, Lang.as("部门"), "dept", 3).setAlign("center");
            }
            // The link lambda ignores record, so every row's total cell points at the same site
            // with no row parameter. The drill-down page takes its department filter from the
            // shared buffer instead. The next four count columns follow the same pattern with
            // their own methods.
            DoubleField col2 = new DoubleField(grid, Lang.as("总任务数"), "total", 3);
            col2.createUrl((record, url) -> {
                url.setSite("FrmIssueStatistical.total");
            });
            DoubleField col3 = new DoubleField(grid, Lang.as("近七天新增任务"), "sevenadd", 3);
            col3.createUrl((record, url) -> {
                url.setSite("FrmIssueStatistical.sevenAdd");
            });
            DoubleField col4 = new DoubleField(grid, Lang.as("所有待完成任务"), "unfinish", 3);
            col4.createUrl((record, url) -> {
                url.setSite("FrmIssueStatistical.unfinish");
            });
            DoubleField col5 = new DoubleField(grid, Lang.as("交期正常任务"), "normal", 3);
            col5.createUrl((record, url) -> {
                url.setSite("FrmIssueStatistical.normal");
            });
            DoubleField col6 = new DoubleField(grid, Lang.as("交期延误任务"), "delay", 3);
            col6.createUrl((record, url) -> {
                url.setSite("FrmIssueStatistical.delay");
            });
            // The two average columns have no link. No drill-down page exists for them, and the
            // phone layout below shows them as plain spans.
            DoubleField col8 = new DoubleField(grid, Lang.as("平均延误天数"), "avgdelay", 3);
            DoubleField col9 = new DoubleField(grid, Lang.as("平均完成天数"), "avgnormal", 3);
            // Only the phone layout is rebuilt here. The phone test uses getClient().isPhone(),
            // while the template choice above uses isPhone(). Each metric becomes a
            // label-and-value row, and each field gets its own grid line so a record renders as a
            // vertical card.
            if (getClient().isPhone()) {
                // Clears the column link set above, because the phone text below builds its own
                // link. setShortName("") blanks the field's short name, so each row labels itself
                // with the span instead.
                col2.createUrl(null);
                col2.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("总任务数"));
                    // The value text is String.valueOf of a double, so a count of 12 displays as
                    // "12.0". The link targets the same site as the desktop column.
                    new UIUrl(div).setText(String.valueOf(ds.getDouble("total"))).setSite("FrmIssueStatistical.total");

                    html.print(div.toString());
                }).setShortName("");
                col3.createUrl(null);
                col3.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("近七天新增任务"));
                    new UIUrl(div).setText(String.valueOf(ds.getDouble("sevenadd"))).setSite("FrmIssueStatistical.sevenAdd");

                    html.print(div.toString());
                }).setShortName("");
                col4.createUrl(null);
                col4.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("所有待完成任务"));
                    new UIUrl(div).setText(String.valueOf(ds.getDouble("unfinish"))).setSite("FrmIssueStatistical.unfinish");

                    html.print(div.toString());
                }).setShortName("");
                col5.createUrl(null);
                col5.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("交期正常任务"));
                    new UIUrl(div).setText(String.valueOf(ds.getDouble("normal"))).setSite("FrmIssueStatistical.normal");

                    html.print(div.toString());
                }).setShortName("");
                col6.createUrl(null);
                col6.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("交期延误任务"));
                    new UIUrl(div).setText(String.valueOf(ds.getDouble("delay"))).setSite("FrmIssueStatistical.delay");

                    html.print(div.toString());
                }).setShortName("");
                // The averages get the same flex layout as the counts but with a second span
                // instead of a link. A value such as 3.5 days prints as "3.5".
                col8.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("平均延误天数"));
                    new UISpan(div).setText(String.valueOf(ds.getDouble("avgdelay")));

                    html.print(div.toString());
                }).setShortName("");
                col9.createText((ds, html) -> {
                    UIDiv div = new UIDiv(null);
                    div.setCssStyle("display: flex;justify-content: space-between;");
                    new UISpan(div).setText(Lang.as("平均完成天数"));
                    new UISpan(div).setText(String.valueOf(ds.getDouble("avgnormal")));

                    html.print(div.toString());
                }).setShortName("");
                // Repeats the earlier non-empty "dept" test, which is the only condition under
                // which dept was created. Without this guard, the createText call would hit a null
                // field.
                if (!dataSet.getString("dept").isEmpty()) {
                    dept.createText((ds, html) -> {
                        UIDiv div = new UIDiv(null);
                        div.setCssStyle("display: flex;justify-content: space-between;");
                        new UISpan(div).setText(Lang.as("部门"));
                        new UISpan(div).setText(ds.getString("dept"));
                        html.print(div.toString());
                    }).setShortName("");
                    // The department line is added before the metric lines, so it heads each card.
                    // The lines then follow column order: totals, seven-day additions, unfinished,
                    // on-time, delayed, and the two averages.
                    grid.addLine().addItem(dept).setTable(true);
                }
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col5).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col8).setTable(true);
                grid.addLine().addItem(col9).setTable(true);
            }
            // Reads the pending message from the shared buffer. Any text other than "" is shown
            // and then blanked in the buffer, so it appears once on whichever of these pages is
            // opened next.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Lists the tasks behind the total count. The page has a department search form, a phone card
     * view, and a desktop grid with links into FrmIssueApply.modify. It adds FrmIssuePhone.css to
     * the page; none of the other four list methods adds it.
     */
    public IPage total() throws ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("总任务数"));
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("总任务数"));

        // The toolbar links to all five drill-down pages, including this one. This block is
        // repeated verbatim in each list method, so adding a page means editing all five copies.
        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmIssueStatistical.total").setName(Lang.as("总任务数"));
        section.addUrl().setSite("FrmIssueStatistical.sevenAdd").setName(Lang.as("近七天新增任务"));
        section.addUrl().setSite("FrmIssueStatistical.unfinish").setName(Lang.as("所有待完成任务"));
        section.addUrl().setSite("FrmIssueStatistical.normal").setName(Lang.as("交期正常任务"));
        section.addUrl().setSite("FrmIssueStatistical.delay").setName(Lang.as("交期延误任务"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueStatistical")) {

            VuiForm search = new VuiForm(page.getContent());
            // The search form posts back to this same method and shares the buffer opened above.
            // strict(false) is applied to it just as on the summary form.
            search.buffer(buff).action("FrmIssueStatistical.total").dataRow(new DataRow()).strict(false);
            // The template id comes from the runtime simple name plus a per-page suffix, for
            // example "FrmIssueStatistical_total_search". Each list page therefore keeps its own
            // search template.
            search.templateId(this.getClass().getSimpleName() + "_total_search");
            // The search block combines a read-only department code-and-name field, filled through
            // the department dialog from DialogConfig, with the custom search button block given
            // the MaxRecord_ field name.
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(search
                            .defaultStyle()
                            .getCodeName(Lang.as("责任部门"), "duty_dept_", DialogConfig.showDepartmentDialog())
                            .readonly(true), "MaxRecord_"));
            // Sets the defaults before the configuration and request are read: the department from
            // the buffer (which the summary tabs also use) and a limit of 500 records. The query
            // receives search.dataRow() after readAll has run.
            search.dataRow().setValue("duty_dept_", buff.getString("duty_dept_"));
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            DataSet dataSet = svrIssueInfo.searchTotal(this, search.dataRow());
            // The status labels come from the DefaultIssueApplyStatus Spring bean, built for this
            // form. Map.get returns null for a status_ code that is not in the map, so that cell
            // gets no label text.
            DefaultIssueApplyStatus defaultIssueApplyStatus = SpringBean.get(DefaultIssueApplyStatus.class);
            Map<String, String> issueApplyStatusMap = defaultIssueApplyStatus.getDefaultIssueApplyStatusMap(this);
            // Phone clients get a chunk of stacked blocks bound to the data set. Other clients get
            // a UIGridView with fixed column widths.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The URL supplier runs when each card is rendered, reading apply_no_ from the
                // data set's current record. It therefore depends on the chunk positioning dataSet
                // on the row being drawn. The title uses getRowString here, while the other four
                // pages use getString.
                block1.slot1(chunkStyle.getRowString(Lang.as("标题"), "title_").hideTitle(true)
                        .url(() -> new UrlRecord().setSite("FrmIssueApply.modify").putParam("applyNo", dataSet.getString("apply_no_")).getUrl()));
                // 第二层
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("优先级"), "level_"));
                // type_ is shown through the values of IssueApplyDetailEntity.ApplyTaskTypeEnum,
                // not as its raw stored value. The desktop grid does the same through
                // dataStyle.getEnum.
                block2.slot1(chunkStyle.getRowNumber(Lang.as("任务类型"), "type_").toList(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()));
                // 第三层
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("任务代码"), "issue_"));
                // The status cell is filled by a supplier that looks up the current record's
                // status_ in the map. A code missing from the map yields null, as in the desktop
                // column.
                block3.slot1(chunkCommonStyle.getCustomRowString(Lang.as("任务状态"), "status_",
                        () -> issueApplyStatusMap.get(dataSet.getString("status_"))));
                // 第四层
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("提报时间"), "filing_date_"));
                // 第五层
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("预计完成时间"), "schedule_time_"));
                // 第六层
                VuiBlock1101 block7 = new VuiBlock1101(chunk);
                block7.slot0(chunkStyle.getRowString(Lang.as("实际完成时间"), "practical_time_"));
            } else {
                // The desktop columns use relative widths of 2, 5, 27, 3, 5 and seven columns of
                // 4, a total of 70 besides the addFieldIt column. The title takes 27 of those 70,
                // a little under two fifths.
                UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataSet);
                dataStyle.addFieldIt();
                dataStyle.addField("level_").setName(Lang.as("优先级")).setWidth(2).setAlignCenter();
                dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(5);
                // The title cell is rendered as a link to FrmIssueApply.modify carrying the row's
                // apply_no_ as applyNo. Its target is "_blank", so the task opens in a new browser
                // tab and this list stays open.
                dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(27).onGetText((data) -> {
                    UrlRecord url = UrlRecord.builder("FrmIssueApply.modify").put("applyNo", data.source().getString("apply_no_")).build();
                    url.setTarget("_blank");
                    return UIUrl.html(url, data.source().getString("title_"));
                });
                dataStyle.addField("type_").setName(Lang.as("任务类型")).setWidth(3).setAlignCenter()
                        .onGetText(dataStyle.getEnum(IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                dataStyle.addField("issue_").setName(Lang.as("任务代码")).setWidth(5).setAlignCenter();
                // The department, assignee and applicant columns read the "__name" fields from the
                // data set, so those fields must be supplied by the search service.
                dataStyle.addField("dept_code__name").setName(Lang.as("责任部门")).setWidth(4).setAlignCenter();
                dataStyle.addField("assignee__name").setName(Lang.as("责任人")).setWidth(4).setAlignCenter();
                dataStyle.addField("applicant__name").setName(Lang.as("提报人")).setWidth(4).setAlignCenter();
                dataStyle.addField("filing_date_").setName(Lang.as("提报时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("schedule_time_").setName(Lang.as("预计完成时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("practical_time_").setName(Lang.as("实际完成时间")).setWidth(4).setAlignCenter();
                // Shows the label mapped from status_. An unmapped code yields null from the map,
                // as in the phone card.
                dataStyle.addField("status_").setWidth(4).setName(Lang.as("任务状态")).setAlignCenter()
                        .onGetText(data -> {
                            return issueApplyStatusMap.get(data.source().getString("status_"));
                        });
                // The grid view is placed inside a UIForm appended to the page content. The
                // dataStyle attached to it defines every column declared above.
                UIForm uiForm = new UIForm(page.getContent());
                UIGridView uiGridView = new UIGridView(uiForm);
                uiGridView.setDataStyle(dataStyle);
            }
            // The same one-shot message handling as the summary page. Any page in this group that
            // shows the message blanks it in the shared buffer.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Lists tasks for the seven-day addition count. It has the same structure as total but calls
     * searchSevenAdd, posts to its own action, uses the "_sevenAdd_search" template suffix and
     * adds no stylesheet.
     */
    public IPage sevenAdd() throws ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("近七天新增任务"));
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("近七天新增任务"));

        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmIssueStatistical.total").setName(Lang.as("总任务数"));
        section.addUrl().setSite("FrmIssueStatistical.sevenAdd").setName(Lang.as("近七天新增任务"));
        section.addUrl().setSite("FrmIssueStatistical.unfinish").setName(Lang.as("所有待完成任务"));
        section.addUrl().setSite("FrmIssueStatistical.normal").setName(Lang.as("交期正常任务"));
        section.addUrl().setSite("FrmIssueStatistical.delay").setName(Lang.as("交期延误任务"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueStatistical")) {
            VuiForm search = new VuiForm(page.getContent());
            // The action points back to sevenAdd, so each search submission reruns this method
            // with the posted values.
            search.buffer(buff).action("FrmIssueStatistical.sevenAdd").dataRow(new DataRow()).strict(false);
            search.templateId(this.getClass().getSimpleName() + "_sevenAdd_search");
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(search
                            .defaultStyle()
                            .getCodeName(Lang.as("责任部门"), "duty_dept_", DialogConfig.showDepartmentDialog())
                            .readonly(true), "MaxRecord_"));
            search.dataRow().setValue("duty_dept_", buff.getString("duty_dept_"));
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // The department and the 500-record default come from the search row, and
            // searchSevenAdd receives that row after readAll.
            DataSet dataSet = svrIssueInfo.searchSevenAdd(this, search.dataRow());
            DefaultIssueApplyStatus defaultIssueApplyStatus = SpringBean.get(DefaultIssueApplyStatus.class);
            Map<String, String> issueApplyStatusMap = defaultIssueApplyStatus.getDefaultIssueApplyStatusMap(this);
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The title here uses getString instead of getRowString. The URL supplier reads
                // apply_no_ from the current record each time a card renders.
                block1.slot1(chunkStyle.getString(Lang.as("标题"), "title_").hideTitle(true)
                        .url(() -> new UrlRecord().setSite("FrmIssueApply.modify").putParam("applyNo", dataSet.getString("apply_no_")).getUrl()));
                // 第二层
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("优先级"), "level_"));
                block2.slot1(chunkStyle.getRowNumber(Lang.as("任务类型"), "type_").toList(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()));
                // 第三层
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("任务代码"), "issue_"));
                block3.slot1(chunkCommonStyle.getCustomRowString(Lang.as("任务状态"), "status_",
                        () -> issueApplyStatusMap.get(dataSet.getString("status_"))));
                // 第四层
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("责任部门"), "dept_code__name"));
                block4.slot1(chunkStyle.getRowString(Lang.as("责任人"), "assignee__name"));
                // 第五层
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("提报时间"), "filing_date_"));
                // 第六层
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("预计完成时间"), "schedule_time_"));
                // 第七层
                VuiBlock1101 block7 = new VuiBlock1101(chunk);
                block7.slot0(chunkStyle.getRowString(Lang.as("实际完成时间"), "practical_time_"));
            } else {
                // The desktop grid has the same columns and widths as the total page, 70 units
                // besides the addFieldIt column. A change to one page's columns has to be copied
                // to the other four by hand.
                UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataSet);
                dataStyle.addFieldIt();
                dataStyle.addField("level_").setName(Lang.as("优先级")).setWidth(2).setAlignCenter();
                dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(5);
                dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(27).onGetText((data) -> {
                    UrlRecord url = UrlRecord.builder("FrmIssueApply.modify").put("applyNo", data.source().getString("apply_no_")).build();
                    url.setTarget("_blank");
                    return UIUrl.html(url, data.source().getString("title_"));
                });
                dataStyle.addField("type_").setName(Lang.as("任务类型")).setWidth(3).setAlignCenter()
                        .onGetText(dataStyle.getEnum(IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                dataStyle.addField("issue_").setName(Lang.as("任务代码")).setWidth(5).setAlignCenter();
                dataStyle.addField("dept_code__name").setName(Lang.as("责任部门")).setWidth(4).setAlignCenter();
                dataStyle.addField("assignee__name").setName(Lang.as("责任人")).setWidth(4).setAlignCenter();
                dataStyle.addField("applicant__name").setName(Lang.as("提报人")).setWidth(4).setAlignCenter();
                dataStyle.addField("filing_date_").setName(Lang.as("提报时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("schedule_time_").setName(Lang.as("预计完成时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("practical_time_").setName(Lang.as("实际完成时间")).setWidth(4).setAlignCenter();
                // Shows the status_ label from the bean's map, using the same lookup as the phone
                // card's status supplier.
                dataStyle.addField("status_").setWidth(4).setName(Lang.as("任务状态")).setAlignCenter()
                        .onGetText((data) -> {
                            return issueApplyStatusMap.get(data.source().getString("status_"));
                        });
                UIForm uiForm = new UIForm(page.getContent());
                UIGridView uiGridView = new UIGridView(uiForm);
                uiGridView.setDataStyle(dataStyle);
            }
            // Shows and clears the shared buffer message, as on the other pages.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Lists tasks for the unfinished count. It differs from sevenAdd only in the searchUnfinish
     * query, the "unfinish" action, the "_unfinish_search" template suffix, and the title and help
     * text.
     */
    public IPage unfinish() throws ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("所有待完成任务"));
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("所有待完成任务"));

        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmIssueStatistical.total").setName(Lang.as("总任务数"));
        section.addUrl().setSite("FrmIssueStatistical.sevenAdd").setName(Lang.as("近七天新增任务"));
        section.addUrl().setSite("FrmIssueStatistical.unfinish").setName(Lang.as("所有待完成任务"));
        section.addUrl().setSite("FrmIssueStatistical.normal").setName(Lang.as("交期正常任务"));
        section.addUrl().setSite("FrmIssueStatistical.delay").setName(Lang.as("交期延误任务"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueStatistical")) {
            VuiForm search = new VuiForm(page.getContent());
            // The action posts back to unfinish, and the buffer shared with the summary page
            // supplies the default department.
            search.buffer(buff).action("FrmIssueStatistical.unfinish").dataRow(new DataRow()).strict(false);
            search.templateId(this.getClass().getSimpleName() + "_unfinish_search");
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(search
                            .defaultStyle()
                            .getCodeName(Lang.as("责任部门"), "duty_dept_", DialogConfig.showDepartmentDialog())
                            .readonly(true), "MaxRecord_"));
            search.dataRow().setValue("duty_dept_", buff.getString("duty_dept_"));
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // searchUnfinish receives the search row after readAll, with the 500-record default in
            // MaxRecord_ unless the form reads a value in over it.
            DataSet dataSet = svrIssueInfo.searchUnfinish(this, search.dataRow());
            DefaultIssueApplyStatus defaultIssueApplyStatus = SpringBean.get(DefaultIssueApplyStatus.class);
            Map<String, String> issueApplyStatusMap = defaultIssueApplyStatus.getDefaultIssueApplyStatusMap(this);
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The title links to FrmIssueApply.modify, built from the current record's
                // apply_no_ when each card renders.
                block1.slot1(chunkStyle.getString(Lang.as("标题"), "title_").hideTitle(true)
                        .url(() -> new UrlRecord().setSite("FrmIssueApply.modify").putParam("applyNo", dataSet.getString("apply_no_")).getUrl()));
                // 第二层
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("优先级"), "level_"));
                block2.slot1(chunkStyle.getRowNumber(Lang.as("任务类型"), "type_").toList(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()));
                // 第三层
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("任务代码"), "issue_"));
                block3.slot1(chunkCommonStyle.getCustomRowString(Lang.as("任务状态"), "status_",
                        () -> issueApplyStatusMap.get(dataSet.getString("status_"))));
                // 第四层
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("责任部门"), "dept_code__name"));
                block4.slot1(chunkStyle.getRowString(Lang.as("责任人"), "assignee__name"));
                // 第五层
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("提报时间"), "filing_date_"));
                // 第六层
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("预计完成时间"), "schedule_time_"));
                // 第七层
                VuiBlock1101 block7 = new VuiBlock1101(chunk);
                block7.slot0(chunkStyle.getRowString(Lang.as("实际完成时间"), "practical_time_"));
            } else {
                // The desktop grid has the same layout as the other list pages, with the title
                // again linking out in a new tab.
                UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataSet);
                dataStyle.addFieldIt();
                dataStyle.addField("level_").setName(Lang.as("优先级")).setWidth(2).setAlignCenter();
                dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(5);
                dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(27).onGetText((data) -> {
                    UrlRecord url = UrlRecord.builder("FrmIssueApply.modify").put("applyNo", data.source().getString("apply_no_")).build();
                    url.setTarget("_blank");
                    return UIUrl.html(url, data.source().getString("title_"));
                });
                dataStyle.addField("type_").setName(Lang.as("任务类型")).setWidth(3).setAlignCenter()
                        .onGetText(dataStyle.getEnum(IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                dataStyle.addField("issue_").setName(Lang.as("任务代码")).setWidth(5).setAlignCenter();
                dataStyle.addField("dept_code__name").setName(Lang.as("责任部门")).setWidth(4).setAlignCenter();
                dataStyle.addField("assignee__name").setName(Lang.as("责任人")).setWidth(4).setAlignCenter();
                dataStyle.addField("applicant__name").setName(Lang.as("提报人")).setWidth(4).setAlignCenter();
                dataStyle.addField("filing_date_").setName(Lang.as("提报时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("schedule_time_").setName(Lang.as("预计完成时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("practical_time_").setName(Lang.as("实际完成时间")).setWidth(4).setAlignCenter();
                // Shows the status label from the bean's map.
                dataStyle.addField("status_").setWidth(4).setName(Lang.as("任务状态")).setAlignCenter()
                        .onGetText((data) -> {
                            return issueApplyStatusMap.get(data.source().getString("status_"));
                        });
                UIForm uiForm = new UIForm(page.getContent());
                UIGridView uiGridView = new UIGridView(uiForm);
                uiGridView.setDataStyle(dataStyle);
            }
            // Shows any one-shot buffer message and then blanks it.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Lists tasks for the on-time count. It differs from the other list pages in calling
     * searchNomal, posting to "normal" and using the "_normal_search" template suffix.
     */
    public IPage normal() throws ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("交期正常任务"));
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("交期正常任务"));

        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmIssueStatistical.total").setName(Lang.as("总任务数"));
        section.addUrl().setSite("FrmIssueStatistical.sevenAdd").setName(Lang.as("近七天新增任务"));
        section.addUrl().setSite("FrmIssueStatistical.unfinish").setName(Lang.as("所有待完成任务"));
        section.addUrl().setSite("FrmIssueStatistical.normal").setName(Lang.as("交期正常任务"));
        section.addUrl().setSite("FrmIssueStatistical.delay").setName(Lang.as("交期延误任务"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueStatistical")) {
            VuiForm search = new VuiForm(page.getContent());
            // The action posts back to normal, so searches rerun this method with the same buffer.
            search.buffer(buff).action("FrmIssueStatistical.normal").dataRow(new DataRow()).strict(false);
            search.templateId(this.getClass().getSimpleName() + "_normal_search");
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(search
                            .defaultStyle()
                            .getCodeName(Lang.as("责任部门"), "duty_dept_", DialogConfig.showDepartmentDialog())
                            .readonly(true), "MaxRecord_"));
            search.dataRow().setValue("duty_dept_", buff.getString("duty_dept_"));
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // searchNomal is called with the search row after the request values are read, so the
            // department and limit reaching the service come from that row.
            DataSet dataSet = svrIssueInfo.searchNomal(this, search.dataRow());
            DefaultIssueApplyStatus defaultIssueApplyStatus = SpringBean.get(DefaultIssueApplyStatus.class);
            Map<String, String> issueApplyStatusMap = defaultIssueApplyStatus.getDefaultIssueApplyStatusMap(this);
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The title link reads apply_no_ from the data set's current record when each card
                // renders.
                block1.slot1(chunkStyle.getString(Lang.as("标题"), "title_").hideTitle(true)
                        .url(() -> new UrlRecord().setSite("FrmIssueApply.modify").putParam("applyNo", dataSet.getString("apply_no_")).getUrl()));
                // 第二层
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("优先级"), "level_"));
                block2.slot1(chunkStyle.getRowNumber(Lang.as("任务类型"), "type_").toList(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()));
                // 第三层
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("任务代码"), "issue_"));
                block3.slot1(chunkCommonStyle.getCustomRowString(Lang.as("任务状态"), "status_",
                        () -> issueApplyStatusMap.get(dataSet.getString("status_"))));
                // 第四层
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("责任部门"), "dept_code__name"));
                block4.slot1(chunkStyle.getRowString(Lang.as("责任人"), "assignee__name"));
                // 第五层
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("提报时间"), "filing_date_"));
                // 第六层
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("预计完成时间"), "schedule_time_"));
                // 第七层
                VuiBlock1101 block7 = new VuiBlock1101(chunk);
                block7.slot0(chunkStyle.getRowString(Lang.as("实际完成时间"), "practical_time_"));
            } else {
                // The desktop columns and widths are identical to those on the other list pages.
                UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataSet);
                dataStyle.addFieldIt();
                dataStyle.addField("level_").setName(Lang.as("优先级")).setWidth(2).setAlignCenter();
                dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(5);
                dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(27).onGetText((data) -> {
                    UrlRecord url = UrlRecord.builder("FrmIssueApply.modify").put("applyNo", data.source().getString("apply_no_")).build();
                    url.setTarget("_blank");
                    return UIUrl.html(url, data.source().getString("title_"));
                });
                dataStyle.addField("type_").setName(Lang.as("任务类型")).setWidth(3).setAlignCenter()
                        .onGetText(dataStyle.getEnum(IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                dataStyle.addField("issue_").setName(Lang.as("任务代码")).setWidth(5).setAlignCenter();
                dataStyle.addField("dept_code__name").setName(Lang.as("责任部门")).setWidth(4).setAlignCenter();
                dataStyle.addField("assignee__name").setName(Lang.as("责任人")).setWidth(4).setAlignCenter();
                dataStyle.addField("applicant__name").setName(Lang.as("提报人")).setWidth(4).setAlignCenter();
                dataStyle.addField("filing_date_").setName(Lang.as("提报时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("schedule_time_").setName(Lang.as("预计完成时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("practical_time_").setName(Lang.as("实际完成时间")).setWidth(4).setAlignCenter();
                // Shows the status label from the bean's map.
                dataStyle.addField("status_").setWidth(4).setName(Lang.as("任务状态")).setAlignCenter()
                        .onGetText((data) -> {
                            return issueApplyStatusMap.get(data.source().getString("status_"));
                        });
                UIForm uiForm = new UIForm(page.getContent());
                UIGridView uiGridView = new UIGridView(uiForm);
                uiGridView.setDataStyle(dataStyle);
            }
            // Shows any one-shot buffer message and then blanks it.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Lists tasks for the delayed count. It calls searchDelay, posts to "delay" and uses the
     * "_delay_search" template suffix, and is otherwise identical to the on-time page.
     */
    public IPage delay() throws ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("交期延误任务"));
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("交期延误任务"));

        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmIssueStatistical.total").setName(Lang.as("总任务数"));
        section.addUrl().setSite("FrmIssueStatistical.sevenAdd").setName(Lang.as("近七天新增任务"));
        section.addUrl().setSite("FrmIssueStatistical.unfinish").setName(Lang.as("所有待完成任务"));
        section.addUrl().setSite("FrmIssueStatistical.normal").setName(Lang.as("交期正常任务"));
        section.addUrl().setSite("FrmIssueStatistical.delay").setName(Lang.as("交期延误任务"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueStatistical")) {
            VuiForm search = new VuiForm(page.getContent());
            // The action posts back to delay, and the shared buffer supplies the default
            // department.
            search.buffer(buff).action("FrmIssueStatistical.delay").dataRow(new DataRow()).strict(false);
            search.templateId(this.getClass().getSimpleName() + "_delay_search");
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(search
                            .defaultStyle()
                            .getCodeName(Lang.as("责任部门"), "duty_dept_", DialogConfig.showDepartmentDialog())
                            .readonly(true), "MaxRecord_"));
            search.dataRow().setValue("duty_dept_", buff.getString("duty_dept_"));
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // searchDelay receives the search row after readAll, with MaxRecord_ defaulting to
            // 500.
            DataSet dataSet = svrIssueInfo.searchDelay(this, search.dataRow());
            DefaultIssueApplyStatus defaultIssueApplyStatus = SpringBean.get(DefaultIssueApplyStatus.class);
            Map<String, String> issueApplyStatusMap = defaultIssueApplyStatus.getDefaultIssueApplyStatusMap(this);
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The title link is built from the current record's apply_no_ each time a card
                // renders.
                block1.slot1(chunkStyle.getString(Lang.as("标题"), "title_").hideTitle(true)
                        .url(() -> new UrlRecord().setSite("FrmIssueApply.modify").putParam("applyNo", dataSet.getString("apply_no_")).getUrl()));
                // 第二层
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("优先级"), "level_"));
                block2.slot1(chunkStyle.getRowNumber(Lang.as("任务类型"), "type_").toList(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()));
                // 第三层
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("任务代码"), "issue_"));
                block3.slot1(chunkCommonStyle.getCustomRowString(Lang.as("任务状态"), "status_",
                        () -> issueApplyStatusMap.get(dataSet.getString("status_"))));
                // 第四层
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("责任部门"), "dept_code__name"));
                block4.slot1(chunkStyle.getRowString(Lang.as("责任人"), "assignee__name"));
                // 第五层
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("提报时间"), "filing_date_"));
                // 第六层
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("预计完成时间"), "schedule_time_"));
                // 第七层
                VuiBlock1101 block7 = new VuiBlock1101(chunk);
                block7.slot0(chunkStyle.getRowString(Lang.as("实际完成时间"), "practical_time_"));
            } else {
                // The desktop grid matches the other list pages column for column.
                UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataSet);
                dataStyle.addFieldIt();
                dataStyle.addField("level_").setName(Lang.as("优先级")).setWidth(2).setAlignCenter();
                dataStyle.addField("project_").setName(Lang.as("项目")).setWidth(5);
                dataStyle.addField("title_").setName(Lang.as("标题")).setWidth(27).onGetText((data) -> {
                    UrlRecord url = UrlRecord.builder("FrmIssueApply.modify").put("applyNo", data.source().getString("apply_no_")).build();
                    url.setTarget("_blank");
                    return UIUrl.html(url, data.source().getString("title_"));
                });
                dataStyle.addField("type_").setName(Lang.as("任务类型")).setWidth(3).setAlignCenter()
                        .onGetText(dataStyle.getEnum(IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                dataStyle.addField("issue_").setName(Lang.as("任务代码")).setWidth(5).setAlignCenter();
                dataStyle.addField("dept_code__name").setName(Lang.as("责任部门")).setWidth(4).setAlignCenter();
                dataStyle.addField("assignee__name").setName(Lang.as("责任人")).setWidth(4).setAlignCenter();
                dataStyle.addField("applicant__name").setName(Lang.as("提报人")).setWidth(4).setAlignCenter();
                dataStyle.addField("filing_date_").setName(Lang.as("提报时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("schedule_time_").setName(Lang.as("预计完成时间")).setWidth(4).setAlignCenter();
                dataStyle.addField("practical_time_").setName(Lang.as("实际完成时间")).setWidth(4).setAlignCenter();
                // Shows the status label from the bean's map.
                dataStyle.addField("status_").setWidth(4).setName(Lang.as("任务状态")).setAlignCenter()
                        .onGetText((data) -> {
                            return issueApplyStatusMap.get(data.source().getString("status_"));
                        });
                UIForm uiForm = new UIForm(page.getContent());
                UIGridView uiGridView = new UIGridView(uiForm);
                uiGridView.setDataStyle(dataStyle);
            }
            // Shows any one-shot buffer message and then blanks it in the shared buffer.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Passes funcId unchanged to the base class's callDefault and returns that method's string
     * result. Any exception it throws propagates to the caller.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
