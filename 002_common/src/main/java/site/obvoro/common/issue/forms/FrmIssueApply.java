package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.mis.core.MultipartFiles.MultipartFileEnum;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.core.AlignEnum;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;

import com.google.zxing.WriterException;
import com.mongodb.client.gridfs.model.GridFSFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.qrcode.entity.QRCodeEntity;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity.ApplyTaskTypeEnum;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity.IssueApplyTypeEnum;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyTaskLevel;
import site.obvoro.common.issue.forms.ui.IssueMarkField;
import site.obvoro.common.issue.forms.ui.IssueStatusField;
import site.obvoro.common.issue.services.SvrIssueApply;
import site.obvoro.common.issue.services.SvrIssueApplyDetailLog;
import site.obvoro.common.issue.services.SvrIssueApplyProcessTraceReport;
import site.obvoro.common.issue.services.SvrIssueApplySearch;
import site.obvoro.common.issue.services.SvrIssueApplyTotalDownload;
import site.obvoro.common.issue.services.SvrIssueApplyTotalLog;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;
import site.obvoro.common.issue.utils.IssueCustomField;
import site.obvoro.common.issue.utils.IssueMarkFieldBuilder;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.CustomUploadField;
import site.obvoro.common.ui.FlipMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIFilesList;
import site.obvoro.common.my.forms.ui.Vine012Upload;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.qrcode.UIQrCode;
import site.obvoro.common.my.forms.ui.qrcode.UISavePicture;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.forms.ui.utils.FileIcon;
import site.obvoro.common.my.services.ObvoroOss;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.csp.api.ApiQRCode;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a Webform under module Task and guarded by the issue.ticket.manage permission. The
 * prototype scope makes Spring build a new instance on every lookup of this bean, so the injected
 * fields below are set per instance and the instance is not shared between lookups.
 */
@Webform(module = "Task", name = "工作任务管理", group = MenuGroupEnum.日常操作)
@Description("工作任务管理")
@Permission("issue.ticket.manage")
@Component
@Scope("prototype")
public class FrmIssueApply extends CustomForm {

    /**
     * Services injected by Spring. Every service call in the actions below passes this form as its
     * first argument, followed by a DataRow or DataSet of parameters, and each result is checked
     * with isFail before its rows are used.
     */
    @Autowired
    private SvrIssueApply svrIssueApply;
    @Autowired
    private SvrIssueApplyProcessTraceReport svrIssueApplyProcessTraceReport;
    @Autowired
    private SvrIssueApplyTotalLog svrIssueApplyTotalLog;
    @Autowired
    private SvrIssueApplyDetailLog svrIssueApplyDetailLog;
    @Autowired
    private SvrIssueApplySearch svrIssueApplySearch;
    @Autowired
    private SvrIssueApplyTotalDownload svrIssueApplyTotalDownload;
    /**
     * Used only by upImage, where host() is joined with a slash to the stored image key to build
     * the URL returned to the caller.
     */
    @Autowired
    private ObvoroOss obvoroOss;

    /**
     * Default list page. It builds the status overview links, a search form whose values persist
     * in the per-user buffer, runs the search and renders the rows as stacked blocks on a phone or
     * as a configurable grid on PC. It returns early with the service message when either the
     * status count or the search fails, and the buffer opened below is closed in the finally block
     * on every path, the early returns included.
     */
    @Override
    public IPage execute() throws DataValidateException, ServiceExecuteException, PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");
        page.addScriptFile("js/FrmIssueApply.js");
        // Fetches the overview numbers: the head carries the overall total and each row pairs a
        // status_ value with its count. The empty DataRow passes no filter, so these counts do not
        // follow the search form below and cover all tasks, as the sheet caption states.
        DataSet dataCount = svrIssueApply.countHeadByStatus(this, new DataRow());
        if (dataCount.isFail(page::setMessage)) {
            return page;
        }
        UIFooter footer = page.getFooter();
        // The add button appears only for users that pass hasApplyTotal. The same check in modify
        // decides whether the closing-user field gets a picker dialog, so both places must change
        // together if the rule changes.
        if (IssueApplyProcVerify.hasApplyTotal(this)) {
            footer.addButton(Lang.as("增加"), "FrmIssueApply.append");
        }
        UIToolbar toolBar = page.getToolBar();
        UISheetHelp help = new UISheetHelp(toolBar);
        help.addLine(Lang.as("需求分析延误"));
        help.addLine(Lang.as("黄色：延误12小时"));
        help.addLine(Lang.as("红色：延误18小时"));
        // Overview sheet. The first link lists every task by sending an empty status_ with
        // isOnline=1; the loop below then adds one link per status index, each labelled with its
        // configured name and count.
        UISheetUrl sheet = new UISheetUrl(toolBar);
        sheet.setCaption(Lang.as("数据概览（所有任务）"));
        UrlRecord url = sheet.addUrl();
        url.setSite("FrmIssueApply?status_=&isOnline=1");
        url.setName(String.join(":", Lang.as("全部"), dataCount.head().getString("total")));
        // statusData maps a status index written as a decimal string, such as "0", to its display
        // name. It is reused for the overview labels, the status filter options, the status column
        // and the isOnline checkbox label, so all of them show the configured names and not the
        // enum constant names.
        var vuiConfig = SpringBean.get(DefaultIssueApplyStatus.class);
        var statusData = vuiConfig.getDefaultIssueApplyStatusMap(this);
        // Walks the status indexes 0 to 6. Indexes below the ordinal of 已上线 link with isOnline=0,
        // while that status and every later one link with isOnline=1, the same flag the search
        // form offers as the checkbox for showing that status; a filter on such a status would
        // otherwise exclude its own rows.
        for (int i = 0; i < 7; i++) {
            String count;
            // locate moves the dataset cursor to the row for this status, so getString("count")
            // reads that row. When no row matches, the literal "0" is used, so a status absent
            // from the result reads, for example, the name for "3" followed by ":0" rather than a
            // value left over from another row.
            count = dataCount.locate("status_", i) ? dataCount.getString("count") : "0";
            if (i < ApplyStatusEnum.已上线.ordinal()) {
                url = sheet.addUrl();
                url.setSite("FrmIssueApply?status_=%s&isOnline=0", i);
                url.setName(String.join(":", statusData.get(Integer.toString(i)), count));
            } else {
                url = sheet.addUrl();
                url.setSite("FrmIssueApply?status_=%s&isOnline=1", i);
                url.setName(String.join(":", statusData.get(Integer.toString(i)), count));
            }
        }
        // 任务执行进度
        var processSheet = new UISheetUrl(toolBar);
        // Second sheet: its first link opens the progress report in a new window. On PC the
        // grid-configuration link is appended to this same sheet further down, once the grid and
        // its template id exist.
        url = processSheet.addUrl();
        url.setSite("FrmIssueApply.processReport");
        url.setName(Lang.as("任务执行进度跟进"));
        url.setTarget("_blank");
        // Department options for the filter tabs: departments at DeptLevel_ 8 that are not
        // disabled, fetched through a local service call before the buffer is opened. When none
        // come back the tab block is left out of the search form entirely.
        var fromRequest = DataRow.of("DeptLevel_", "8", "Disable_", false);
        DataSet deptSet = PdmServices.TAppDept.Download.callLocal(this, fromRequest).dataOut();
        // Per-user buffer for this list page. It supplies the apply_type_field_ and DeptCode_
        // defaults read below and the one-shot "msg" shown at the end, and it must be closed,
        // which the finally block does on every return path.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply");
        try {
            // Default search parameters before the form reads the request: the flag field falls
            // back to "apply_" when the buffer holds none, the date window runs from three months
            // before today to today on create_time_, and at most 500 rows are requested.
            var apply_type_field_ = page.getValue(buff, "apply_type_field_");
            DataRow paramIn = new DataRow();
            paramIn.setValue("apply_type_field_", Utils.isEmpty(apply_type_field_) ? "apply_" : apply_type_field_);
            paramIn.setValue("date_from_", new FastDate().inc(DateType.Month, -3));
            paramIn.setValue("date_to_", new FastDate());
            paramIn.setValue("date_field_", "create_time_");
            paramIn.setValue("MaxRecord_", 500);
            // A department code kept in the buffer preselects duty_dept_; an empty value leaves
            // the key unset, so no department filter is sent.
            var deptCode = page.getValue(buff, "DeptCode_");
            if (!Utils.isEmpty(deptCode))
                paramIn.setValue("duty_dept_", deptCode);

            // 搜索框
            VuiForm search = new VuiForm(page.getContent());
            // The form is bound to the buffer and to paramIn; the same paramIn object is later
            // handed to the search service, so the search receives the row the form was bound to.
            search.action("FrmIssueApply");
            search.buffer(buff);
            search.dataRow(paramIn);
            // Filter visibility depends on the device: on a phone the optional filters use 默认隐藏,
            // on PC 选择显示. The PC form also gets its own template id with a "_pc" suffix, so
            // "FrmIssueApply_execute_search" and "FrmIssueApply_execute_search_pc" keep separate
            // layouts.
            int display = ViewDisplay.默认隐藏.ordinal();
            var panelKey = String.join("_", this.getClass().getSimpleName(), "execute_search");
            search.templateId(panelKey);
            if (!this.isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                panelKey += "_pc";
                search.templateId(panelKey);
            }

            var defaultCol = search.defaultStyle();
            // Builds the department tab options with an empty key labelled 全部 first; LinkedHashMap
            // keeps that entry first and the departments after it in the order they were fetched.
            if (!deptSet.eof()) {
                var deptMap = new LinkedHashMap<String, String>();
                deptMap.put("", Lang.as("全部"));
                while (deptSet.fetch()) {
                    deptMap.put(deptSet.getString("Code_"), deptSet.getString("Name_"));
                }
                search.addBlock(new SsrFormStyleExtends()
                                .getSearchTabs("duty_dept_", "SearchText_", "MaxRecord_"))
                        .toMap(deptMap);
            }
            // Task number filter; it follows the device-dependent visibility chosen above, like
            // most filters here.
            search.addBlock(defaultCol.getString(Lang.as("任务号"), "apply_no_"))
                    .display(display);
            // Choices for which date column the date range applies to. The keys are the column
            // names sent as date_field_, and create_time_, the default set above, is the first
            // entry.
            var dateField = new LinkedHashMap<String, String>();
            dateField.put("create_time_", Lang.as("创建时间"));
            dateField.put("apply_date_", Lang.as("提报时间"));
            dateField.put("schedule_time_", Lang.as("预计完成时间"));
            dateField.put("practical_time_", Lang.as("实际完成时间"));
            search.addBlock(defaultCol.getString(Lang.as("范围类型"), "date_field_").toMap(dateField))
                    .display(display);
            search.addBlock(defaultCol.getDateRange(Lang.as("日期范围"), "date_from_", "date_to_"));
            // Project filter opens the project dialog, which fills both the code field project_
            // and the name field proName_ named in the field list.
            search.addBlock(defaultCol.getCodeName(Lang.as("项目"), "project_", new String[]{"dialog"})
                            .field("project_,proName_"))
                    .option("_dialog", "showIssueProjectDialog('proName_','project_')")
                    .display(display);
            // Priority options: an empty key meaning all, then A, B and C in that order, each
            // labelled with its enum name.
            var levelMap = new LinkedHashMap<String, String>();
            levelMap.put("", Lang.as("全部"));
            levelMap.put(ApplyTaskLevel.A.name(), ApplyTaskLevel.A.name());
            levelMap.put(ApplyTaskLevel.B.name(), ApplyTaskLevel.B.name());
            levelMap.put(ApplyTaskLevel.C.name(), ApplyTaskLevel.C.name());
            search.addBlock(defaultCol.getString(Lang.as("优先级"), "level_").toMap(levelMap))
                    .display(display);
            search.addBlock(defaultCol.getString(Lang.as("提报人"), "apply_user_")).display(display);
            search.addBlock(defaultCol.getString(Lang.as("提报企业"), "apply_dept_")).display(display);
            // 状态
            search.addBlock(defaultCol.getString(Lang.as("任务状态"), "status_")
                            .toMap("", Lang.as("全部"))
                            .toMap(statusData))
                    .display(display);

            // 收集类型
            Map<String, String> typeData = new LinkedHashMap<>();
            // Type options keyed by the ordinal as a string, for example "0" for the first
            // constant, with the constant name as the initial label; the map is passed through
            // Lang.get for the enum class and appended after an empty 全部 entry. These keys match
            // the ordinal stored in type_, which the PC grid also shows.
            for (ApplyTaskTypeEnum e : ApplyTaskTypeEnum.values()) {
                typeData.put(String.valueOf(e.ordinal()), e.name());
            }
            typeData = Lang.get(ApplyTaskTypeEnum.class, typeData);
            var typeMap = new LinkedHashMap<String, String>();
            typeMap.put("", Lang.as("全部"));
            typeMap.putAll(typeData);
            search.addBlock(defaultCol.getString(Lang.as("任务类型"), "type_")
                            .toMap(typeMap))
                    .display(ViewDisplay.默认隐藏.ordinal());

            // Responsible, closing and reviewing user filters all use the shared salesman dialog
            // from DialogConfig. Only the closing-user filter follows the device-dependent
            // visibility; the other two always start hidden.
            search.addBlock(defaultCol.getCodeName(Lang.as("责任人员"), "duty_user_"
                            , DialogConfig.showsalesmanDialog()))
                    .display(ViewDisplay.默认隐藏.ordinal());
            search.addBlock(defaultCol.getCodeName(Lang.as("结案人员"), "auditor_"
                            , DialogConfig.showsalesmanDialog()))
                    .display(display);
            search.addBlock(defaultCol.getCodeName(Lang.as("复核人员"), "recheck_user_"
                            , DialogConfig.showsalesmanDialog()))
                    .display(ViewDisplay.默认隐藏.ordinal());
            // The isOnline checkbox label is built from the configured name of the 已上线 status, so
            // it reads 显示 followed by that name; it pairs with the isOnline flag carried by the
            // overview links.
            search.addBlock(defaultCol.getBoolean(String.format(Lang.as("显示%s"), statusData.get(Integer.toString(ApplyStatusEnum.已上线.ordinal()))), "isOnline"))
                    .display(display);
            search.addBlock(defaultCol.getBoolean(Lang.as("只显示预警"), "only_warn_")).display(ViewDisplay.默认隐藏.ordinal());
            search.addBlock(defaultCol.getString(Lang.as("任务分类"), "apply_classify_")).display(ViewDisplay.默认隐藏.ordinal());

            // Order matters: every block is added before loadConfig and readAll, and readAll runs
            // before the search call so the submitted filter values are in place when paramIn is
            // sent to the service.
            search.loadConfig(this);
            search.strict(false);
            search.readAll(getRequest(), "submit");

            // Runs the task search with the filled parameter row; on failure the message is shown
            // on the page and neither layout is built.
            DataSet dataSet = svrIssueApply.search(this, paramIn);
            if (dataSet.isFail(page::setMessage)) {
                return page;
            }
            // Shared by both layouts: builder renders the mark icons for a row keyed by apply_no_,
            // and customField renders the expected completion time from schedule_time_ and
            // status_. Both read the current row while the layout walks the dataset.
            var builder = new IssueMarkFieldBuilder(IssueApplyTypeEnum.工单, "apply_no_");
            var customField = new IssueCustomField(dataSet);
            // Phone layout: every record becomes a stack of blocks. The lambdas passed to the
            // blocks run later, once per row while the chunk walks dataSet, which is why they read
            // dataSet.getString or dataSet.current() at call time instead of capturing values now.
            if (this.isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.strict(false);
                chunk.dataSet(dataSet);

                SsrBlockStyleDefault defaultStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();
                // 上级任务号显示
                VuiBlock310101 block300101 = new VuiBlock310101(chunk);
                // First block pairs the row index with the parent task number, linked to the
                // parent's edit page through the applyNo parameter that modify reads.
                block300101.slot0(defaultStyle.getIt());
                // 上级任务号
                block300101.slot1(defaultStyle
                        .getRowString(Lang.as("上级任务号"), "parent_")
                        .url(() -> {
                            return UrlRecord.builder("FrmIssueApply.modify")
                                    .put("applyNo", dataSet.getString("parent_"))
                                    .build()
                                    .getUrl();
                        }));

                // 任务号
                var blockBuilder = new VuiBlock1101(chunk);
                // Task number cell: empty when apply_no_ is empty; otherwise the classification in
                // brackets when there is one, a space, and a link to the edit page. For example
                // classification X gives "[X]" before the link; with no classification the span
                // gets no text and only the space precedes the link.
                blockBuilder.slot0(chunkStyle.getCustomRowString(Lang.as("任务号"), "apply_no_", () -> {
                    if (Utils.isEmpty(dataSet.getString("apply_no_")))
                        return "";
                    UIUrl applyNoLabel = new UIUrl(null);
                    applyNoLabel.setText(dataSet.getString("apply_no_"))
                            .setSite("FrmIssueApply.modify")
                            .putParam("applyNo", dataSet.getString("apply_no_"));

                    UISpan applySpan = new UISpan(null);
                    if (!Utils.isEmpty(dataSet.getString("apply_classify_")))
                        applySpan.setText("[" + dataSet.getString("apply_classify_") + "]");

                    return applySpan.toString() + " " + applyNoLabel.toString();
                }));

                // 标题
                blockBuilder = new VuiBlock1101(chunk);
                // Title text is escaped with encodeHtml. Rows flagged recurring_ get a red bold
                // wrapper whose tooltip is the 重复出现 text, which is also escaped into the attribute
                // by the format string's single quotes only through encodeHtml of the title.
                blockBuilder.slot0(chunkStyle.getCustomRowString(Lang.as("标题"), "title_", () -> {
                    DataRow row = dataSet.current();
                    if (row.getBoolean("recurring_")) {
                        return String.format("<div style='color: red;font-weight: 600;' title='%s'>%s</div>",
                                Lang.as("重复出现"), encodeHtml(row.getString("title_")));
                    } else {
                        return encodeHtml(row.getString("title_"));
                    }

                }));
                // 任务状态
                var blockBuilder1 = new VuiBlock2101(chunk);
                // Status cell becomes an anchor calling the page script's updateStatus with the
                // task number, the raw status code, the project key and value, and the status
                // name. The visible text is the name looked up in statusData, for example the name
                // for "2" when status_ is 2.
                blockBuilder1.slot0(chunkStyle.getCustomRowString(Lang.as("任务状态"), "status_", () -> {
                    var mapStatus = dataSet.getString("status_");
                    var methodFormat = "<a href='javascript:updateStatus(\"%s\", \"%s\",\"%s\",\"%s\")'>%s</a>";
                    return String.format(methodFormat, dataSet.getString("apply_no_")
                            , mapStatus, dataSet.getString("project_key_")
                            , dataSet.getString("project_value_"), statusData.get(mapStatus)
                    );
                }));
                // 标记
                blockBuilder1.slot1(chunkStyle.getCustomRowString(Lang.as("标记"), "mark_", () -> {
                    return builder.build(dataSet.current());
                }));
                // 紧急程度
                blockBuilder1 = new VuiBlock2101(chunk);
                blockBuilder1.slot0(defaultStyle.getRowString(Lang.as("紧急程度"), "urgency_"));
                // 优先级
                blockBuilder1.slot1(defaultStyle.getRowString(Lang.as("优先级"), "level_"));
                // 项目
                blockBuilder1 = new VuiBlock2101(chunk);
                blockBuilder1.slot0(defaultStyle.getRowString(Lang.as("项目"), "proName_"));
                // 提报人
                blockBuilder1.slot1(chunkStyle.getCustomRowString(Lang.as("提报人"), "apply_user_", () -> encodeHtml(String.join("-"
                        , dataSet.getString("apply_dept_"), dataSet.getString("apply_user_")
                ))));
                // 责任人
                blockBuilder1 = new VuiBlock2101(chunk);
                blockBuilder1.slot0(defaultStyle.getRowString(Lang.as("责任人"), "duty_name_"));
                // 结案人
                blockBuilder1.slot1(defaultStyle.getRowString(Lang.as("结案人"), "auditor_name_"));
                // 责任部门
                blockBuilder = new VuiBlock1101(chunk);
                blockBuilder.slot0(defaultStyle.getRowString(Lang.as("责任部门"), "duty_dept__name"));
                // 创建用户
                blockBuilder = new VuiBlock1101(chunk);
                // Creator cell shows the creator's name and the create date separated by a space,
                // each escaped on its own.
                blockBuilder.slot0(chunkStyle.getCustomRowString(Lang.as("创建人"), "create_user_", () -> {
                    return String.format("%s %s", encodeHtml(dataSet.getString("create_user_name_")), encodeHtml(dataSet.getString("create_date_")));
                }));
                // 预计完成
                blockBuilder = new VuiBlock1101(chunk);
                // Expected completion comes from the same IssueCustomField helper the PC grid
                // uses, so both layouts format and colour it alike.
                blockBuilder.slot0(chunkStyle.getCustomRowString(Lang.as("预计完成"), "schedule_time_", () -> customField.buildScheduleTime("schedule_time_", "status_")));
                // 预计工时
                blockBuilder1 = new VuiBlock2101(chunk);
                blockBuilder1.slot0(defaultStyle.getRowString(Lang.as("预计工时"), "duration_"));
                // 下级数
                blockBuilder1.slot1(chunkStyle.getCustomRowString(Lang.as("下级数"), "child", () -> {
                    // The child count is coloured only when the task is not closed, has no
                    // children and the row carries warn_color_, whose value is used as the colour.
                    // For example child 0, an open status and warn_color_ "red" give a bold red 0,
                    // while child 2 prints a plain "2".
                    DataRow row = dataSet.current();
                    int current = row.getInt("child");
                    if ((row.getEnum("status_", ApplyStatusEnum.class) != ApplyStatusEnum.已关闭) && (current == 0) && (row.hasValue("warn_color_"))) {
                        String warnColor = row.getString("warn_color_");
                        return String.format("<div style='color: %s;font-weight: 600;'>%s</div>", warnColor, current);
                    } else {
                        return String.valueOf(current);
                    }
                }));
                // 需求完成状态
                blockBuilder1 = new VuiBlock2101(chunk);
                // Both this label and the progress label use the configured name of the 已上线 status
                // rather than a fixed text, so renaming that status renames these columns too.
                blockBuilder1.slot0(defaultStyle.getRowString(statusData.get(Integer.toString(ApplyStatusEnum.已上线.ordinal())), "need_finish"));

                // 完成状态
                blockBuilder1.slot1(chunkStyle.getCustomRowString(String.format(Lang.as("%s进度"), statusData.get(Integer.toString(ApplyStatusEnum.已上线.ordinal())))
                        , "need_percent", () -> {
                            // need_percent above zero prints with a percent sign, so 45 shows
                            // "45%"; zero or a negative value prints nothing.
                            int percent = dataSet.getInt("need_percent");
                            if (percent > 0) {
                                return percent + "%";
                            } else {
                                return "";
                            }
                        }));
            } else {
                // PC layout: a grid with a FlipMutiPage pager and the fixed template id
                // FrmIssueApply.execute_grid_. Its saved layout is loaded only after every block
                // has been added, near the end of this branch.
                VuiGrid grid = new VuiGrid(page.getContent());
                grid.strict(false);
                grid.setPage(new FlipMutiPage());
                grid.templateId("FrmIssueApply.execute_grid_");

                SsrGridStyleDefault defaultColign = grid.defaultStyle();
                SsrGridStyleCommon styleCommon = new SsrGridStyleCommon();
                grid.dataSet(dataSet);
                grid.addBlock(defaultColign.getIt(Lang.as("序"), 3));
                grid.addBlock(styleCommon.getCustomString(Lang.as("标记")
                        , "apply_no_"
                        , () -> {
                            // Same mark rendering as the phone layout, built from the whole
                            // current row.
                            return builder.build(dataSet.current());
                        }
                        , 5));
                // Parent link is built per row from parent_ and opens in a new tab through the
                // _target option.
                grid.addBlock(defaultColign.getString(Lang.as("上级任务号"), "parent_", 5)
                                .url(() -> new UrlRecord().setSite("FrmIssueApply.modify")
                                        .putParam("applyNo", dataSet.getString("parent_"))
                                        .getUrl()))
                        .option("_target", "_blank");
                // Same task-number rendering as the phone layout, so both show the classification
                // prefix the same way; a change to one should be mirrored in the other.
                grid.addBlock(styleCommon.getCustomString(Lang.as("任务号"), "apply_no_", () -> {
                    if (Utils.isEmpty(dataSet.getString("apply_no_")))
                        return "";
                    UIUrl applyNoLabel = new UIUrl(null);
                    applyNoLabel.setText(dataSet.getString("apply_no_"))
                            .setSite("FrmIssueApply.modify")
                            .putParam("applyNo", dataSet.getString("apply_no_"));

                    UISpan applySpan = new UISpan(null);
                    if (!Utils.isEmpty(dataSet.getString("apply_classify_")))
                        applySpan.setText("[" + dataSet.getString("apply_classify_") + "]");

                    return applySpan.toString() + " " + applyNoLabel.toString();
                }, 5));
                grid.addBlock(defaultColign.getString(Lang.as("紧急程度"), "urgency_", 2).align(AlginEnum.center));
                // type_ holds the ordinal that the type filter uses as its key; toList receives
                // every ApplyTaskTypeEnum constant in declaration order.
                grid.addBlock(defaultColign.getNumber(Lang.as("类型"), "type_", 3).toList(ApplyTaskTypeEnum.values()).align(AlginEnum.center));
                grid.addBlock(defaultColign.getString(Lang.as("优先级"), "level_", 3).align(AlginEnum.center));
                grid.addBlock(styleCommon.getCustomString(Lang.as("提报人"), "apply_user_", () -> encodeHtml(String.join("-"
                        , dataSet.getString("apply_dept_")
                        , dataSet.getString("apply_user_"))), 6));
                grid.addBlock(defaultColign.getString(Lang.as("项目"), "proName_", 4)
                        .align(AlginEnum.center)
                );
                // Title column is left-aligned and escaped as on the phone, and recurring_ again
                // adds the red bold wrapper with the 重复出现 tooltip.
                grid.addBlock(styleCommon.getCustomString(Lang.as("标题"), "title_", () -> {
                    DataRow row = dataSet.current();
                    if (row.getBoolean("recurring_")) {
                        return String.format("<div style='color: red;font-weight: 600;' title='%s'>%s</div>",
                                Lang.as("重复出现"), encodeHtml(row.getString("title_")));
                    } else {
                        return encodeHtml(row.getString("title_"));
                    }
                }, 24, AlginEnum.left.name()));
                grid.addBlock(defaultColign.getString(Lang.as("责任部门"), "duty_dept__name", 4).align(AlginEnum.center));
                grid.addBlock(defaultColign.getString(Lang.as("责任人"), "duty_name_", 4)).display(ViewDisplay.默认隐藏.ordinal());
                // On PC the status text comes from toMap(statusData), and the url lambda wraps it
                // in the same updateStatus call used on the phone, here as a javascript: URL
                // instead of an anchor.
                grid.addBlock(defaultColign.getString(Lang.as("任务状态"), "status_", 4)
                        .url(() -> {
                            var mapStatus = dataSet.getString("status_");
                            var methodFormat = "javascript:updateStatus(\"%s\", \"%s\",\"%s\",\"%s\")";
                            return String.format(methodFormat
                                    , dataSet.getString("apply_no_")
                                    , mapStatus, dataSet.getString("project_key_")
                                    , dataSet.getString("project_value_")
                                    , statusData.get(mapStatus));
                        })
                        .align(AlginEnum.center)
                        .toMap(statusData));
                grid.addBlock(defaultColign.getString(Lang.as("提报时间"), "apply_date_", 6).align(AlginEnum.center)).display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(defaultColign.getString(Lang.as("实际完成"), "practical_time_", 6).align(AlginEnum.center)).display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(styleCommon.getCustomString(Lang.as("预计完成"), "schedule_time_", () ->
                        customField.buildScheduleTime("schedule_time_", "status_"), 6));
                grid.addBlock(defaultColign.getString(Lang.as("预计工时"), "duration_", 4));

                //下级数
                grid.addBlock(styleCommon.getCustomString(Lang.as("下级数"), "child", () -> {
                    // Same warning rule as the phone layout: coloured only for tasks that are not
                    // closed, have no children and carry warn_color_.
                    DataRow row = dataSet.current();
                    int current = row.getInt("child");
                    if ((row.getEnum("status_", ApplyStatusEnum.class) != ApplyStatusEnum.已关闭) && (current == 0) && (row.hasValue("warn_color_"))) {
                        String warnColor = row.getString("warn_color_");
                        return String.format("<div style='color: %s;font-weight: 600;'>%s</div>", warnColor, current);
                    } else {
                        return String.valueOf(current);
                    }
                }, 4));
                grid.addBlock(defaultColign.getString(statusData.get(Integer.toString(ApplyStatusEnum.已上线.ordinal())), "need_finish", 4).align(AlginEnum.center));
                grid.addBlock(styleCommon.getCustomString(String.format(Lang.as("%s进度"), statusData.get(Integer.toString(ApplyStatusEnum.已上线.ordinal())))
                        , "need_percent", () -> {
                            // Same rule as on the phone: a positive need_percent gets a percent
                            // sign and anything else prints empty.
                            int percent = dataSet.getInt("need_percent");
                            if (percent > 0) {
                                return percent + "%";
                            } else {
                                return "";
                            }
                        }, 4));
                grid.addBlock(defaultColign.getString(Lang.as("备注"), "remark_", 6)).display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(defaultColign.getString(Lang.as("复核人"), "recheck_user_name_", 4)).display(ViewDisplay.默认隐藏.ordinal());
                grid.addBlock(defaultColign.getString(Lang.as("结案人"), "auditor_name_", 4)).display(ViewDisplay.默认隐藏.ordinal());
                // Creator cell puts the escaped name and date on two lines; the column starts
                // hidden and can be shown through the grid configuration.
                grid.addBlock(styleCommon.getCustomString(Lang.as("创建人"), "create_user_"
                        , () -> String.format("%s</br>%s"
                                , encodeHtml(dataSet.getString("create_user_name_")), encodeHtml(dataSet.getString("create_date_"))), 6))
                        .display(ViewDisplay.默认隐藏.ordinal());
                // 操作按钮
                grid.addBlock(styleCommon.getCustomString(Lang.as("操作"), "opera", () -> {
                    // Per-row operation links: 内容 opens the edit page with applyNo, 跟踪 opens
                    // trackIssueByApplyNo with apply_no_, both in new tabs. The two targets use
                    // different parameter names, matching the key each action reads through its
                    // buffer.
                    String trackUrl = UrlRecord.builder("FrmIssueApply.trackIssueByApplyNo")
                            .put("apply_no_", dataSet.getString("apply_no_"))
                            .build()
                            .getUrl();
                    String modifyUrl = UrlRecord.builder("FrmIssueApply.modify")
                            .put("applyNo", dataSet.getString("apply_no_"))
                            .build()
                            .getUrl();
                    return String.format("<a href='%s' target='_blank'>%s</a> | <a href='%s' target='_blank'>%s</a>"
                            , modifyUrl, Lang.as("内容"), trackUrl, Lang.as("跟踪"));
                } , 5));
                // The saved grid layout is loaded after every column exists, and the 表格配置 link
                // hands the grid's template id to showSsrConfigDialog, so the dialog edits the
                // same layout this page loads.
                grid.loadConfig(this);
                processSheet.addUrl(UrlRecord.create(String.format("javascript:showSsrConfigDialog('%s');", grid.templateId()), Lang.as("表格配置")));
            }
            // A pending buffer message is shown once and blanked, so reloading the page does not
            // repeat it.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Create page. An optional parent request parameter makes it a child-task form prefilled from
     * that parent. It opens the buffer named FrmIssueApply.modify, the one modify reads, so the
     * 保存成功 message written here is displayed by modify after the redirect.
     */
    public IPage append() throws DataQueryException, PassportCheckException, DataValidateException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssueApplyModify.css");
        page.addScriptFile("js/FrmIssueApply.js");

        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.modify");
        try {
            String parent = this.getRequest().getParameter("parent");
            // 修改标题菜单
            UIHeader header = page.getHeader();
            // The back link returns to the parent's edit page when a parent is given, otherwise to
            // the task list.
            if (Utils.isNotEmpty(parent)) {
                header.addLeftMenu("FrmIssueApply.modify?applyNo=" + parent, Lang.as("任务内容"));
            } else {
                header.addLeftMenu("FrmIssueApply", Lang.as("工作任务管理"));
            }
            header.setPageTitle(Lang.as("增加任务"));
            // 下载现有信息
            DataRow dataRow = new DataRow();
            // Child-task defaults are copied field by field from the parent: project code and
            // name, title, responsible department and user with their names, submitter, urgency
            // and type. Other fields start empty, and a failed parent lookup stops here with its
            // message.
            if (Utils.isNotEmpty(parent)) {
                DataSet dataSet = svrIssueApplyTotalDownload.execute(this, DataRow.of("apply_no_", parent).toDataSet());
                if (dataSet.isFail(page::setMessage)) {
                    return page;
                }
                dataRow.setValue("pro_name_", dataSet.getValue("pro_name_"));
                dataRow.setValue("project_", dataSet.getValue("project_"));
                dataRow.setValue("title_", dataSet.getValue("title_"));
                dataRow.setValue("duty_dept_", dataSet.getValue("duty_dept_"));
                dataRow.setValue("duty_dept_name_", dataSet.getValue("duty_dept_name_"));
                dataRow.setValue("duty_user_", dataSet.getValue("duty_user_"));
                dataRow.setValue("duty_user_name_", dataSet.getValue("duty_user_name_"));
                dataRow.setValue("apply_user_", dataSet.getValue("apply_user_"));
                dataRow.setValue("urgency_", dataSet.getValue("urgency_"));
                dataRow.setValue("type_", dataSet.getValue("type_"));
            } else {
                // A new top-level task defaults to urgency B, the session user's name as submitter
                // and type 需求.
                dataRow.setValue("urgency_", ApplyTaskLevel.B.name());
                dataRow.setValue("apply_user_", this.getSession().getUserName());
                dataRow.setValue("type_", ApplyTaskTypeEnum.需求);
            }
            // 创建表单
            UIFormVertical form = page.createForm();
            form.setAction("FrmIssueApply.append");
            form.setRecord(dataRow);
            form.setCssClass("modify");
            // parent_ is written after setRecord so it lands in the form's current row; when the
            // request has no parent the value stored is the null that getParameter returned.
            form.current().setValue("parent_", parent);
            // The save button submits this form passing "save", which the opera check below looks
            // for.
            page.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
            // 拆分1： 上级任务号
            new StringField(form, Lang.as("上级任务号"), "parent_")
                    .setReadonly_2(true);
            // 拆分2：项目
            new StringField(form, Lang.as("项目"), "pro_name_")
                    .setDialog("showIssueProjectDialog", new String[]{"project_"})
                    .setReadonly_2(true)
                    .setRequired(true)
                    .setShowStar(true);
            // Hidden project_ holds the code chosen through the project dialog, while the
            // read-only pro_name_ beside it shows the name; the dialog is told to fill project_.
            new StringField(form, Lang.as("项目"), "project_")
                    .setHidden(true);
            // 拆分3：标题
            new TextAreaField(form, Lang.as("标题"), "title_")
                    .setRows(3)
                    .setPlaceholder(Lang.as("请输入标题"))
                    .setRequired(true)
                    .setShowStar(true);
            // 拆分4：责任部门
            new CodeNameField(form, Lang.as("责任部门"), "duty_dept_")
                    .setNameField("duty_dept_name_")
                    .setDialog("showDepartmentDialog")
                    .setRequired(true)
                    .setShowStar(true)
                    .readonly();
            // 拆分5：责任人
            new CodeNameField(form, Lang.as("责任人"), "duty_user_")
                    .setNameField("duty_user_name_")
                    .setDialog(DialogConfig.showsalesmanDialog())
                    .readonly();
            // 拆分6：详情描述、提报人
            new TextAreaField(form, Lang.as("详情描述"), "description_")
                    .setRows(3)
                    .setPlaceholder(Lang.as("请输入详情描述"));
            // Submitter is required and prefilled, from the parent or from the session user, so
            // the form normally opens with it filled.
            new StringField(form, Lang.as("提报人"), "apply_user_")
                    .setRequired(true)
                    .setShowStar(true);
            // 拆分7：紧急程度
            new OptionField(form, Lang.as("紧急程度"), "urgency_")
                    .copyValues(ApplyTaskLevel.getMap());
            new OptionField(form, Lang.as("任务类型"), "type_")
                    .copyValues(ApplyTaskTypeEnum.values())
                    .setRequired(true)
                    .setShowStar(true);
            new StringField(form, Lang.as("备注"), "remark_");
            new BooleanField(form, Lang.as("重复出现"), "recurring_");
            // 获取前端
            form.readAll();
            // readAll runs before the opera check so the saved row holds the submitted values;
            // without opera=save the form is only rendered.
            String opera = this.getRequest().getParameter("opera");
            if ("save".equals(opera)) {
                // On success the new task number comes back in apply_no_ and the browser is
                // redirected to its edit page, so refreshing does not post the form again.
                DataSet dataSet = svrIssueApply.append(this, form.current());
                if (dataSet.isFail(page::setMessage))
                    return page;
                buff.setValue("msg", Lang.as("保存成功"));
                String applyNo = dataSet.getString("apply_no_");
                return new RedirectPage(this).setUrl("FrmIssueApply.modify").put("applyNo", applyNo);
            }

            // Any message left in the shared modify buffer is shown once here and then blanked.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Edit page for one task. It loads the task head and its related rows, builds the info,
     * attachment and QR links, the edit form, a status history grid, a grid of the related rows,
     * the attachment list and, for heads flagged apply_ or requirement_, an add-sub-task button. A
     * submitted save goes to modifyApply and redirects back here with the result message in the
     * buffer.
     */
    public IPage modify() throws DataValidateException, DataQueryException, PassportCheckException, ServiceExecuteException {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");
        page.addCssFile("css/FrmIssueApplyModify.css");
        if (!isPhone()) {
            page.addCssFile("css/FrmIssueApplyModify-pc.css");
        }
        page.addScriptFile("js/FrmIssueApply.js");
        page.addCssFile("css/FrmIssue.css");
        page.addScriptFile("js/clipboard.min.js");
        page.addScriptFile("js/ckeditor/ckeditor.js");
        UIToolbar toolbar = page.getToolBar(this);
        // Help lines describe the 36 and 42 hour thresholds that the child-count column below
        // applies to the head's review time.
        UISheetHelp help = new UISheetHelp(toolbar);
        help.addLine(Lang.as("任务分析延误"));
        help.addLine(Lang.as("黄色：延误36小时"));
        help.addLine(Lang.as("红色：延误42小时"));

        // Computed once before the buffer is opened; it decides whether the closing-user field
        // gets a picker, as the add button on the list page does.
        boolean hasApplyTotal = IssueApplyProcVerify.hasApplyTotal(this);

        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.modify");
        try {
            // applyNo comes through page.getValue with this buffer; append, the save redirect
            // below, the QR parser and several link builders all reach this page with an applyNo
            // parameter.
            String applyNo = page.getValue(buff, "applyNo");
            // The head holds the task itself and the rows of the same dataset feed the grid
            // further down. On failure only the message is shown.
            DataSet dataSet = svrIssueApply.downloadAllApply(this, DataRow.of("apply_no_", applyNo));
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }
            DataRow head = dataSet.head();
            UIHeader header = page.getHeader();
            // The back link goes to the parent task when parent_ is set, otherwise to the task
            // list.
            if (head.hasValue("parent_")) {
                header.addLeftMenu("FrmIssueApply.modify?applyNo=" + head.getString("parent_"), Lang.as("任务内容"));
            } else {
                header.addLeftMenu("FrmIssueApply", Lang.as("工作任务管理"));
            }
            header.setPageTitle(Lang.as("内容"));

            // True for the creator or a super user; only they get the reviewer picker and may
            // change required_recheck_.
            boolean isCreatedUser = getUserCode().equals(head.getString("create_user_")) || this.isSuperUser();
            Datetime createDate = head.getDatetime("create_time_");
            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption(Lang.as("基本信息"));
            section.addLine(Lang.as("提报企业：%s"), head.getString("apply_dept_"));
            section.addLine(Lang.as("建档人员：%s"), head.getString("AppUser_"));
            section.addLine(Lang.as("建档时间：%s"), createDate);
            section.addLine(Lang.as("更新人员：%s"), head.getString("UpdateUser_"));
            section.addLine(Lang.as("更新时间：%s"), head.getDatetime("update_time_"));

            // The attachment list is fetched once and used twice: its size labels the 查看附件 link
            // and the same dataset fills the file list near the end.
            MyOss myOss = new MyOss(this);
            DataSet downloadSet = myOss.getFileLinkList(applyNo, true);
            int length = downloadSet.size();
            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            UrlRecord url = sheetUrl.addUrl();
            url.setName(String.format("%s(<span style='color: red'>%d</span>)", Lang.as("查看附件"), length))
                    .setSite("FrmIssueApply.upload")
                    .putParam("applyNo", applyNo)
                    .setTarget("_blank");
            // 二维码判断
            ApiQRCode apiQRCode = CspServer.target(ApiQRCode.class);
            // Looks for an enabled long-lived code registered for parsingQRCode whose data matches
            // this task, with the same criteria getQRCode uses, so the link reads 生成任务码 when
            // getQRCode will create a code and 查看任务码 when it will reuse one.
            DataSet dataSet2 = apiQRCode.search(this, DataRow.of(
                    "class_", this.getClass().getSimpleName() + ".parsingQRCode",
                    "like_data_", applyNo,
                    "status_", QRCodeEntity.QRStatus.启用,
                    "is_long_", true)
            );
            url = sheetUrl.addUrl();
            url.setName(dataSet2.eof() ? Lang.as("生成任务码") : Lang.as("查看任务码"))
                    .setSite("FrmIssueApply.getQRCode")
                    .putParam("applyNo", applyNo);

            // Status names here come from the project-specific map for the head's project_, not
            // from the default map used by the list page.
            var vuiConfig = SpringBean.get(DefaultIssueApplyStatus.class);
            var statusData = vuiConfig.getProjectStatusMap(this, head.getString("project_"));
            // 创建表单
            UIFormVertical form = page.createForm();
            form.setCSSClass("modify");
            form.setRecord(head);
            // The form id is fixed to "search" and registered as the page's search waiting id; the
            // save button below submits the form by that id.
            form.setId("search");
            page.setSearchWaitingId(form.getId());
            new StringField(form, "class_", "class_").setHidden(true);
            new StringField(form, Lang.as("审核状态"), "isAgree_").setHidden(true);
            new StringField(form, Lang.as("上级任务号"), "parent_").setReadonly_2(true);
            new StringField(form, Lang.as("任务号"), "apply_no_").setReadonly_2(true);
            new StringField(form, Lang.as("任务分类"), "apply_classify_").setReadonly_2(true);
            new StringField(form, Lang.as("标题"), "title_").setPlaceholder(Lang.as("请输入标题"));
            new TextAreaField(form, Lang.as("详情描述"), "description_")
                    .setRows(4)
                    .setPlaceholder(Lang.as("请输入详情描述"));
            // Passes 205 to initDescription when the head is neither apply_ nor requirement_,
            // otherwise 100.
            page.addScriptCode(html -> {
                html.println("initDescription(\"%s\");", (!head.getBoolean("apply_") && !head.getBoolean("requirement_")) ? 205 : 100);
            });
            // Status field options are the project-specific status names; the field also receives
            // the task number.
            new IssueStatusField(form, Lang.as("任务状态"), "status_", applyNo)
                    .copyValues(statusData);
            page.addScriptCode(html -> {
                html.print("widthStyle('status_');");
            });
            new StringField(form, Lang.as("提报时间"), "apply_date_")
                    .setReadonly_2(true)
                    .setPattern("\\d{4}-\\d{2}-\\d{2}");
            new DateField(form, Lang.as("预计完成"), "schedule_time_")
                    .setPattern("\\d{4}-\\d{2}-\\d{2}")
                    .setReadonly_2(true);
            new DateField(form, Lang.as("实际完成"), "practical_time_")
                    .setPattern("\\d{4}-\\d{2}-\\d{2}")
                    .setReadonly_2(true);
            new StringField(form, Lang.as("项目"), "proName_")
                    .setDialog("showIssueProjectDialog", new String[]{"project_"})
                    .setReadonly_2(true);
            new StringField(form, Lang.as("项目"), "project_").setHidden(true);
            new CodeNameField(form, Lang.as("责任部门"), "duty_dept_")
                    .setDialog("showDepartmentDialog")
                    .readonly();
            new DoubleField(form, Lang.as("预计工时"), "duration_");
            new OptionField(form, Lang.as("任务类型"), "type_")
                    .copyValues(ApplyTaskTypeEnum.values());
            new OptionField(form, Lang.as("优先级"), "level_")
                    .copyValues(ApplyTaskLevel.getMap());
            // The approval opinion stays hidden while empty and is shown read-only once it has
            // text.
            AbstractField rsfd = new StringField(form, Lang.as("审批意见"), "reason_");
            if (head.getString("reason_").isEmpty()) {
                rsfd.setHidden(true);
            } else {
                rsfd.setReadonly_2(true);
            }
            new StringField(form, Lang.as("提报人"), "apply_user_");
            // The reviewer picker is offered only to the creator or a super user, the
            // responsible-user picker to everyone, and the closing-user picker only when
            // hasApplyTotal passed.
            CodeNameField cfield = new CodeNameField(form, Lang.as("复核人员"), "recheck_user_");
            if (isCreatedUser) {
                cfield.setDialog(DialogConfig.showsalesmanDialog());
            }
            cfield = new CodeNameField(form, Lang.as("责任人"), "duty_user_");
            cfield.setDialog(DialogConfig.showsalesmanDialog());
            cfield = new CodeNameField(form, Lang.as("结案人员"), "auditor_");
            if (hasApplyTotal) {
                cfield.setDialog(DialogConfig.showsalesmanDialog());
            }
            new BooleanField(form, Lang.as("重复出现"), "recurring_");
            // 非创建人时只读: 复核人员是否必填
            new BooleanField(form, Lang.as("复核人员是否必填"), "required_recheck_").setReadonly_2(!isCreatedUser);
            // The three mark checkboxes take their state from type1_, type2_ and type3_ of the
            // head.
            IssueMarkField issueMark = new IssueMarkField(form, Lang.as("标记"), "types_", applyNo);
            issueMark.setStarCheck(head.getBoolean("type1_"));
            issueMark.setMoonCheck(head.getBoolean("type2_"));
            issueMark.setSunCheck(head.getBoolean("type3_"));
            new StringField(form, Lang.as("备注"), "remark_").setHidden(true);
            // A head without urgency defaults to B, the same default append gives new tasks.
            if (!form.current().hasValue("urgency_"))
                form.current().setValue("urgency_", ApplyTaskLevel.B.name());

            page.addScriptFile("js/applyModify.js");
            page.addScriptCode((html) -> {
                html.println("trPosition();");
            });
            // Mark builder type: 需求 by default, 任务 when the head is a requirement. The row's task
            // number is supplied through a lambda here instead of the field name used on the list
            // page.
            IssueApplyTypeEnum typeEnum = IssueApplyTypeEnum.需求;
            if (head.getBoolean("requirement_"))
                typeEnum = IssueApplyTypeEnum.任务;
            var markFieldBuilder = new IssueMarkFieldBuilder(typeEnum
                    , (row) -> row.getString("apply_no_"));
            var issueCustomField = new IssueCustomField(dataSet);

            UIFooter bottom = page.getFooter();
            bottom.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));

            // The status log lookup adds corp_no_ only when the head has create_corp_no_, so tasks
            // without it are looked up by number alone.
            DataRow dwData = new DataRow().setValue("apply_no_", applyNo);
            if (head.hasValue("create_corp_no_"))
                dwData.setValue("corp_no_", head.getString("create_corp_no_"));
            DataSet statusLog = svrIssueApplyTotalLog.searchStatusLog(this, dwData);
            // The history grid is built only when there is at least one status change.
            if (!statusLog.eof()) {
                DataGrid gridLog = new DataGrid(page.getContent());
                gridLog.setDataSet(statusLog);
                DateTimeField fdChangeTime = new DateTimeField(gridLog, Lang.as("处理时间"), "change_time_", 4);
                // Shows the time when the change falls on the current month and day, otherwise the
                // date, with the full date and time in the second span of the hover box.
                fdChangeTime.createText((k, v) -> {
                    Datetime changeTime = k.getDatetime("change_time_");
                    v.println("<div class='hoverBox'><span>%s</span><span>%s</span></div>",
                            changeTime.getMonthDay().equals(new Datetime().getMonthDay()) ? changeTime.getTime() : changeTime.getDate(),
                            changeTime.toString());
                });
                AbstractField content = new StringField(gridLog, Lang.as("处理进度"), "content_", 4).setAlign("center");
                AbstractField user = new StringField(gridLog, Lang.as("操作人员"), "change_user_", 3).setAlign("center");
                StringField sfdRemark = new StringField(gridLog, Lang.as("备注"), "remark_", 10);
                // On a phone each history field gets its own table line: time, user, progress,
                // then remark.
                if (this.getClient().isPhone()) {
                    gridLog.addLine().addItem(fdChangeTime).setTable(true);
                    gridLog.addLine().addItem(user).setTable(true);
                    gridLog.addLine().addItem(content).setTable(true);
                    gridLog.addLine().addItem(sfdRemark).setTable(true);
                }
            }

            if (!dataSet.eof()) {
                DataGrid grid = new DataGrid(page.getContent());
                grid.setDataSet(dataSet);

                AbstractField it = new ItField(grid).setShortName("").setAlign("center");
                AbstractField mark = new StringField(grid, Lang.as("标记"), "mark_",  3)
                        .createText((k, v) -> {
                            v.print(markFieldBuilder.build(k));
                        }).setAlign(AlignEnum.Center.name());

                AbstractField level = new StringField(grid, Lang.as("优先级"), "level_", 2).setAlign("center");
                AbstractField fdType = new StringField(grid, Lang.as("类型"), "type_name", 2).setAlign("center");

                AbstractField fdNo = new StringField(grid, Lang.as("标题"), "title_", 13).setShortName("");
                // Status text is the configured name; it turns green when that name equals the
                // enum constant name 已关闭, otherwise black.
                AbstractField fdStatus = new StringField(grid, Lang.as("状态"), "status_name", 2).setAlign("center")
                        .createText((k, v) -> {
                            String color = "black";
                            var status = statusData.get(k.getString("status_"));
                            if (ApplyStatusEnum.已关闭.name().equals(status)) {
                                color = "green";
                            }
                            v.print("<font style='color: %s;'>%s</font>", color, status);
                        });
                // Submitter shows department and user joined by a dash when both are set;
                // otherwise each is printed as it is, escaped, so the one that is set appears
                // alone.
                AbstractField bringUser = new StringField(grid, Lang.as("提报人员"), "apply_user_", 3).createText((k, v) -> {
                    if (k.hasValue("apply_dept_") && k.hasValue("apply_user_")) {
                        v.print(encodeHtml(String.join("-", k.getString("apply_dept_"),
                                k.getString("apply_user_"))));
                    } else {
                        v.print(encodeHtml(k.getString("apply_dept_"))).print(encodeHtml(k.getString("apply_user_")));
                    }
                });

                AbstractField fdRemark = new StringField(grid, Lang.as("备注"), "remark_", 5);
                AbstractField scheduleTime = new DateField(grid, Lang.as("预计完成"), "schedule_time_", 4)
                        .createText((ds, html) -> {
                            html.print(issueCustomField.buildScheduleTime("schedule_time_", "status_"));
                        });

                AbstractField fdSchedu = new StringField(grid, Lang.as("预计工时"), "duration_", 3);

                //下级数
                AbstractField fdNum = new DoubleField(grid, Lang.as("下级数"), "issue_num_", 2).createText((ds, html) -> {
                    // For rows that are not closed, and only when the head has review_time_, the
                    // child count is coloured by hours since that review: 42 or more red, 36 or
                    // more gold, fewer left uncoloured. For example a review 40 hours ago gives
                    // gold. The hours come from the head, so every unclosed row shares the same
                    // colour.
                    var statusName = statusData.get(ds.getString("status_"));
                    if (!ApplyStatusEnum.已关闭.name().equals(statusName) && head.hasValue("review_time_")) {
                        Datetime review_time = head.getDatetime("review_time_");
                        int subtract = new Datetime().subtract(DateType.Hour, review_time);
                        String color = "";
                        if (subtract >= 42) {
                            color = "red";
                        } else if (subtract >= 36) {
                            color = "gold";
                        }
                        html.print("<div style='color: %s;font-weight: 600;'>%s</div>", color,
                                dataSet.getInt("issue_num_"));
                    } else {
                        html.print(String.valueOf(ds.getInt("issue_num_")));
                    }
                });
                AbstractField fdFinish = new StringField(grid, statusData.get(Integer.toString(ApplyStatusEnum.已上线.ordinal())), "finish", 2).setAlign("center");
                AbstractField percent = new DoubleField(grid, Lang.as("进度%"), "percent", 2).setAlign("center");
                // bbs_id_ becomes the tid parameter of a thread view link with mod=viewthread,
                // opened in a new tab.
                AbstractField fdBBSID = new StringField(grid, Lang.as("BBS编号"), "bbs_id_", 3).createUrl((ds, urlRecord) -> {
                    urlRecord.setSite("http://bbs.example/forum.php")
                            .putParam("mod", "viewthread")
                            .putParam("tid", ds.getString("bbs_id_"))
                            .setTarget("_blank");
                });
                AbstractField duty_user_name = new StringField(grid, Lang.as("责任人员"), "duty_user_name", 3).setAlign("center");
                // Per-row operations: 内容 opens that row's edit page and 附件 its upload page, both
                // in new tabs.
                AbstractField fdDetail = new OperaField(grid, Lang.as("操作"), 6).setShortName("").createText((ds, html) -> {
                    UrlRecord map = UrlRecord.builder("FrmIssueApply.modify")
                            .put("applyNo", ds.getString("apply_no_"))
                            .build();

                    UrlRecord map3 = UrlRecord.builder("FrmIssueApply.upload")
                            .put("applyNo", ds.getString("apply_no_"))
                            .build();

                    html.print("<a href='%s' target='_blank'>%s</a>  | <a href='%s' target='_blank'>%s</a>",
                            map.getUrl(), Lang.as("内容"), map3.getUrl(), Lang.as("附件"));
                });

                // The phone layout stacks the fields into table lines, with remark and marks on
                // lines of their own.
                if (getClient().isPhone()) {
                    grid.addLine().addItem(it, fdNo, fdDetail);
                    grid.addLine().addItem(level, fdType).setTable(true);
                    grid.addLine().addItem(fdStatus, fdSchedu, fdNum).setTable(true);
                    grid.addLine().addItem(percent, fdFinish).setTable(true);
                    grid.addLine().addItem(bringUser, duty_user_name).setTable(true);
                    grid.addLine().addItem(scheduleTime, fdBBSID).setTable(true);
                    grid.addLine().addItem(fdRemark);
                    grid.addLine().addItem(mark);
                } else {
                    // On PC a grid line is shown only when its row's remark_ is not empty.
                    grid.setBeforeOutput(line -> {
                        line.setVisible(!"".equals(line.dataSet().getString("remark_")));
                    });
                }
            }

            // 附件
            UIFilesList fileList = new UIFilesList(page.getContent()
                    , "FrmIssueApply.uploadFile"
                    , new UrlRecord().setSite("FrmIssueApply.upload").putParam("applyNo", applyNo).getUrl());
            // The file list posts new uploads to uploadFile with apply_no_ as a hidden field, the
            // form field uploadFile searches for; its download links go to download with
            // issueCode, so the download count is recorded against this task.
            fileList.setFormId("FrmIssueApply");
            fileList.addHidden("apply_no_", applyNo);
            fileList.setDataSet(downloadSet);
            UrlRecord map2 = fileList.getDonwloadUrl();
            map2.setSite("FrmIssueApply.download");
            map2.putParam("issueCode", applyNo);

            // 增加子任务
            if (head.getBoolean("apply_")
                    || head.getBoolean("requirement_")) {
                // The sub-task button passes this task as parent to append, which then prefills
                // the child from it.
                bottom.addButton(Lang.as("增加子任务"), String.format("FrmIssueApply.append?parent=%s", applyNo));
            }

            // 填写并保存当前任务
            String opera = form.readAll();
            // Save path: a non-empty status_remark_ request value replaces remark_, the row goes
            // to modifyApply, and the service's own message, or 保存成功 when it has none, is stored
            // for the redirect back to this page, which keeps a refresh from posting again.
            if ("save".equals(opera)) {
                var formDRow = form.current();
                var remark = this.getRequest().getParameter("status_remark_");
                if (!Utils.isEmpty(remark))
                    formDRow.setValue("remark_", remark);
                var result = svrIssueApply.modifyApply(this, formDRow.toDataSet());
                if (result.isFail(page::setMessage)) {
                    return page;
                }
                if (!Utils.isEmpty(result.message())) {
                    buff.setValue("msg", result.message());
                } else {
                    buff.setValue("msg", Lang.as("保存成功"));
                }
                return new RedirectPage(this).setUrl("FrmIssueApply.modify").put("applyNo", applyNo);
            }
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Attachment page for one task: an upload form posting to uploadFile and a grid of the task's
     * files with download and delete links. It shares the FrmIssueApply.upload buffer with
     * uploadFile and deleteFile, which leave their result message there before redirecting back.
     */
    public IPage upload() {
        Vine012Upload page = new Vine012Upload(this);

        UIHeader header = page.getHeader();

        header.setPageTitle(Lang.as("上传附件"));

        UIToolbar toolBar = page.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolBar);
        sheetHelp.addLine(Lang.as("上传任务相关附件：图片、pdf等"));

        // Attaches an image viewer to #grid that takes the full image address from data-original.
        // Clicks on elements with class imgGridClass stop propagating, so they never reach the
        // #grid element the viewer listens on.
        page.addScriptCode(html -> {
            html.println("$('#grid').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");
            html.println("  scalable: false,");
            html.println("  fullscreen: false,");
            html.println("  title: false,");
            html.println("});");
            html.println("$('.imgGridClass').click(function(event) {");
            html.println("  event.stopPropagation();");
            html.println("});");
        });

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.upload")) {
            String applyNo = page.getValue(buff, "applyNo");
            // The back link returns to the edit page of the same task number taken from the
            // buffer.
            header.addLeftMenu("FrmIssueApply.modify?applyNo=" + applyNo, Lang.as("内容"));

            var uploadView = page.createUploadView(buff);
            uploadView.setAction("FrmIssueApply.uploadFile");
            // The hidden apply_no_ field is the one uploadFile looks for among the multipart
            // parts; without it the upload is refused.
            new StringField(uploadView, "applyit", "apply_no_").setHidden(true);
            new CustomUploadField(uploadView, Lang.as("附件"), MultipartFileEnum.file1.name());
            uploadView.setRecord(DataRow.of("apply_no_", applyNo));
            new ButtonField(uploadView.getButtons(), Lang.as("上传"), "submit", "upload");
            uploadView.readAll();

            MyOss myOss = new MyOss(this);
            DataSet downloadSet = myOss.getFileLinkList(applyNo, true);
            var userList = SpringBean.get(UserList.class);
            // Replaces each creator code with the user's name in place before the grid is built,
            // so the 上传者 column shows names.
            while (downloadSet.fetch()) {
                var createUser = downloadSet.getString("create_user_");
                downloadSet.setValue("create_user_", userList.getName(createUser));
            }
            DataGrid grid = page.createGrid(page.getContent(), downloadSet);

            var it = new ItField(grid);
            var fileName = new StringField(grid, Lang.as("文件名"), "name_", 10);
            // On a phone an image name gets no link so the image can be opened in the viewer;
            // other files, and all files on PC, link to their url_ in a new tab.
            fileName.createUrl((ds, url) -> {

                String downloadUrl = ds.getString("url_");

                if (this.getClient().isPhone() && FileIcon.isImage(downloadUrl)) {
                    url.setSite(null);
                } else {
                    url.setSite(downloadUrl);
                    url.setTarget("_blank");
                }
            });
            var fileType = new StringField(grid, Lang.as("文件类型"), "imageBox", 8);

            // Icon cell: the class imgGridClass is kept only for non-image files, so image icons
            // stay clickable for the viewer while other icons are held back by the click handler
            // set up above.
            fileType.createText((ds, html) -> {
                String fileUrl = ds.getString("url_");
                String imgGridClass = "imgGridClass";
                String format = "<img style='max-height:1.25rem;' src=%s class=%s>";
                if (FileIcon.isImage(fileUrl))
                    imgGridClass = "";
                String icon = FileIcon.getIcon(fileUrl);
                html.print(format, icon, imgGridClass);
            });
            var size = new DoubleField(grid, Lang.as("文件大小"), "size_", 4);

            new StringField(grid, Lang.as("上传者"), "create_user_", 4).setAlign("center");
            var createTime = new DateTimeField(grid, Lang.as("上传时间"), "create_time_");
            // 下载
            var download = new OperaField(grid);
            // The download link carries the file id, the file name used for the saved file, and
            // the task number as issueCode.
            download.setShortName("").setValue(Lang.as("下载")).createUrl((ds, url) -> {
                url.setSite("FrmIssueApply.download");
                url.putParam("fileId", ds.getString("file_id_"));
                url.putParam("fileName", ds.getString("name_"));
                url.putParam("issueCode", applyNo);
            });
            // 删除
            var delete = new OperaField(grid);
            // The delete link carries the same three values; deleteFile redirects back here using
            // issueCode as applyNo.
            delete.setShortName("").setValue(Lang.as("删除")).createUrl((ds, url) -> {
                url.setSite("FrmIssueApply.deleteFile");
                url.putParam("fileId", ds.getString("file_id_"));
                url.putParam("fileName", ds.getString("name_"));
                url.putParam("issueCode", applyNo);
            });

            // On a phone the name and both links share one line and the size and upload time a
            // second table line.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, fileName, download, delete);
                grid.addLine().addItem(size, createTime).setTable(true);
            }

            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    /**
     * Receives the multipart post from the upload page. It finds the apply_no_ form field among
     * the parts first, then stores each file part and links it to that task, and ends by
     * redirecting to upload with a message in the shared buffer.
     */
    public IPage uploadFile() throws IOException, FileUploadException, DataValidateException, UserNotFindException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.upload")) {
            List<DiskFileItem> items = MultipartFiles.get(this);
            // No parts at all redirects without an applyNo parameter, so the upload page falls
            // back to whatever task number its buffer still holds.
            if (items.size() == 0) {
                buff.setValue("msg", Lang.as("请先选择需要上传的附件！"));
                return new RedirectPage(this).setUrl("FrmIssueApply.upload");
            }

            String applyNo = "";
            // The task number is searched for before any file is stored; if apply_no_ occurs more
            // than once, the last value wins.
            for (DiskFileItem item : items) {
                String name = item.getFieldName();
                if (item.isFormField() && "apply_no_".equals(name)) {
                    applyNo = item.getString();
                }
            }
            // An empty task number refuses the whole upload before anything is stored.
            if (Utils.isEmpty(applyNo)) {
                buff.setValue("msg", Lang.as("任务号不允许为空"));
                return new RedirectPage(this).setUrl("FrmIssueApply.upload");
            }

            for (DiskFileItem item : items) {
                // Form fields were handled above; only file parts are stored.
                if (item.isFormField())
                    continue;
                String fileName = item.getName().toLowerCase();
                // An empty file name ends the upload with a message; files stored earlier in this
                // loop remain stored and linked.
                if (Utils.isEmpty(fileName)) {
                    buff.setValue("msg", Lang.as("请先选择需要上传的附件！"));
                    return new RedirectPage(this).setUrl("FrmIssueApply.upload").put("applyNo", applyNo);
                }
                int dot = fileName.lastIndexOf(".");
                fileName = Utils.getNumRandom(9) + (dot >= 0 ? fileName.substring(dot) : "");

                // Each file is stored first, and the returned id is then linked to the task with
                // this class's simple name as key1 and the task number as data0.
                MyOss myOss = new MyOss(this);
                String fileId = myOss.upload(item);

                // linkNo is a separate copy because applyNo is reassigned above and so is not
                // effectively final, which the lambda below requires.
                String linkNo = applyNo;
                myOss.appendLink(fileId, linkNo, item1 -> {
                    item1.key1(FrmIssueApply.class.getSimpleName());
                    item1.data0(linkNo);
                });
            }

            // Reached only after every file part was stored, so the success message covers all of
            // them.
            buff.setValue("msg", Lang.as("附件上传成功！"));
            return new RedirectPage(this).setUrl("FrmIssueApply.upload").put("applyNo", applyNo);
        }
    }

    // 下载Issue附件
    public void download() throws IOException, DataQueryException {
        // Streams one stored file as an attachment. The file is looked up before any header is
        // touched, so a missing id raises DataQueryException instead of starting an empty
        // download.
        String fileName = this.getRequest().getParameter("fileName");
        String fileId = this.getRequest().getParameter("fileId");
        String issueCode = this.getRequest().getParameter("issueCode");

        MyOss myOss = new MyOss(this);
        Optional<GridFSFile> dbFile = myOss.findById(fileId);
        if (dbFile.isEmpty()) {
            throw new DataQueryException(Lang.as("找不到要下载的文件：") + fileId);
        }
        // reset discards anything already buffered in the response before the binary content type
        // and headers are set; the file name is encoded with UTF-8 for the Content-Disposition
        // header.
        getResponse().reset();
        getResponse().setContentType("application/octet-stream;charset=UTF-8");
        fileName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        getResponse().addHeader("Content-Disposition", "attachment;filename=" + fileName);

        // The download count is updated before streaming starts, so it is recorded even when the
        // transfer is broken off.
        myOss.updateDownloadTimes(fileId, issueCode, "*", "*");
        // Copies the GridFS file found above, by its id, straight into the response output stream.
        MongoOSS.bucket().downloadToStream(dbFile.get().getId(), getResponse().getOutputStream());
    }

    /**
     * Removes a file's link to a task and returns to the upload page. Any exception from the
     * removal is caught and its message shown instead, so the user lands back on the list either
     * way.
     */
    public IPage deleteFile() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.upload")) {
            String fileName = this.getRequest().getParameter("fileName");
            String fileId = this.getRequest().getParameter("fileId");
            String issueCode = this.getRequest().getParameter("issueCode");
            try {
                MyOss myOss = new MyOss(this);

                // deleteLink receives the file id and the task number passed in as issueCode, with
                // null as the third argument.
                myOss.deleteLink(fileId, issueCode, null);

                buff.setValue("msg", fileName + Lang.as("已删除！"));
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }

            // issueCode is passed on as applyNo, the name the upload page reads.
            UrlRecord url = new UrlRecord();
            url.setSite("FrmIssueApply.upload");
            url.putParam("applyNo", issueCode);
            return new RedirectPage(this, url.getUrl());
        }
    }

    /**
     * Tracking report for one task number: the task's number, level and title fill a read-only
     * search form, and searchTrackIssue lists the tracking rows for it.
     */
    public IPage trackIssueByApplyNo() throws PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        page.addCssFile("css/FrmIssueApply.css");
        // A request carrying exec_user_ came from the real-time task view, so the back link
        // returns there; otherwise it returns to the task list.
        if (!Utils.isEmpty(this.getRequest().getParameter("exec_user_")))
            header.addLeftMenu("FrmTaskRealTime", Lang.as("任务实时进度"));
        else
            header.addLeftMenu("FrmIssueApply", Lang.as("工作任务管理"));
        header.setPageTitle(Lang.as("依任务号跟踪"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("跟踪每个任务有标“月亮”任务的执行情况"));
        section.addLine(Lang.as("当前状态表示该任务目前所处状态"));
        section.addLine(Lang.as("完成状态表示该任务取消月亮时的任务状态"));
        section.addLine(Lang.as("完成状态在未取消月亮前默认取开始状态"));

        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.trackIssueByApplyNo");
        try {
            UIFormHorizontal search = page.createSearch(buff);
            search.setAction("FrmIssueApply.trackIssueByApplyNo");

            String applyNo = page.getValue(buff, "apply_no_");

            // The task is loaded first so its number, level and title can prefill the read-only
            // search fields; those fields then become the parameters of searchTrackIssue.
            DataSet dataSet = svrIssueApply.download(this, DataRow.of("apply_no_", applyNo));
            if (dataSet.isFail(page::setMessage)) {
                return page;
            }
            // 初始化表单
            search.current().setValue("apply_no_", dataSet.getString("apply_no_"));
            search.current().setValue("level_", dataSet.getString("level_"));
            search.current().setValue("title_", dataSet.getString("title_"));

            new StringField(search, Lang.as("任务号"), "apply_no_").setReadonly_2(true);
            new StringField(search, Lang.as("任务等级"), "level_").setReadonly_2(true);
            new StringField(search, Lang.as("任务标题"), "title_").setReadonly_2(true);
            search.readAll();

            dataSet = svrIssueApply.searchTrackIssue(this, search.current());
            if (dataSet.isFail(page::setMessage)) {
                return page;
            }
            DataGrid grid = page.createGrid(page.getContent(), dataSet);

            ItField it = new ItField(grid);
            AbstractField createTime = new DateTimeField(grid, Lang.as("开始时间"), "create_time_");
            AbstractField project = new StringField(grid, Lang.as("项目"), "project_", 5);
            project.setAlign("center");
            AbstractField fdApplyNo = new StringField(grid, Lang.as("任务号"), "apply_no_", 5);
            fdApplyNo.setAlign("center").createUrl((ds, url) -> {
                url.setSite("FrmIssueApply.modify");
                url.putParam("applyNo", ds.getString("apply_no_"));
                url.setTarget("_blank");
            });
            AbstractField level = new StringField(grid, Lang.as("等级"), "level_", 2).setAlign("center");
            AbstractField title = new StringField(grid, Lang.as("任务标题"), "title_", 30).setShortName("");
            // All three status columns take the default status names as radio options, in the
            // map's order.
            var issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            AbstractField oldStatus = new RadioField(grid, Lang.as("开始状态"), "old_status_", 5)
                    .add(issueApplyStatusMap.values().stream().collect(Collectors.toList()))
                    .setAlign("center");
            AbstractField currentStatus = new RadioField(grid, Lang.as("当前状态"), "current_status_", 5)
                    .add(issueApplyStatusMap.values().stream().collect(Collectors.toList()))
                    .setAlign("center");
            AbstractField status = new RadioField(grid, Lang.as("完成状态"), "status_", 5)
                    .add(issueApplyStatusMap.values().stream().collect(Collectors.toList()))
                    .setAlign("center");
            // The executor's name links to the per-executor tracking report, passing both the name
            // and the user code in a new tab.
            AbstractField execName = new StringField(grid, Lang.as("执行人"), "exec_name_", 5).setAlign("center")
                    .createUrl((ds, url) -> {
                        url.setSite("FrmIssueApply.trackIssueByExecName");
                        url.putParam("exec_name_", ds.getString("exec_name_"));
                        url.putParam("exec_user_", ds.getString("exec_user_"));
                        url.setTarget("_blank");
                    });
            AbstractField finishTime = new DateTimeField(grid, Lang.as("完成时间"), "finish_time_");
            AbstractField costTime = new DoubleField(grid, Lang.as("耗时"), "cost_time_", 3);

            // The phone layout groups the columns into one title line and five table lines of two
            // fields each.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, title);
                grid.addLine().addItem(createTime, project).setTable(true);
                grid.addLine().addItem(fdApplyNo, level).setTable(true);
                grid.addLine().addItem(oldStatus, execName).setTable(true);
                grid.addLine().addItem(finishTime, status).setTable(true);
                grid.addLine().addItem(currentStatus, costTime).setTable(true);
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Tracking report for one executor over a date range, opened from the executor links of the
     * report above with exec_name_ and exec_user_.
     */
    public IPage trackIssueByExecName() throws PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmTaskRealTime", Lang.as("任务实时进度"));
        header.setPageTitle(Lang.as("实时跟踪"));

        UIToolbar toolBar = page.getToolBar();
        UISheetHelp sheet = new UISheetHelp(toolBar);
        sheet.addLine(Lang.as("当前状态表示该任务目前所处状态"));
        sheet.addLine(Lang.as("完成状态表示该任务取消月亮时的任务状态"));
        sheet.addLine(Lang.as("完成状态在未取消月亮前默认取开始状态"));

        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.trackIssueByExecName");
        try {
            UIFormHorizontal search = page.createSearch(buff);
            search.setAction("FrmIssueApply.trackIssueByExecName");
            // Name and code come through the buffer; the name is also written back as
            // exec_user__name so the code-name field can show it.
            String execName = page.getValue(buff, "exec_name_");
            String execUser = page.getValue(buff, "exec_user_");
            buff.setValue("exec_user__name", execName);
            new DateField(search, Lang.as("起始日期"), "create_time__from").setRequired(true);
            new DateField(search, Lang.as("截止日期"), "create_time__to").setRequired(true);
            new CodeNameField(search, Lang.as("部门"), "exec_dept_")
                    .setDialog("showDepartmentDialog")
                    .setReadonly_2(true);
            new CodeNameField(search, Lang.as("人员"), "exec_user_")
                    .setDialog("showDeveloperDialog")
                    .setReadonly_2(true);

            // 增加查询按键
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            search.current().setValue("exec_user_", execUser);
            search.current().setValue("exec_user__name", execName);
            // The date range defaults to the current month, from its first to its last day;
            // readAll runs afterwards so submitted values are read over these defaults.
            search.current().setValue("create_time__from", new FastDate().toMonthBof());
            search.current().setValue("create_time__to", new FastDate().toMonthEof());
            search.readAll();
            // 查询数据
            DataSet dataSet = svrIssueApply.searchTrackIssue(this, search.current());
            if (dataSet.isFail(page::setMessage)) {
                return page;
            }

            DataGrid grid = page.createGrid(page.getContent(), dataSet);
            // The page size is raised to 600 rows per page.
            grid.getPages().setPageSize(600);

            var it = new ItField(grid);
            var date = new DateField(grid, Lang.as("跟踪日期"), "date_", 6);
            var project = new StringField(grid, Lang.as("项目"), "project_", 5);
            project.setAlign("center");
            var applyNo = new StringField(grid, Lang.as("任务"), "apply_no_", 6)
                    .setAlign("center")
                    .createUrl((k, v) -> v.setSite("FrmIssueApply.modify")
                            .putParam("applyNo", k.getString("apply_no_"))
                            .setTarget("_blank"));
            var level = new StringField(grid, Lang.as("等级"), "level_", 3).setAlign("center");
            var title = new StringField(grid, Lang.as("任务标题"), "title_", 30).setShortName("");
            // The three status columns take the default status names as radio options, as in the
            // task-number report.
            var issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(this);
            AbstractField old_status = new RadioField(grid, Lang.as("启动状态"), "old_status_", 5)
                    .add(issueApplyStatusMap.values().stream().collect(Collectors.toList()))
                    .setAlign("center");

            AbstractField status = new RadioField(grid, Lang.as("停止状态"), "status_", 5)
                    .add(issueApplyStatusMap.values().stream().collect(Collectors.toList()))
                    .setAlign("center");
            AbstractField currentStatus = new RadioField(grid, Lang.as("当前状态"), "current_status_", 5)
                    .add(issueApplyStatusMap.values().stream().collect(Collectors.toList()))
                    .setAlign("center");
            AbstractField fdExecName = new StringField(grid, Lang.as("执行人"), "exec_name_", 4).setAlign("center");
            DateTimeField createTime = new DateTimeField(grid, Lang.as("开始时间"), "create_time_");
            createTime.setWidth(6);
            DateTimeField finishTime = new DateTimeField(grid, Lang.as("完成时间"), "finish_time_");
            finishTime.setWidth(6);
            AbstractField costTime = new DoubleField(grid, Lang.as("耗时"), "cost_time_", 4).setAlign("center");

            // The phone layout puts the title first, then six table lines.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, title);
                grid.addLine().addItem(date, project).setTable(true);
                grid.addLine().addItem(applyNo, level).setTable(true);
                grid.addLine().addItem(old_status, fdExecName).setTable(true);
                grid.addLine().addItem(createTime, finishTime).setTable(true);
                grid.addLine().addItem(costTime, status).setTable(true);
                grid.addLine().addItem(currentStatus).setTable(true);
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Hands the export to ExportExcelQueue with the head value original set to Original.CSP,
     * registered under this class's simple name with FrmIssueApply.exportExcel as the action.
     */
    public IPage exportExcel() throws WorkingException {
        ExportExcelQueue export = new ExportExcelQueue(this);
        export.headIn("original", Original.CSP);
        return export.export(FrmIssueApply.class.getSimpleName(), "FrmIssueApply.exportExcel");
    }

    /**
     * 任务执行进度跟进报表
     */
    public IPage processReport() {
        // Progress report, by default over the last six months: a filter form, a per-auditor count
        // of the returned tasks in the toolbar, and the tasks as blocks on a phone or a
        // configurable grid on PC. Both template ids include the 工单 constant name, keeping this
        // report's layouts apart from the list page's.
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("任务执行进度跟进"));
        page.addCssFile("css/FrmIssuePhone.css");
        page.addScriptFile("js/FrmIssueMine.js");
        // 搜索框
        DataRow paramIn = new DataRow();
        // The buffer is closed by try-with-resources on every path, including the early return on
        // a failed query.
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmIssueApply.processReport")) {
            paramIn.setValue("date_from_", new FastDate().inc(DateType.Month, -6));
            paramIn.setValue("date_to_", new FastDate());

            var form = new VuiForm(page.getContent());
            form.strict(false);
            form.buffer(buffer);
            form.dataRow(paramIn);
            form.templateId(String.join("_", "FrmIssueApply.processReport", "form", IssueApplyTypeEnum.工单.name()));

            var defaultColign = form.defaultStyle();
            // Both dates are read-only, so the range stays at the six-month default or the
            // buffered values.
            form.addBlock(defaultColign.getDate(Lang.as("起始日期"), "date_from_").readonly(true));
            form.addBlock(defaultColign.getDate(Lang.as("截止日期"), "date_to_").readonly(true));
            form.addBlock(defaultColign.getCodeName(Lang.as("责任部门"), "dept_", new String[]{"showDepartmentDialog"}));
            form.addBlock(defaultColign.getCodeName(Lang.as("责任人"), "duty_user_", new String[]{DialogConfig.showsalesmanDialog()}));
            form.addBlock(defaultColign.getSubmitButton());
            form.loadConfig(this);
            form.readAll(getRequest(), "submit");
            // The form's row, after readAll, is sent to the report service as a one-row DataSet.
            DataSet dataSet = svrIssueApplyProcessTraceReport.execute(this, form.dataRow().toDataSet());
            if (dataSet.isFail())
                return page.setMessage(dataSet.message());

            var toolBar = page.getToolBar(this);
            var sheet = new UISheetHelp(toolBar);

            // Counts rows per auditor name, with rows that have none counted under the 空 label.
            // LinkedHashMap keeps first-seen order, so auditors A, B, A and a blank one give A(2),
            // B(1), 空(1).
            var auditorMap = new LinkedHashMap<String, Integer>();
            while (dataSet.fetch()) {
                var auditorName = dataSet.getString("auditor_name_");
                if (Utils.isEmpty(auditorName))
                    auditorName = Lang.as("空");
                auditorMap.put(auditorName, auditorMap.getOrDefault(auditorName, 0) + 1);
            }
            sheet.addLine("<b>%s:</b>", Lang.as("结案人员未结案任务数量"));
            for (var auditor : auditorMap.keySet()) {
                sheet.addLine("%s(%d)", auditor, auditorMap.get(auditor));
            }

            // Helpers shared by both layouts, reading the current row as the layout walks the
            // dataset.
            var customField = new IssueCustomField(dataSet);
            var markFieldBuilder = new IssueMarkFieldBuilder(IssueApplyTypeEnum.工单, "apply_no_");
            if (this.isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.strict(false);
                chunk.dataSet(dataSet);

                SsrBlockStyleDefault defaultStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                // 标记
                new VuiBlock1101(chunk).slot0(chunkStyle.getCustomString(Lang.as("标记："), "mark_",
                        () -> markFieldBuilder.build(dataSet.current())));
                // First row block pairs the index with the task number, linked to the edit page,
                // and the priority.
                VuiBlock310101 block0101 = new VuiBlock310101(chunk);
                block0101.slot0(defaultStyle.getIt());
                // 任务号
                block0101.slot1(defaultStyle.getRowString(Lang.as("任务号"), "apply_no_")
                        .url(() -> UrlRecord.builder("FrmIssueApply.modify")
                                .put("applyNo", dataSet.getString("apply_no_"))
                                .build()
                                .getUrl()));
                // 优先级
                block0101.slot2(defaultStyle.getString(Lang.as("优先级"), "level_"));

                // 标题
                new VuiBlock1101(chunk).slot0(defaultStyle.getRowString(Lang.as("标题"), "title_"));

                // 责任人，结案人员，任务类型
                var block0201 = new VuiBlock3201(chunk);
                block0201.slot0(defaultStyle.getString(Lang.as("责任人"), "duty_user_name_"));
                block0201.slot1(defaultStyle.getString(Lang.as("结案人员"), "auditor_name_"));
                block0201.slot2(defaultStyle.getString(Lang.as("任务类型"), "type_name_"));
                // 责任部门
                var block0301 = new VuiBlock3201(chunk);
                block0301.slot0(defaultStyle.getString(Lang.as("责任部门"), "dept_name_"));
                // 项目
                block0301.slot1(defaultStyle.getString(Lang.as("项目"), "project_name_"));
                // 需求数量
                block0301.slot2(defaultStyle.getString(Lang.as("需求数量"), "child_"));
                // 预计完成
                var block0601 = new VuiBlock3201(chunk);
                // Expected completion uses the same helper as the list page.
                block0601.slot0(chunkStyle.getCustomString(Lang.as("预计完成"), "schedule_time_", () -> {
                    return customField.buildScheduleTime("schedule_time_", "status_");
                }));
                // 预计工时
                block0601.slot1(chunkStyle.getCustomString(Lang.as("预计工时"), "duration_", () -> {
                    // A duration_ of zero prints nothing; other values print as stored.
                    return dataSet.getDouble("duration_") == 0 ? "" : dataSet.getString("duration_");
                }));
                // 实际完成
                block0601.slot2(chunkStyle.getCustomString(Lang.as("实际完成"), "practical_time_", () -> {
                    // Actual completion is blank when unset, and red bold when it is later than
                    // schedule_time_; for example completion on the 12th against an expected 10th
                    // shows red, and completion on the 9th stays plain.
                    if (!dataSet.current().hasValue("practical_time_"))
                        return "";
                    var format = "<div style='%s'>%s</div>";
                    var style = "";
                    if (dataSet.getDatetime("practical_time_")
                            .after(dataSet.getDatetime("schedule_time_")))
                        style = "color: red; font-weight: 600;";
                    return String.format(format, style, dataSet.getDatetime("practical_time_"));
                }));
            } else {
                // PC grid with its own template id; its configuration link is added to the toolbar
                // after loadConfig.
                var grid = new VuiGrid(page.getContent());
                grid.strict(false);
                grid.templateId(String.join("_", "FrmIssueApply.processReport", "grid", IssueApplyTypeEnum.工单.name()));
                grid.dataSet(dataSet);

                var defaultStyle = grid.defaultStyle();
                var styleCommon = new SsrGridStyleCommon();
                grid.addBlock(styleCommon.getCustomString(Lang.as("标记"), "mark_",
                        () -> markFieldBuilder.build(dataSet.current())
                        , 3));
                grid.addBlock(defaultStyle.getIt());
                grid.addBlock(defaultStyle.getString(Lang.as("项目"), "project_name_", 4).align(AlginEnum.center));
                grid.addBlock(defaultStyle.getString(Lang.as("任务号"), "apply_no_", 4)
                                .align(AlginEnum.center)
                                .url(() -> UrlRecord.builder("FrmIssueApply.modify")
                                        .put("applyNo", dataSet.getString("apply_no_"))
                                        .build()
                                        .getUrl()))
                        .option("_target", "_blank");
                grid.addBlock(defaultStyle.getString(Lang.as("优先级"), "level_", 2).align(AlginEnum.center));
                grid.addBlock(defaultStyle.getString(Lang.as("责任人"), "duty_user_name_", 3).align(AlginEnum.center));
                grid.addBlock(defaultStyle.getString(Lang.as("结案人员"), "auditor_name_", 3).align(AlginEnum.center));
                grid.addBlock(defaultStyle.getString(Lang.as("任务类型"), "type_name_", 3).align(AlginEnum.center));
                grid.addBlock(defaultStyle.getString(Lang.as("标题"), "title_", 21));
                grid.addBlock(defaultStyle.getString(Lang.as("责任部门"), "dept_name_", 5));
                grid.addBlock(defaultStyle.getString(Lang.as("需求数量"), "child_", 3).align(AlginEnum.center));
                grid.addBlock(styleCommon.getCustomString(Lang.as("预计完成"), "schedule_time_",
                        () -> customField.buildScheduleTime("schedule_time_", "status_"), 4));
                grid.addBlock(styleCommon.getCustomString(Lang.as("预计工时"), "duration_", () -> {
                    // Same rule as on the phone: zero duration prints nothing.
                    return dataSet.getDouble("duration_") == 0 ? "" : dataSet.getString("duration_");
                }, 3));
                grid.addBlock(styleCommon.getCustomString(Lang.as("实际完成"), "practical_time_", () -> {
                    // Same rule as on the phone: blank when unset, red bold when later than the
                    // expected time.
                    if (!dataSet.current().hasValue("practical_time_"))
                        return "";
                    var format = "<div style='%s'>%s</div>";
                    var style = "";
                    if (dataSet.getDatetime("practical_time_")
                            .after(dataSet.getDatetime("schedule_time_")))
                        style = "color: red; font-weight: 600;";
                    return String.format(format, style, dataSet.getDatetime("practical_time_"));
                }, 4));
                grid.loadConfig(this);

                var btnsCtrl = new UISheetUrl(toolBar);
                btnsCtrl.addUrl(UrlRecord.create(String.format("javascript:showSsrConfigDialog('%s');", grid.templateId()), Lang.as("表格配置")));
            }
        }
        return page;
    }

    /**
     * Operation log for one task number taken straight from the request; the back link and the log
     * search both use it.
     */
    public IPage detailLog() throws PassportCheckException, DataQueryException {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().setPageTitle(Lang.as("需求操作日志"));

        String applyNo = getRequest().getParameter("applyNo");
        var url = new UrlRecord()
                .setSite("FrmIssueApply.modify")
                .putParam("applyNo", applyNo).getUrl();
        page.getHeader().addLeftMenu(url, Lang.as("需求详情"));

        var dataSetOut = svrIssueApplyDetailLog.search(this, DataRow.of("apply_no_", applyNo));
        if (dataSetOut.isFail(page::setMessage)) {
            return page;
        }
        DataGrid dataGrid = page.createGrid(page.getContent(), dataSetOut);

        ItField itPart = new ItField(dataGrid);
        DateTimeField dateTimePart = new DateTimeField(dataGrid, Lang.as("操作时间"), "change_time_", 6);
        AbstractField userCodeName = new StringField(dataGrid, Lang.as("操作人员"), "change_user_", 4).setAlign("center");
        AbstractField discoveryOrAddress = new StringField(dataGrid, Lang.as("需求编号"), "apply_no_", 4).setAlign("center");
        // The task number cell prints apply_no_ as text and links it to that task's edit page in a
        // new tab.
        discoveryOrAddress.createText((k, v) -> {
            v.print(k.getString("apply_no_"));
        });
        discoveryOrAddress.createUrl((k, v) -> {
            String applyNo_ = k.getString("apply_no_");
            v.setSite("FrmIssueApply.modify")
                    .putParam("applyNo", applyNo_)
                    .setTarget("_blank");
        });
        StringField contentPart = new StringField(dataGrid, Lang.as("日志内容"), "content_", 30);

        // On a phone the time loses its label and the fields fill three table lines.
        if (getClient().isPhone()) {
            dateTimePart.setShortName("");
            dataGrid.addLine().addItem(itPart, dateTimePart).setTable(true);
            dataGrid.addLine().addItem(userCodeName, discoveryOrAddress).setTable(true);
            dataGrid.addLine().addItem(contentPart).setTable(true);
        }
        return page;
    }

    /**
     * Accepts a multipart post of images and answers with JSON. Each non-empty file part whose
     * lower-cased name ends in .jpg, .png, .jpeg, .gif or .bmp is stored under notice/IMG/ with a
     * random UUID name plus that extension; other parts are skipped. The reply carries uploaded=1,
     * the new file name and its URL; with several images the keys hold the last one, and with none
     * the JSON has none of these keys.
     */
    public IPage upImage() throws Exception {
        JsonPage page = new JsonPage(this);
        String imgaddress = "";
        List<DiskFileItem> items = MultipartFiles.get(this);
        for (DiskFileItem item : items) {
            if (item.isFormField() || (item.getSize() <= 0)) {
                continue;
            }
            String filename = item.getName().toLowerCase();
            String newfilename = UUID.randomUUID().toString();
            // A .jpeg name does not end with .jpg, so exactly one of the checks below adds an
            // extension to the UUID name.
            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".gif") || filename.endsWith(".bmp")) {
                if (filename.endsWith(".jpg")) {
                    newfilename = newfilename + ".jpg";
                }
                if (filename.endsWith(".png")) {
                    newfilename = newfilename + ".png";
                }
                if (filename.endsWith(".jpeg")) {
                    newfilename = newfilename + ".jpeg";
                }
                if (filename.endsWith(".gif")) {
                    newfilename = newfilename + ".gif";
                }
                if (filename.endsWith(".bmp")) {
                    newfilename = newfilename + ".bmp";
                }
                // The URL is the OSS host, a slash and the key, for example the host followed by
                // /notice/IMG/ and the UUID name ending in .png.
                String fileKey = "notice/IMG/" + newfilename;
                MongoOSS.upload(fileKey, item.getInputStream(), null);
                imgaddress = obvoroOss.host() + "/" + fileKey;
                page.put("uploaded", 1);
                page.put("fileName", newfilename);
                page.put("url", imgaddress);
            }
        }
        return page;
    }

    /**
     * 生成任务码二维码
     */
    public IPage getQRCode() throws WriterException, IOException {
        // Shows the QR code for one task: it checks the task exists, reuses or creates an enabled
        // long-lived code that points to parsingQRCode, and renders a box with the name, task
        // number, title and code plus a save-picture button.
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/jui.vine/html2canvas.min.js");
        page.addCssFile("css/FrmCarQrCode.css");
        page.addCssFile("css/FrmIssueApply.css");

        var toolBar = page.getToolBar(this);
        var sheet = new UISheetHelp(toolBar);
        sheet.addLine(Lang.as("扫描二维码可以快速跳转至任务内容页"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmIssueApply.getQRCode")) {
            var applyNo = page.getValue(buff, "applyNo");
            // Without a task number the page shows only the message.
            if (Utils.isEmpty(applyNo)) {
                return page.setMessage(Lang.as("任务编号不允许为空"));
            }

            var req = new DataRow();
            req.setValue("apply_no_", applyNo);
            // The task lookup supplies the title shown next to the code; no row means no code is
            // created.
            var dsApply = svrIssueApplySearch.execute(this, req.toDataSet());
            if (dsApply.eof()) {
                return page.setMessage(Lang.as("未查询到任务信息"));
            }

            var uHeader = page.getHeader();
            uHeader.setPageTitle(Lang.as("任务码"));
            uHeader.addLeftMenu("FrmIssueApply.modify?applyNo=" + applyNo, Lang.as("任务内容"));

            // 生成二维码, 返回二维码编码数据
            var className = this.getClass().getSimpleName() + ".parsingQRCode";

            // className is stored as class_ on the code, naming the parsingQRCode action that
            // resolves it later; data_ holds JSON with only applyNo.
            var apiQRCode = CspServer.target(ApiQRCode.class);
            // 创建时数据
            var req2 = new DataRow()
                    .setValue("name_", Lang.as("任务码"))
                    .setValue("class_", className)
                    .setValue("corp_no_", this.getCorpNo())
                    .setValue("is_long_", true)
                    .setValue("data_", DataRow.of("applyNo", applyNo).json());
            DataRow dsHead = new DataRow();
            // 先查询在生成
            var dsQRCode = apiQRCode.search(this, DataRow.of("class_", className, "like_data_", applyNo, "status_", QRCodeEntity.QRStatus.启用, "is_long_", true));
            // Reuses an existing enabled long-lived code for this task when the search finds one,
            // so repeated visits do not create duplicates; otherwise it creates one, and an empty
            // result counts as a failure with its own message.
            if (dsQRCode.eof()) {
                var result = apiQRCode.create(this, req2);
                if (result.isFail()) {
                    return page.setMessage(result.message());
                }
                if (result.eof()) {
                    return page.setMessage(Lang.as("任务二维码生成失败，请稍后重试"));
                }
                dsHead = result.current();
            } else {
                dsHead = dsQRCode.current();
            }

            // 二维码部分
            var config = SpringBean.get(MyConfig.class);
            // The scan target joins the configured external address and "i." plus the code with a
            // slash, then adds openType=inApp as a query parameter.
            String qrcode = dsHead.getString("code_");
            String url = String.join("/", config.external(), "i." + qrcode);
            String serviceQRCode = UrlRecord.builder(url)
                    .put("openType", "inApp")
                    .build()
                    .getUrl();
            // 二维码页
            UIDiv freightShipBox = new UIDiv(page.getContent());
            freightShipBox.setCssClass("freightShipBox");

            UIDiv qrCodeBox = new UIDiv(freightShipBox);
            qrCodeBox.setCssClass("qrCodeBox");

            // 二维码盒子
            UIDiv qrBox = new UIDiv(qrCodeBox);
            qrBox.setCssClass("qrBox");

            // 从服务获得名称
            UISpan span = new UISpan(qrBox);
            // The label above the code is the name stored with the QR code, which is 任务码 for codes
            // created here.
            span.setText(dsHead.getString("name_"));

            // 显示任务号和标题
            UIDiv codeDiv = new UIDiv(qrBox);
            codeDiv.setCssClass("line");
            UIDiv workNoDiv = new UIDiv(qrBox);
            workNoDiv.setCssClass("line");

            UISpan span2 = new UISpan(codeDiv);
            span2.setText(Lang.as("任务号 : ") + applyNo);
            UISpan span3 = new UISpan(workNoDiv);
            span3.setText(Lang.as("标题 : ") + dsApply.getString("title_")).setCssProperty("title", dsApply.getString("title_"));

            // 二维码
            UIQrCode qrCode = new UIQrCode(qrBox);
            qrCode.setCode(serviceQRCode);

            // 保存图片按钮
            UISavePicture saveButton = new UISavePicture(qrCodeBox);
            // The save-picture button captures the .qrBox element, which holds the name, task
            // number, title and code.
            saveButton.setSelector(".qrBox");

            // On a phone a footer button leads back to FrmDefault.
            if (page.isPhone()) {
                UIDiv div1 = new UIDiv(page.getContent());
                UIDiv div2 = new UIDiv(div1);
                div2.setCssClass("driverArrange_footer");
                UIDiv div3 = new UIDiv(div2);
                UIUrl urlButton = new UIUrl(div3);
                urlButton.setText(Lang.as("返回首页")).setHref("FrmDefault").setCssClass("driverArrange_button");
            }

            // The message is read with getString straight from the buffer, shown once and blanked.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    // 二维码解析
    public IPage parsingQRCode() {
        // Target of scanned task codes. Every failure stores a message in the FrmDefault buffer
        // and redirects to FrmDefault, so the home page shows why the scan failed; success
        // redirects to the task's edit page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmDefault")) {
            var code = this.getRequest().getParameter("code");
            if (Utils.isEmpty(code)) {
                buff.setValue("msg", Lang.as("二维码识别错误，未识别到二维码信息"));
                return new RedirectPage(this, "FrmDefault");
            }

            var apiQRCodeService = CspServer.target(ApiQRCode.class);
            DataRow data = DataRow.of("code_", code);
            var dataSet = apiQRCodeService.download(this, data);
            if (dataSet.isFail()) {
                buff.setValue("msg", dataSet.message());
                return new RedirectPage(this, "FrmDefault");
            }
            if (dataSet.eof()) {
                buff.setValue("msg", Lang.as("二维码识别失败，未识别到二维码信息"));
                return new RedirectPage(this, "FrmDefault");
            }
            // 解析业务数据
            DataRow dataRow = dataSet.current();
            // data_ is the JSON written by getQRCode; a code whose data has no applyNo key is
            // rejected with its own message.
            var qrJsonData = new DataRow().setJson(dataRow.getString("data_"));
            var DataApply = "applyNo";
            if (!qrJsonData.hasValue(DataApply)) {
                buff.setValue("msg", Lang.as("二维码识别失败，未识别到任务信息"));
                return new RedirectPage(this, "FrmDefault");
            }
            return new RedirectPage(this, "FrmIssueApply.modify").put("applyNo", qrJsonData.getString(DataApply));
        }
    }

    /**
     * Passes the function id to the base class's callDefault and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Escapes text for HTML content and quoted attributes; null becomes an empty string. & is
     * replaced first, otherwise the & in the entities produced by later steps would be escaped
     * again; for example "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
     */
    private static String encodeHtml(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

}
