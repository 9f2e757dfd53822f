/*
 * Web form where a user records their own daily work reports. execute lists the user's reports for
 * a date range through ApiWorkReportMine.search, append creates a report, modify loads and edits
 * one by Code_, and importExcel with importExecute creates reports from spreadsheet rows. In both
 * append and modify a submit value of "draft" becomes Status_ 0 and any other non-empty value
 * becomes 1 before the service call. After a successful save, the result message goes into the
 * per-user memory buffer under "FrmWorkReportMine.modify" and the browser is redirected to modify,
 * which shows that message once and clears it.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.ImportFileEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.entity.WorkReportInfoEntity;
import site.obvoro.common.admin.other.excel.IimportExcel;
import site.obvoro.common.admin.other.excel.ImportExcelPage;
import site.obvoro.common.admin.other.excel.ImportResult;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiWorkReportMine;
import site.obvoro.csp.api.CspServer;

@Description("个人工作日报登记表")
@Webform(module = "Task", name = "个人工作日报登记表", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
public class FrmWorkReportMine extends CustomForm implements IimportExcel {
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("用于个人登记每日工作日志"));
        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl().setName(Lang.as("导入工作日报登记"))
                .setSite("FrmWorkReportMine.importExcel")
                .putParam("form", "FrmWorkReportMine");
        // 追加按钮
        UIFooter footer = page.getFooter();
        footer.addButton(Lang.as("编写"), "FrmWorkReportMine.append");
        // 产生查询窗口
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmWorkReportMine")) {
            UIFormHorizontal search = page.createSearch(buff);
            search.setAction("FrmWorkReportMine");
            Datetime now = new Datetime();
            // These defaults are written before the search fields are built and before readAll
            // fills the record from the request. From defaults to 30 days before now and To
            // defaults to today's date.
            search.current().setValue("ApplicantDate_From_", now.inc(Datetime.DateType.Day, -30).getDate());
            search.current().setValue("ApplicantDate_To_", now.getDate());
            new OptionField(search, Lang.as("日报状态"), "Status_")
                    .put("", Lang.as("全部"))
                    .copyValues(WorkReportInfoEntity.ReportStatusEnum.values());
            new StringField(search, Lang.as("发布人"), "UserName_")
                    .setValue(getSession().getUserName()).setReadonly_2(true);
            new DateField(search, Lang.as("发布起始"), "ApplicantDate_From_").setRequired(true);
            new DateField(search, Lang.as("发布截止"), "ApplicantDate_To_").setRequired(true);
            new ButtonField(search.getButtons(), Lang.as("查询"), "opera", "search");
            // 预设变数值
            search.readAll();
            // This runs after readAll, so the query always uses the session user's name whatever
            // value was submitted for the read-only field.
            search.current().setValue("UserName_", getSession().getUserName());
            // The whole search record, including the status filter and date range, is sent as a
            // one-row DataSet. On failure the page shows only the service message.
            DataSet dataOut = CspServer.target(ApiWorkReportMine.class).search(this, search.current().toDataSet());
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }
            // 数据表格
            UIDataStyle dataStyle = new UIDataStyle().setDataSet(dataOut);
            // An "it" (row number) column is added before the data columns.
            dataStyle.addFieldIt();
            dataStyle.addField("CompletedWork_").setName(Lang.as("今日完成工作")).setWidth(16);
            dataStyle.addField("UnfinishedWork_").setName(Lang.as("未完成工作")).setWidth(16);
            dataStyle.addField("CoordinateWork_").setName(Lang.as("需协调工作")).setWidth(16);
            dataStyle.addField("DeptName_").setName(Lang.as("部门")).setWidth(3).setAlignCenter();
            dataStyle.addField("UserName_").setName(Lang.as("发布人")).setWidth(4).setAlignCenter();
            dataStyle.addField("Status_").setWidth(4).setAlignCenter().setName(Lang.as("日报状态"))
                    .onGetText(dataStyle.getEnum(WorkReportInfoEntity.ReportStatusEnum.class));
            dataStyle.addField("FilingDate_").setName(Lang.as("发布时间")).setWidth(6).setAlignCenter();
            // Each row gets a link to modify that carries the row's Code_ as the "code" parameter.
            dataStyle.addField("opera").setName(Lang.as("操作")).onGetText((data) -> {
                String url = UrlRecord.builder("FrmWorkReportMine.modify")
                        .put("code", data.source().getString("Code_")).build().getUrl();
                return UIUrl.html(url, Lang.as("内容"));
            });
            // 使用Form对象来承载表格
            UIForm uiForm = new UIForm(page.getContent());
            new UIGridView(uiForm).setDataStyle(dataStyle);

            // 当前页面消息
            String msg = page.getValue(buff, "msg");
            // A pending message is shown once and then cleared in the buffer, so a reload does not
            // show it again.
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    public IPage append() throws ServiceExecuteException, UserNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("增加"));
        // 工具条
        UIToolbar toolBar = jspPage.getToolBar(this);

        UISheetHelp section = new UISheetHelp(toolBar);
        section.addLine(Lang.as("编写今日完成的工作"));
        section.addLine(Lang.as("点击保存按钮将日志存草稿 点击发布按钮发布日报"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmWorkReportMine.append")) {
            // 产生表单
            UIFormVertical form = jspPage.createForm();
            form.setCSSClass("modify");
            // 查询当前用户部门
            UserInfoEntity userinfo = userList.get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode()));
            // The department is looked up by the user's dept code. The name stays empty if no
            // department row matches.
            Optional<DeptEntity> dept = EntityQuery.findOne(this, DeptEntity.class, userinfo.getDeptCode_());
            // 预设数值
            form.current().setValue("DeptName_", dept.map(DeptEntity::getName_).orElse("")).setValue("FilingDate_", new Datetime());
            // 栏位
            new TextAreaField(form, Lang.as("今日完成工作"), "CompletedWork_").setRows(10);
            new TextAreaField(form, Lang.as("未完成工作"), "UnfinishedWork_").setRows(10);
            new TextAreaField(form, Lang.as("需协调工作"), "CoordinateWork_").setRows(10);
            new StringField(form, Lang.as("部门"), "DeptName_");
            new DateTimeField(form, Lang.as("发布时间"), "FilingDate_").setRequired(true);
            // 按钮
            UIFooter footer = jspPage.getFooter();
            // Both buttons submit the same form. The second argument, "append" or "draft", is what
            // readAll returns below as the submit value.
            footer.addButton(Lang.as("发布"), String.format("javascript:submitForm('%s','append')", form.getId()));
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','draft')", form.getId()));
            // 保存日报
            String submit = form.readAll();
            if (!Utils.isEmpty(submit)) {
                // Only "draft" gives 0. For example, "append" gives 1, which means published.
                form.current().setValue("Status_", "draft".equals(submit) ? 0 : 1);
                DataSet svr = CspServer.target(ApiWorkReportMine.class).append(this, form.current().toDataSet());
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.message());
                }
                // The message goes into modify's buffer, not this page's, because the redirect
                // lands on modify and modify displays it from there.
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmWorkReportMine.modify")) {
                    // The wording depends on the Status_ returned by the service, not on the
                    // button that was pressed.
                    buff1.setValue("msg", svr.getInt("Status_") == 0 ? Lang.as("保存成功") : Lang.as("发布成功"));
                    // The new report's Code_ comes from the service result and becomes the "code"
                    // parameter for modify.
                    return new RedirectPage(this, "FrmWorkReportMine.modify").put("code", svr.getString("Code_"));
                }
            }

            // 当前页面消息
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("修改"));
        // 工具条
        UIToolbar toolBar = jspPage.getToolBar();

        UISheetHelp section = new UISheetHelp(toolBar);
        section.addLine(Lang.as("用于修改工作日志的内容"));
        section.addLine(Lang.as("草稿状态下点击保存按钮将日报存草稿，点击发布按钮发布日报"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmWorkReportMine.modify")) {
            // 产生表单
            UIFormVertical form = jspPage.createForm();
            form.setCSSClass("modify");
            // The report key comes only from the request. On the redirect from append or modify it
            // is the Code_ of the saved report.
            String code = getRequest().getParameter("code");
            UIFooter footer = jspPage.getFooter();
            // 下载当前信息
            DataSet svr = CspServer.target(ApiWorkReportMine.class).download(this, DataRow.of("Code_", code).toDataSet());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            // Status 1 means published. Any other value is treated as editable draft state for the
            // buttons and the filing date.
            int status = svr.getInt("Status_");
            // The downloaded values are copied into the form before readAll, so submitted values
            // replace them on a post.
            form.current().copyValues(svr.current());
            if (status != 1) {
                // 预设数值
                footer.addButton(Lang.as("发布"), String.format("javascript:submitForm('%s','modify')", form.getId()));
                // Unpublished reports get a fresh filing time on each display, so publishing
                // stamps the current time.
                form.current().setValue("FilingDate_", new Datetime());
            }
            // For a draft, Save sends "draft" and keeps status 0. For a published report it sends
            // "modify", which maps to status 1, so saving never turns a published report back into
            // a draft.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','%s')", form.getId(), status != 1 ? "draft" : "modify"));
            // 栏位
            new TextAreaField(form, Lang.as("今日完成工作"), "CompletedWork_").setRows(10);
            new TextAreaField(form, Lang.as("未完成工作"), "UnfinishedWork_").setRows(10);
            new TextAreaField(form, Lang.as("需协调工作"), "CoordinateWork_").setRows(10);
            new StringField(form, Lang.as("部门"), "DeptName_");
            new DateTimeField(form, Lang.as("发布时间"), "FilingDate_").setRequired(true);


            // This checks for exactly 0, while the publish button above appears for any status
            // other than 1.
            if (form.current().getInt("Status_") == 0) {
                UISheetHelp section2 = new UISheetHelp(toolBar);
                section2.addLine("<p style='color:red'>%s</p>", Lang.as("当前日报为草稿状态"));
            }
            // 保存日报
            String submit = form.readAll();
            if (!Utils.isEmpty(submit)) {
                form.current().setValue("Status_", "draft".equals(submit) ? 0 : 1);
                // The full form record, including the Code_ copied from the download, is sent back
                // with the chosen Status_.
                DataSet svr2 = CspServer.target(ApiWorkReportMine.class).modify(this, form.current().toDataSet());
                if (svr2.isFail()) {
                    return jspPage.setMessage(svr2.message());
                }
                buff.setValue("msg", svr2.getInt("Status_") == 0 ? Lang.as("修改成功") : Lang.as("发布成功"));
                // The redirect reuses Code_ from the original download, and the message set just
                // above is shown by this same method after the redirect.
                return new RedirectPage(this, "FrmWorkReportMine.modify").put("code", svr.getString("Code_"));
            }

            // 当前页面消息
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        // Function-call dispatch is delegated to the base form's default handler.
        return super.callDefault(funcId);
    }

    /**
     * Builds the spreadsheet import page. Its columns map sheet headings to the fields that
     * importExecute forwards to the append service.
     */
    public IPage importExcel() throws Exception {
        ImportExcelPage page = new ImportExcelPage(this);
        page.setMenuCode(getId());
        page.setFuncCode("importExcel");

        page.addLine(Lang.as("状态仅支持：0.草稿、1.发布"));
        page.addLine(Lang.as("发布时间 默认为当前导入时间"));

        // The "form" parameter sets the back link target. It falls back to this form when the
        // parameter is empty, as it is when opened from the link in execute.
        String form = getRequest().getParameter("form");

        page.addUrl().setSite(Utils.isEmpty(form) ? "FrmWorkReportMine" : form).
                setName(Lang.as("个人工作日报管理"));

        page.addColumn("CompletedWork_", Lang.as("今日完成工作"));
        page.addColumn("UnfinishedWork_", Lang.as("未完成工作"));
        page.addColumn("CoordinateWork_", Lang.as("需协调工作"));
        page.addColumn("UserName_", Lang.as("发布人"));
        page.addColumn("DeptName_", Lang.as("部门"));
        page.addColumn("Status_", Lang.as("日报状态"));

        return page.show();
    }

    @Override
    public void importBefore(IHandle handle) throws Exception {

    }

    @Override
    public ImportResult importExecute(IHandle handle, DataRow current) {
        // Each imported row is handled on its own. Status must be 0 or 1, and the row is rejected
        // before any service call otherwise, for example when Status_ is 2.
        int status = current.getInt("Status_");

        if (status != 0 && status != 1) {
            return new ImportResult(false, 0, Lang.as("状态异常，状态仅支持：0.草稿、1.发布"));
        }

        // The raw row is passed to the same append service that the append page uses.
        DataSet svr = CspServer.target(ApiWorkReportMine.class).append(handle, current.toDataSet());
        if (svr.isFail()) {
            return new ImportResult(false, 0, svr.message());
        } else {
            // A successful row reports the UID_ returned by the service.
            return new ImportResult(true, svr.getInt("UID_"),
                    Lang.as("导入成功！"));
        }
    }

    @Override
    public void importAfter(IHandle handle, DataSet dataSet, ImportFileEntity file, ResultMessage msgs) throws Exception {

    }
}
