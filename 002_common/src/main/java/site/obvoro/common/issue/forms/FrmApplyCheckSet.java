/*
 * Maintains the list of workers and the task statuses each worker may handle. execute shows a
 * department search and a grid with one checkbox column per status; each checkbox is named by its
 * status key and carries the worker's review_user_ as its value. batchSave turns checked boxes
 * into active rows and marks pairs that were checked before but not now as disabled. appendSet and
 * modify create, edit or delete a single worker record. All handlers share a buffer keyed by user
 * code and "FrmApplyCheckSet". It holds the search conditions and a one-shot "msg" that execute
 * shows once and then clears after each redirect.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.issue.services.SvrIssueApply;
import site.obvoro.common.issue.services.SvrIssueFlowStatusBatchSave;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * 工作人员设置：维护工作人员及其可处理的任务状态
 */
@Webform(module = "Task", name = "工作人员设置", group = MenuGroupEnum.基本设置)
@Description("设置工作人员")
@Permission("admin")
@Component
@Scope("prototype")
public class FrmApplyCheckSet extends CustomForm {

    /**
     * Services are injected into a prototype-scoped bean, so each form instance gets its own
     * references.
     */
    @Autowired
    private SvrIssueApply svrIssueApply;
    @Autowired
    private SvrIssueFlowStatusBatchSave svrIssueFlowStatusBatchSave;

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("工作人员设置"));
        UIFooter footer = page.getFooter();
        footer.addButton(Lang.as("新增工作人员"), "FrmApplyCheckSet.appendSet");
        UIToolbar toolbar = page.getToolBar(this);
        UISheetUrl section = new UISheetUrl(toolbar);
        section.addUrl().setSite("FrmIssueApply").setName(Lang.as("工作任务管理"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmApplyCheckSet")) {
            /* 搜索栏 */
            VuiForm search = new VuiForm(page.getContent());
            // The search form is bound to the shared buffer, so its conditions persist, and
            // batchSave later reuses them through buff.getRecord().
            search.buffer(buff).action("FrmApplyCheckSet").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getCodeName(Lang.as("责任部门"), "duty_dept_", new String[]{DialogConfig.showDepartmentDialog()})
            ));
            search.loadConfig(this);
            // readAll takes the duty_dept_ condition from the request, keyed by the "submit"
            // parameter, before it is used for the search below.
            search.readAll(this.getRequest(), "submit");

            DataSet dataOut = svrIssueApply.searchMyAuditor(this, search.dataRow());
            if (dataOut.isFail()) {
                page.setMessage(dataOut.message());
                return page;
            }

            /* 输出表格 */
            UIForm form = new UIForm(page.getContent());
            // The grid form posts to batchSave. Its id "form2" is the target of the save button's
            // submitForm call.
            form.setAction("FrmApplyCheckSet.batchSave");
            form.setId("form2");
            DataGrid grid = page.createGrid(form, dataOut);
            ItField itField = new ItField(grid);
            AbstractField nameField = new StringField(grid, Lang.as("工作人员"), "review_username_", 5).setAlign("center");
            AbstractField defaultField = new BooleanField(grid, Lang.as("是否默认"), "default_", 3).setAlign("center");

            // 取得任务状态编号与名称的对照表，每个状态一列复选框
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class)
                    .getDefaultIssueApplyStatusMap(this);
            // Adds one checkbox column per status key. A box is checked when the row's boolean
            // field named by that key is true. Browsers do not post unchecked boxes, which is why
            // batchSave works out removals by comparing against stored state.
            for (Map.Entry<String, String> issueStatus : issueApplyStatusMap.entrySet()) {
                String key = issueStatus.getKey();
                String val = issueStatus.getValue();
                new BooleanField(grid, val, key, 3)
                        .createText((record, html) -> {
                            html.print("<input type='checkbox' name='%s' value='%s' %s />",
                                    key, record.getString("review_user_"), record.getBoolean(key) ? "checked" : "");
                        });
            }

            AbstractField remarkField = new StringField(grid, Lang.as("备注"), "remark_", 8);
            AbstractField opera = new OperaField(grid).setShortName("");
            // Each row links to modify and passes its UID_ as the "uid" parameter.
            opera.createUrl((record, url) -> {
                url.setSite("FrmApplyCheckSet.modify");
                url.putParam("uid", record.getString("UID_"));
            });
            // The save button is added only for non-phone clients. Phones instead get a compact
            // three-line row layout.
            if (!this.getClient().isPhone()) {
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','save')", form.getId()));
            }
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(itField, opera);
                grid.addLine().addItem(nameField, defaultField).setTable(true);
                grid.addLine().addItem(remarkField).setTable(true);
            }
            // Shows a message left by a previous action once, then clears it, so a reload does not
            // repeat it.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Called by the grid's save post. It builds one DataSet of (review_user_, apply_status_,
     * used_) changes and hands it to the batch save service.
     */
    public IPage batchSave() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmApplyCheckSet")) {

            // Reloads the rows under the buffered search conditions, so the comparison below
            // covers the same workers that the grid showed.
            DataSet dataOut = svrIssueApply.searchMyAuditor(this, buff.getRecord());
            DataSet dataIn = new DataSet();
            // 取得任务状态编号与名称的对照表
            Map<String, String> issueApplyStatusMap = SpringBean.get(DefaultIssueApplyStatus.class)
                    .getDefaultIssueApplyStatusMap(this);
            for (Map.Entry<String, String> issueStatus : issueApplyStatusMap.entrySet()) {
                String key = issueStatus.getKey();
                // getParameterValues yields every review_user_ whose box for this status was
                // checked. When nothing was checked the status is skipped.
                String[] values = getRequest().getParameterValues(key);
                if (Utils.isEmpty(values)) {
                    continue;
                }
                // Adds one active row per checked pair. For example, if status "2" is checked for
                // users A and B, this appends (A, "2", 使用中) and (B, "2", 使用中).
                for (String value : values) {
                    dataIn.append().setValue("review_user_", value)
                            .setValue("apply_status_", key)
                            .setValue("used_", UsedEnum.使用中.ordinal());
                }
            }

            // 原先勾选、本次未勾选的状态标记为停用
            while (dataOut.fetch()) {
                for (Map.Entry<String, String> issueStatus : issueApplyStatusMap.entrySet()) {
                    String key = issueStatus.getKey();

                    // Only pairs that are currently enabled can need disabling.
                    if (!dataOut.getBoolean(key)) {
                        continue;
                    }
                    String reviewUser = dataOut.getString("review_user_");
                    // The pair is searched on both fields. If A had status "3" enabled but its box
                    // was not posted, no match is found and (A, "3", 已停用) is appended.
                    if (!dataIn.locate("review_user_;apply_status_", reviewUser, key)) {
                        dataIn.append().setValue("review_user_", reviewUser)
                                .setValue("apply_status_", key)
                                .setValue("used_", UsedEnum.已停用.ordinal());
                    }
                }
            }
            // The outcome is stored in the buffer rather than shown directly, because the redirect
            // below returns to execute, which displays and clears it.
            DataSet svr = svrIssueFlowStatusBatchSave.execute(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("保存成功"));
            }
        }
        return new RedirectPage(this).setUrl(FrmApplyCheckSet.class.getSimpleName());
    }


    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * 新增工作人员（需求、方案、测试）
     */
    public IPage appendSet() throws Exception {
        // Without the "append" submit value the method only renders the empty form. A successful
        // add stores a message and redirects to the list.
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("增加"));
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine(Lang.as("新增需求、方案、测试工作人员"));
        UIFormVertical form = page.createForm();
        form.setId("form");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmApplyCheckSet")) {
            // The worker field is read-only and filled from the auditor dialog, which also fills
            // the hidden Code_ and the Mobile_ fields.
            new StringField(form, Lang.as("工作人员"), "review_user_").setShowStar(true).setRequired(true).setReadonly_2(true)
                    .setDialog("showAuditorDialog", "Code_", "Mobile_");
            new StringField(form, Lang.as("人员账号"), "Code_").setHidden(true);
            new StringField(form, Lang.as("手机号"), "Mobile_").setReadonly_2(true);
            new StringField(form, Lang.as("备注"), "remark_");
            new BooleanField(form, Lang.as("是否默认"), "default_", 3);
            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));
            // readAll returns the submit value, and only "append" continues to the save. Any other
            // value, including none, just shows the form.
            String submit = form.readAll();
            if (!"append".equals(submit)) {
                return page;
            }
            // applyCheckSet reports only success or failure, so a failure shows a generic message
            // without a service reason.
            boolean applyCheckSet = svrIssueApply.applyCheckSet(this, form.current());
            if (!applyCheckSet) {
                page.setMessage(Lang.as("新增失败"));
                return page;
            }
            // The message is written to the shared buffer for execute to show after the redirect.
            buff.setValue("msg", Lang.as("新增成功"));
            return new RedirectPage(this, FrmApplyCheckSet.class.getSimpleName());
        }

    }

    /**
     * 修改工作人员
     */
    public IPage modify() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("修改工作人员设置"));
        UIToolbar toolbar = page.getToolBar();
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改工作人员"));
        // The uid comes from the list link on the first visit. The hidden UID_ field carries it
        // through later posts of this form.
        String uid = this.getRequest().getParameter("uid");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmApplyCheckSet")) {

            UIFormVertical form = page.createForm();
            form.setId("form");

            new StringField(form, Lang.as("工作人员"), "review_name_").setReadonly_2(true);
            new StringField(form, Lang.as("手机号"), "Mobile_").setReadonly_2(true);
            new StringField(form, Lang.as("备注"), "remark_");
            new BooleanField(form, Lang.as("是否默认"), "default_", 3);

            new StringField(form, "UID_", "UID_").setHidden(true);
            form.current().setValue("UID_", uid);
            page.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            page.getFooter().addButton(Lang.as("删除"), String.format("javascript:submitForm('%s','cancel')", form.getId()));
            /* 按钮动作事件-配置 */
            String submit = form.readAll();

            // A submit other than "modify" or "cancel", or no submit, falls through to load the
            // record for display.
            if (submit != null) {
                if ("modify".equals(submit)) {
                    // A failed modify returns the service's own message. A failed cancel below
                    // only reports a generic failure.
                    DataSet saveResult = svrIssueApply.modifyAuditor(this, form.current());
                    if (saveResult.isFail()) {
                        return page.setMessage(saveResult.message());
                    }
                    buff.setValue("msg", Lang.as("修改成功"));
                    return new RedirectPage(this, FrmApplyCheckSet.class.getSimpleName());
                } else if ("cancel".equals(submit)) {
                    boolean cancelAuditor = svrIssueApply.cancelAuditor(this, form.current());
                    if (!cancelAuditor) {
                        return page.setMessage(Lang.as("删除失败"));
                    }
                    buff.setValue("msg", Lang.as("删除成功"));
                    return new RedirectPage(this, FrmApplyCheckSet.class.getSimpleName());
                }
            }
            // Loads the worker by uid and replaces the form's current record. This runs only when
            // no save or delete action returned earlier.
            DataSet dataSet = svrIssueApply.downloadAuditor(this, DataRow.of("UID_", uid));
            if (dataSet.isFail()) {
                return page.setMessage(dataSet.message());
            }
            form.setRecord(dataSet.current());
        }
        return page;
    }

}
