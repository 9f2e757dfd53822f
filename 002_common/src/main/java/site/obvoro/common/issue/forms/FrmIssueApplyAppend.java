/*
 * Serves the ticket registration pages: a filtered ticket list, a form that creates a ticket, and
 * a form that edits one. Each page calls SvrIssueApplyAppend through CspServer: search for the
 * list, append for creation, and download plus modify for editing. The list page fills in default
 * criteria, lets the request override them, and renders the result as cards on phones or as a grid
 * otherwise. A successful create and any edit save redirect to the edit page with applyNo.
 * Messages for the user cross those redirects in a per-user MemoryBuffer under the key msg; each
 * page shows the message once and then clears it.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.services.SvrIssueApplyAppend;
import site.obvoro.common.issue.utils.IssueCustomField;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.CspServer;

/**
 * Spring's prototype scope gives every bean lookup a new instance, so state held on this form is
 * not shared between lookups.
 */
@Webform(module = "it", name = "工单登记管理", group = MenuGroupEnum.日常操作)
@Description("工单登记管理")
@Permission("issue.ticket.manage")
@Component
@Scope("prototype")
public class FrmIssueApplyAppend extends CustomForm {

    // 工单查询列表
    @Override
    public IPage execute() throws DataValidateException, ServiceExecuteException, PassportCheckException, DataQueryException {
        // Builds the search list: criteria form, service query, then either phone cards or a PC
        // grid over the same result set.
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");
        // 新增按钮
        UIFooter footer = page.getFooter();
        footer.addButton(Lang.as("增加"), "FrmIssueApplyAppend.append");
        UIToolbar toolBar = page.getToolBar();
        UISheetHelp help = new UISheetHelp(toolBar);
        help.addLine(Lang.as("需求分析延误"));
        help.addLine(Lang.as("黄色：延误12小时"));
        help.addLine(Lang.as("红色：延误18小时"));
        //工具栏
        UISheetUrl sheet1 = new UISheetUrl(toolBar);
        // The buffer is keyed by user code plus "FrmIssueApplyAppend", separate from the ".modify"
        // buffer that append and modify share, so a msg saved by those two pages is not shown
        // here; the finally block closes it on every return path.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), "FrmIssueApplyAppend"});
        try {
            // Fetched once and used twice: as the status filter options and as the label list for
            // the numeric status_ column in both layouts.
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            DataRow current = new DataRow();
            // Default criteria: the three months ending today, filtered on create_time_, capped at
            // 500 rows; readAll later replaces any of these the request supplies.
            current.setValue("date_from_", new FastDate().inc(Datetime.DateType.Month, -3));
            current.setValue("date_to_", new FastDate());
            current.setValue("date_field_", "create_time_");
            current.setValue("max_record_", 500);
            VuiForm search = new VuiForm(page.getContent());
            search.action("FrmIssueApplyAppend");
            search.buffer(buff);
            search.dataRow(current);
            // Phones hide the optional filters by default while PCs make them selectable, and each
            // device gets its own template id, ending in execute_search or execute_search_pc.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(String.join("_", this.getClass().getSimpleName(), "execute_search"));
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(String.join("_", this.getClass().getSimpleName(), "execute_search_pc"));
            }
            SsrFormStyleDefault formStyleDefault = search.defaultStyle();
            // 查询的生成
            search.addBlock(formStyleDefault.getString(Lang.as("工单号"), "apply_no_")).display(display);
            // Keys are the column names sent in date_field_ to choose which date the range applies
            // to; LinkedHashMap keeps this insertion order as the option order.
            LinkedHashMap<String, String> dateFieldMap = new LinkedHashMap<>();
            dateFieldMap.put("create_time_", Lang.as("创建时间"));
            dateFieldMap.put("apply_date_", Lang.as("提报时间"));
            dateFieldMap.put("schedule_time_", Lang.as("预计完成时间"));
            dateFieldMap.put("practical_time_", Lang.as("实际完成时间"));
            search.addBlock(formStyleDefault
                    .getSearchTextButton().field("search_text_").maxRecord("max_record_"));
            search.addBlock(formStyleDefault
                    .getString(Lang.as("范围类型"), "date_field_").toMap(dateFieldMap))
                    .display(display);
            search.addBlock(formStyleDefault.getDateRange(Lang.as("日期范围"), "date_from_", "date_to_"));
            LinkedHashMap<String, String> levelMap = new LinkedHashMap<>();
            // The empty key is the "all" choice, so no level filter is sent; the A, B and C
            // options use the enum name as both value and label.
            levelMap.put("", Lang.as("全部"));
            levelMap.put(IssueApplyTotalEntity.ApplyTaskLevel.A.name(), IssueApplyTotalEntity.ApplyTaskLevel.A.name());
            levelMap.put(IssueApplyTotalEntity.ApplyTaskLevel.B.name(), IssueApplyTotalEntity.ApplyTaskLevel.B.name());
            levelMap.put(IssueApplyTotalEntity.ApplyTaskLevel.C.name(), IssueApplyTotalEntity.ApplyTaskLevel.C.name());
            search.addBlock(formStyleDefault.getString(Lang.as("优先级"), "level_").toMap(levelMap)).display(display);
            search.addBlock(formStyleDefault.getString(Lang.as("提报人"), "apply_user_")).display(display);
            search.addBlock(formStyleDefault.getString(Lang.as("工单状态"), "status_")//工单状态
                    .toMap("", Lang.as("全部")).toMap(issueApplyStatusMap)).display(display);
            // Keys are enum ordinals as strings, e.g. the first constant becomes "0", and Lang.get
            // then localizes the labels, so the type filter submits ordinals rather than names.
            Map<String, String> typeEnumMap = new LinkedHashMap<>();
            for (IssueApplyDetailEntity.ApplyTaskTypeEnum typeEnum : IssueApplyDetailEntity.ApplyTaskTypeEnum.values()) {
                typeEnumMap.put(String.valueOf(typeEnum.ordinal()), typeEnum.name());
            }
            typeEnumMap = Lang.get(IssueApplyDetailEntity.ApplyTaskTypeEnum.class, typeEnumMap);
            LinkedHashMap<String, String> applyTypeMap = new LinkedHashMap<>();
            applyTypeMap.put("", Lang.as("全部"));
            applyTypeMap.putAll(typeEnumMap);
            // Unlike the other optional filters, the type filter is hidden by default on every
            // device.
            search.addBlock(formStyleDefault.getString(Lang.as("工单类型"), "type_").toMap(applyTypeMap))
                    .display(ViewDisplay.默认隐藏.ordinal());
            // 请求服务执行查询
            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");
            // On failure the message is set and the page is returned with only the search form and
            // no results.
            DataSet dataOut = CspServer.target(SvrIssueApplyAppend.class).search(this, current);
            if (dataOut.isFail(page::setMessage)) {
                return page;
            }
            // Built over the result set; both layouts use it to render schedule_time_ together
            // with status_.
            IssueCustomField issueCustomField = new IssueCustomField(dataOut);
            // Phone layout: each record becomes a card made of stacked blocks whose slots hold the
            // fields.
            if (this.isPhone()) {
                // 手机端
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.strict(false);
                chunk.dataSet(dataOut);
                SsrBlockStyleDefault chunkStyleDefault = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyleCommon = new SsrChunkStyleCommon();
                VuiBlock310101 block0 = new VuiBlock310101(chunk);
                block0.slot0(chunkStyleDefault.getIt());
                block0.slot2(chunkStyleDefault.getRowString(Lang.as("工单号"), "apply_no_")
                        .url(() -> {
                            return UrlRecord.builder("FrmIssueApplyAppend.modify")
                                    .put("applyNo", dataOut.getString("apply_no_"))
                                    .build().getUrl();
                        }));
                new VuiBlock1101(chunk)
                        .slot0(chunkStyleCommon.getCustomRowString(Lang.as("标题"), "title_"
                                , () -> {
                                    // Recurring tickets show the title in bold red with a tooltip.
                                    // The title is escaped because custom renderers return raw
                                    // HTML that is inserted as markup.
                                    var record = dataOut.current();
                                    if (record.getBoolean("recurring_")) {
                                        return String.format("<div style='color: red;font-weight: 600;' title='%s'>%s</div>", Lang.as("重复出现"), escapeHtml(record.getString("title_")));
                                    }
                                    return escapeHtml(record.getString("title_"));
                                }));
                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyleDefault.getRowNumber(
                        Lang.as("工单状态"), "status_").toList(new ArrayList<>(issueApplyStatusMap.values())));
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyleDefault.getRowString(Lang.as("紧急程度"), "urgency_"));
                block2.slot1(chunkStyleDefault.getRowString(Lang.as("优先级"), "level_"));
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot1(chunkStyleCommon.getCustomRowString(Lang.as("提报人"), "apply_user_"
                        , () -> {
                            // Department and user are joined with a hyphen before escaping, e.g.
                            // "QA" and "u01" give "QA-u01", so both parts are escaped.
                            return escapeHtml(String.join("-", dataOut.getString("apply_dept_"), dataOut.getString("apply_user_")));
                        }));
                new VuiBlock1101(chunk)
                        .slot0(chunkStyleCommon.getCustomRowString(Lang.as("创建人"), "create_user_"
                                , () -> String.format("%s %s", escapeHtml(dataOut.getString("create_user_name_")), escapeHtml(dataOut.getString("create_date_")))));
                new VuiBlock1101(chunk)
                        .slot0(chunkStyleCommon.getCustomRowString(Lang.as("预计完成"), "schedule_time_"
                                , () -> issueCustomField.buildScheduleTime("schedule_time_", "status_")));
                VuiBlock2101 block6 = new VuiBlock2101(chunk);
                block6.slot0(chunkStyleDefault.getRowString(Lang.as("预计工时"), "duration_"));
            } else {
                // 电脑端
                VuiGrid grid = new VuiGrid(page.getContent());
                grid.strict(false);
                grid.templateId("FrmIssueApplyAppend.execute_grid");
                SsrGridStyleDefault gridStyleDefault = grid.defaultStyle();
                SsrGridStyleCommon gridStyleCommon = new SsrGridStyleCommon();
                grid.dataSet(dataOut);
                grid.addBlock(gridStyleDefault.getIt(Lang.as("序"), 3));
                grid.addBlock(gridStyleDefault.getString(Lang.as("工单号"), "apply_no_", 5)
                                .url(() -> {
                                    return new UrlRecord().setSite("FrmIssueApplyAppend.modify")
                                            .putParam("applyNo", dataOut.getString("apply_no_"))
                                            .getUrl();
                                }))
                        .option("_target", "_blank");
                grid.addBlock(gridStyleDefault.getString(Lang.as("紧急程度"), "urgency_", 2).align(AlginEnum.center));
                // type_ is numeric and is labelled from the enum constants by position, matching
                // the ordinal keys used by the type filter.
                grid.addBlock(gridStyleDefault.getNumber(Lang.as("类型"), "type_", 3)
                        .toList(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()).align(AlginEnum.center));
                grid.addBlock(gridStyleDefault.getString(Lang.as("优先级"), "level_", 3).align(AlginEnum.center));
                grid.addBlock(gridStyleCommon.getCustomString(Lang.as("提报人"), "apply_user_"
                        , () -> {
                            return escapeHtml(String.join("-", dataOut.getString("apply_dept_"), dataOut.getString("apply_user_")));
                        }, 6));
                // Same recurring highlight as the phone card, but left-aligned in a wide column.
                grid.addBlock(gridStyleCommon.getCustomString(Lang.as("标题"), "title_"
                                , () -> {
                            var record = dataOut.current();
                            if (record.getBoolean("recurring_")) {
                                return String.format("<div style='color: red;font-weight: 600;' title='%s'>%s</div>", Lang.as("重复出现"), escapeHtml(record.getString("title_")) );
                            }
                            return escapeHtml(record.getString("title_"));
                        }
                        , 24, AlginEnum.left.name()));
                grid.addBlock(gridStyleDefault.getNumber(Lang.as("工单状态"), "status_", 4)
                        .toList(new ArrayList<>(issueApplyStatusMap.values())).align(AlginEnum.center));
                // Hidden columns like this one stay in the grid and can be turned on through the
                // table configuration dialog.
                grid.addBlock(gridStyleDefault.getString(Lang.as("提报时间"), "apply_date_", 6)
                        .align(AlginEnum.center)).display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(gridStyleDefault.getString(Lang.as("实际完成"), "practical_time_", 6)
                        .align(AlginEnum.center)).display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(gridStyleCommon.getCustomString(Lang.as("预计完成"), "schedule_time_"
                        , () -> issueCustomField.buildScheduleTime("schedule_time_", "status_"), 6));
                grid.addBlock(gridStyleDefault.getString(Lang.as("预计工时"), "duration_", 4));
                grid.addBlock(gridStyleDefault.getString(Lang.as("备注"), "remark_", 6))
                        .display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(gridStyleCommon.getCustomString(Lang.as("创建人"), "create_user_"
                        , () -> String.format("%s</br>%s", escapeHtml(dataOut.getString("create_user_name_")), escapeHtml(dataOut.getString("create_date_"))), 6))
                        .display(ViewDisplay.默认隐藏.ordinal());
                // The action column builds the same modify link as the ticket number and opens it
                // in a new window.
                grid.addBlock(gridStyleCommon.getCustomString(Lang.as("操作"), "opera"
                        , () -> {
                            String url = UrlRecord.builder("FrmIssueApplyAppend.modify")
                                    .put("applyNo", dataOut.getString("apply_no_"))
                                    .build().getUrl();
                            return String.format("<a href='%s' target='_blank'>%s</a>", url, Lang.as("内容"));
                        }, 5));
                // 配置显示
                grid.loadConfig(this);
                sheet1.addUrl(UrlRecord.create(String.format("javascript:showSsrConfigDialog('%s');", grid.templateId())
                        , Lang.as("表格配置")));
            }
            // 获取缓冲中的提示信息
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            // Closes the buffer on every exit, including the early return after a failed search.
            buff.close();
        }
    }

    // 修改工单
    public IPage modify() throws DataValidateException, DataQueryException, PassportCheckException, ServiceExecuteException {
        // Shows one ticket for editing: it downloads the ticket, renders audit info and an
        // attachment link, binds the head row to a form, and saves when opera is "save".
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");
        page.addCssFile("css/FrmIssueApplyModify.css");
        page.addCssFile("css/FrmIssue.css");
        page.addScriptFile("js/clipboard.min.js");
        page.addScriptFile("js/ckeditor/ckeditor.js");
        // CKEditor replaces the description_ textarea, and images uploaded from the editor are
        // posted to this form's upImage function.
        page.addScriptCode(html -> {
            html.println("CKEDITOR.replace('description_',{ filebrowserUploadUrl:'/forms//%s.upImage',height:345});", this.getClass().getSimpleName());
            html.println("widthStyle('description_');");
        });
        UIToolbar toolbar = page.getToolBar(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmIssueApplyAppend", Lang.as("工单登记管理"));
        header.setPageTitle(Lang.as("内容"));
        // This buffer key is shared with append, so the msg that append stores appears here after
        // its redirect. try-with-resources closes the buffer even when a redirect is returned.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), "FrmIssueApplyAppend.modify"})) {
            // 获取公用的applyNo
            String applyNo = page.getValue(buff, "applyNo");
            DataSet dataOut = CspServer.target(SvrIssueApplyAppend.class)
                    .download(this, DataRow.of("apply_no_", applyNo));
            // If the download fails, only the message is shown and no form is rendered.
            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
                return page;
            }
            DataRow headOut = dataOut.head();
            Datetime createDate = headOut.getDatetime("create_time_");
            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption(Lang.as("基本信息"));
            // The audit lines come from the downloaded head row and are shown in the toolbar's
            // help section.
            section.addLine(Lang.as("建档人员：%s"), headOut.getString("AppUser_"));
            section.addLine(Lang.as("建档时间：%s"), createDate);
            section.addLine(Lang.as("更新人员：%s"), headOut.getString("UpdateUser_"));
            section.addLine(Lang.as("更新时间：%s"), headOut.getDatetime("update_time_"));
            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            MyOss myOss = new MyOss(this);
            // The number of stored files for this ticket is shown in red inside the link text; the
            // link opens FrmIssueApply.upload for the same applyNo.
            DataSet downloadSet = myOss.getFileLinkList(applyNo);
            int attachmentCnt = downloadSet.size();
            sheetUrl.addUrl()
                    .setName(String.format("%s(<span style='color: red'>%d</span>)", Lang.as("查看附件"), attachmentCnt))
                    .setSite("FrmIssueApply.upload")
                    .putParam("applyNo", applyNo)
                    .setTarget("_blank");
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            // The form is bound to headOut so the fields open pre-filled. Its id "search" is used
            // both as the page's waiting target and as the id the save button submits.
            UIFormVertical form = page.createForm();
            form.setCSSClass("modify");
            form.setRecord(headOut);
            form.setId("search");
            page.setSearchWaitingId(form.getId());
            // Read-only fields: number, status, dates and hours. Editable fields: title, type,
            // urgency, submitter, remark, recurring flag and description.
            new StringField(form, Lang.as("工单号"), "apply_no_").setReadonly_2(true);
            new OptionField(form, Lang.as("工单状态"), "status_")//工单状态
                    .copyValues(issueApplyStatusMap).setReadonly_2(true);
            new StringField(form, Lang.as("标题"), "title_").setPlaceholder(Lang.as("请输入标题"));
            new StringField(form, Lang.as("提报时间"), "apply_date_").setReadonly_2(true);
            new StringField(form, Lang.as("预计完成"), "schedule_time_").setReadonly_2(true);
            new StringField(form, Lang.as("实际完成"), "practical_time_").setReadonly_2(true);
            new DoubleField(form, Lang.as("预计工时"), "duration_").setReadonly_2(true);

            new OptionField(form, Lang.as("工单类型"), "type_")
                    .copyValues(IssueApplyDetailEntity.ApplyTaskTypeEnum.values());
            new OptionField(form, Lang.as("紧急程度"), "urgency_")
                    .copyValues(IssueApplyTotalEntity.ApplyTaskLevel.getMap());
            new StringField(form, Lang.as("提报人"), "apply_user_");
            new StringField(form, Lang.as("备注"), "remark_");
            new BooleanField(form, Lang.as("重复出现"), "recurring_");

            new TextAreaField(form, Lang.as("详情描述"), "description_").setRows(4)
                    .setPlaceholder(Lang.as("请输入详情描述"));
            page.addScriptFile("js/applyModify.js");
            page.addScriptCode(html -> {
                html.println("trPosition();");
            });
            UIFooter bottom = page.getFooter();
            bottom.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
            // readAll returns the submitted opera value; only "save" triggers an update, and any
            // other value just redisplays the form.
            String opera = form.readAll();
            if ("save".equals(opera)) {
                // The whole current form row is sent as a one-row DataSet, and the service reports
                // success as a boolean.
                boolean modify = CspServer.target(SvrIssueApplyAppend.class)
                        .modify(this, form.current().toDataSet());
                // The result message goes into the buffer rather than onto this page, because the
                // next step redirects; the redirect happens on success and on failure alike, so
                // refreshing the page does not save again.
                if (!modify) {
                    buff.setValue("msg", Lang.as("保存失败"));
                } else {
                    buff.setValue("msg", Lang.as("保存成功"));
                }
                return new RedirectPage(this)
                        .setUrl("FrmIssueApplyAppend.modify")
                        .put("applyNo", applyNo);
            }
            // 获取缓冲中的提示字眼
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    // 增加工单
    public IPage append() throws DataQueryException, PassportCheckException, DataValidateException {
        // Shows the create form with defaults. On save it calls the service and redirects to the
        // new ticket's edit page.
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssueApplyModify.css");
        page.addScriptFile("js/FrmIssueApplyAppend.js");
        // The buffer uses the ".modify" key, so the msg stored after a successful save is the one
        // the edit page reads after the redirect.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{this.getUserCode(), "FrmIssueApplyAppend.modify"});
        try {
            UIHeader header = page.getHeader();
            header.addLeftMenu("FrmIssueApplyAppend", Lang.as("工单登记管理"));
            header.setPageTitle(Lang.as("增加工单"));
            DataRow dataRow = new DataRow();
            // Defaults: the current session user as submitter, type 异常, urgency B and an empty
            // project.
            dataRow.setValue("apply_user_", this.getSession().getUserName());
            dataRow.setValue("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.异常);
            dataRow.setValue("urgency_", IssueApplyTotalEntity.ApplyTaskLevel.B.name());
            dataRow.setValue("project_", "");

            UIFormVertical form = page.createForm();
            form.setRecord(dataRow);
            form.setCssClass("modify");
            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
            // Title, submitter and type are marked required with a star; description, urgency,
            // remark and the recurring flag are optional.
            new StringField(form, Lang.as("标题"), "title_")
                    .setPlaceholder(Lang.as("请输入标题"))
                    .setRequired(true).setShowStar(true);
            new TextAreaField(form, Lang.as("详情描述"), "description_").setRows(3)
                    .setPlaceholder(Lang.as("请输入详情描述"));
            new StringField(form, Lang.as("提报人"), "apply_user_").setRequired(true).setShowStar(true);
            new OptionField(form, Lang.as("紧急程度"), "urgency_").
                    copyValues(IssueApplyTotalEntity.ApplyTaskLevel.getMap());
            new OptionField(form, Lang.as("工单类型"), "type_")
                    .copyValues(IssueApplyDetailEntity.ApplyTaskTypeEnum.values()).setRequired(true).setShowStar(true);
            new StringField(form, Lang.as("备注"), "remark_");
            new BooleanField(form, Lang.as("重复出现"), "recurring_");
            // Unlike modify, the return value of readAll is ignored, and the save is detected from
            // the raw opera request parameter.
            form.readAll();
            if ("save".equals(this.getRequest().getParameter("opera"))) {
                // On failure the form is returned with the error message and with the values just
                // read still bound to it.
                DataSet dataSet = CspServer.target(SvrIssueApplyAppend.class).append(this, form.current());
                if (dataSet.isFail(page::setMessage)) {
                    return page;
                }
                buff.setValue("msg", Lang.as("保存成功"));
                // The ticket number assigned by the service becomes the applyNo of the redirect.
                String applyNo = dataSet.getString("apply_no_");
                return new RedirectPage(this).setUrl("FrmIssueApplyAppend.modify")
                        .put("applyNo", applyNo);
            }
            // Shows and clears any pending message in the shared buffer, so it appears only once.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        } finally {
            buff.close();
        }
        // Reached only when no redirect or failure page was returned, after the finally block has
        // closed the buffer.
        return page;
    }

    /**
     * Passes the function id to the base class's default dispatch unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Encodes the five characters that are special in HTML text and in quoted attribute values, so
     * stored field values render literally inside the generated markup. Null becomes an empty
     * string rather than the text "null". For example, "a<b & 'c'" becomes "a&lt;b &amp;
     * &#39;c&#39;". Ampersand must stay in the switch, since it is the character that starts every
     * produced entity.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // The initial capacity equals the input length; the builder grows when an entity expands a
        // character, e.g. '<' becomes four characters.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&#39;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
