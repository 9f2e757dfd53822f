/*
 * Provides the web pages for maintaining quality-inspection plans: a search page, append and
 * modify pages built by the Vui environments, batch insertion and deletion of a plan's check-code
 * lines through SvrQCCheckPlan, and listing and adding bad reasons for a plan. Pages pass state
 * through per-user MemoryBuffer entries. detail stores the current category code under the
 * "FrmQCCheckPlan.detail" key, and selectCheck and appendBody read it from there, so detail must
 * be opened before those two. Handlers write a message into the buffer of the page they redirect
 * to, and detail and selectCheck show that message once and then clear it.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.VuiAppendEnvironment;
import site.obvoro.common.my.forms.ui.VuiModifyEnvironment;
import site.obvoro.common.my.forms.ui.VuiSearchEnvironment;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;

/**
 * 品检检验方案维护
 */
@Webform(module = "FrmQCManage", name = "品检检验方案维护", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "张三", date = "2023-09-28")
public class FrmQCCheckPlan extends CustomForm {

    /**
     * Default entry point; the page comes entirely from the search environment, with no layout
     * built in code here.
     */
    @Override
    public IPage execute() throws Exception {
        return new VuiSearchEnvironment(this).getPage();
    }

    public IPage append() throws Exception {
        return new VuiAppendEnvironment(this).getPage();
    }

    /**
     * 检验方案详细信息
     */
    public IPage detail() throws Exception {
        // The page is built before the parameter check, so the check only decides whether an
        // exception replaces it.
        IPage page = new VuiModifyEnvironment(this).getPage();

        String categoryCode = getRequest().getParameter("category_code_");
        // A missing category code is accepted only when a "mode" parameter is present; an empty
        // code is then still written to the buffer below, and appendBody later redirects with its
        // empty-code message.
        if (Utils.isEmpty(categoryCode) && Utils.isEmpty(getRequest().getParameter("mode")))
            throw new DataValidateException("类别代码不能为空");

        // 将类别代码写入缓存，供其他页面使用
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQCCheckPlan.detail")) {
            // Written on every visit, overwriting the previous plan's code; selectCheck builds its
            // back link from this value and appendBody builds its insert request from it.
            buff.setValue("category_code_", categoryCode);

            // The buffered message is read only when the environment produced a UICustomPage;
            // otherwise it stays in the buffer until a later visit that does.
            if (page instanceof UICustomPage jspPage) {
                // Set by appendBody or deleteBody after a successful change; it is cleared after
                // display so that a reload does not show it again.
                String msg = buff.getString("msg");
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }

        return page;
    }

    /**
     * 选择检验代码
     */
    public IPage selectCheck() {
        // Uses the same search environment as execute, with a script file added and an inline call
        // to trCheck() appended to the page's script.
        IPage page = new VuiSearchEnvironment(this).getPage();

        if (page instanceof UICustomPage jspPage) {
            jspPage.addScriptFile("js/qcManage/FrmQCCheckPlan.js");
            jspPage.addScriptCode(html -> {
                html.print("trCheck();");
            });

            // The back link uses the category code that detail last stored for this user, not a
            // request parameter.
            UIHeader head = jspPage.getHeader();
            // 提前获取参数
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQCCheckPlan.detail");
                    MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                            "FrmQCCheckPlan.selectCheck")) {
                // 设置返回按钮
                head.addLeftMenu(String.format("FrmQCCheckPlan.detail?category_code_=%s", buff.getString("category_code_")), "返回详情");

                // 显示缓存中的提示信息
                String msg = jspPage.getValue(buff1, "msg");
                // Shows a message left by appendBody after a rejected selection, then clears it so
                // it appears only once.
                if (!Utils.isEmpty(msg)) {
                    jspPage.setMessage(msg);
                    buff1.setValue("msg", "");
                }
            }
        }

        return page;
    }

    /**
     * 批量添加品检检验方案明细
     */
    public IPage appendBody() throws DataValidateException {
        // One value per submitted check_ parameter; getParameterValues returns null when none was
        // sent.
        String[] codes = getRequest().getParameterValues("check_");

        // The detail buffer supplies the category code and receives the success message; the
        // selectCheck buffer receives any error before the redirect back to the selection page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQCCheckPlan.detail");
                MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        "FrmQCCheckPlan.selectCheck")) {
            // Request layout for batchAppend: the head carries the category code and each body row
            // one check code, so codes ["A1","B2"] give two body rows under one head.
            DataSet dataIn = new DataSet();

            // 在页面中获取缓存数据
            String categoryCode = buff.getString("category_code_");

            if (Utils.isEmpty(categoryCode)) {
                buff1.setValue("msg", "类别代码不允许为空");
                return new RedirectPage(this).setUrl("FrmQCCheckPlan.selectCheck");
            }

            if (Utils.isEmpty(codes)) {
                buff1.setValue("msg", "请至少选择一个检验代码");
                return new RedirectPage(this).setUrl("FrmQCCheckPlan.selectCheck");
            }

            dataIn.head().setValue("category_code_", categoryCode);

            // Validation stops at the first empty code, so nothing is sent to the service if any
            // submitted value is blank; a repeated code is appended twice and left to the service.
            for (String code : codes) {
                if (Utils.isEmpty(code)) {
                    buff1.setValue("msg", "检验代码不允许为空");
                    return new RedirectPage(this).setUrl("FrmQCCheckPlan.selectCheck");
                }

                dataIn.append().setValue("check_code_", code);
            }

            ServiceSign svr = QCManageServices.SvrQCCheckPlan.batchAppend.callLocal(this, dataIn);

            // On failure the service's own message is shown on the selection page; on success the
            // user returns to the detail page of the same category with a confirmation.
            if (svr.isFail()) {
                buff1.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmQCCheckPlan.selectCheck");
            }

            buff.setValue("msg", "新增成功");
            return new RedirectPage(this, String.format("FrmQCCheckPlan.detail?category_code_=%s", categoryCode));
        }
    }

    /**
     * 品检检验方案明细修改
     */
    public IPage modifyBody() {
        return new VuiModifyEnvironment(this).getPage();
    }

    /**
     * 品检检验方案修改
     */
    public IPage modifyQCCategory() {
        return new VuiModifyEnvironment(this).getPage();
    }

    /**
     * 方案明细的删除
     */
    public IPage deleteBody() {
        // Both keys go to the service as received; any rejection comes back through svr.isFail()
        // below.
        String categoryCode = getRequest().getParameter("category_code_");
        String checkCode = getRequest().getParameter("check_code_");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmQCCheckPlan.detail");
                MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                        "FrmQCCheckPlan.modifyBody")) {
            DataRow dataIn = DataRow.of("category_code_", categoryCode, "check_code_", checkCode);
            ServiceSign svr = QCManageServices.SvrQCCheckPlan.deleteBody.callLocal(this, dataIn);

            // A failure returns to the line's modify page with both keys and stores the message
            // under the "FrmQCCheckPlan.modifyBody" key; success goes back to detail and sets its
            // message.
            if (svr.isFail()) {
                buff1.setValue("msg", svr.message());
                return new RedirectPage(this,
                        String.format("FrmQCCheckPlan.modifyBody?category_code_=%s&check_code_=%s", categoryCode,
                                checkCode));
            }

            buff.setValue("msg", "删除成功");
            return new RedirectPage(this, String.format("FrmQCCheckPlan.detail?category_code_=%s", categoryCode));
        }
    }

    /**
     * 维护指定检验方案的不良原因
     */
    public IPage executeBadReason() throws Exception {
        // Built by hand rather than through a Vui environment: a header link back to detail, an
        // add button, and a grid of the enabled bad reasons of one category.
        UICustomPage jspPage = new UICustomPage(this);
        String categoryCode = jspPage.getRequest().getParameter("category_code_");
        UIHeader header = jspPage.getHeader();

        // Without a category code only the message is returned, with no header links, button or
        // grid.
        if (Utils.isEmpty(categoryCode))
            return jspPage.setMessage("品检方案代码不能为空");

        header.addLeftMenu("FrmQCCheckPlan.detail?category_code_=" + categoryCode, "品检检验方案详情");
        header.setPageTitle("不良原因维护");

        UIFooter footer = jspPage.getFooter();
        // The add button passes the code as categoryCode, the parameter name appendBadReason
        // reads, rather than category_code_.
        footer.addButton("增加", "FrmQCCheckPlan.appendBadReason?categoryCode=" + categoryCode);

        // Only enabled reasons belonging to this category are listed.
        ServiceSign svr = QCManageServices.SvrQCBadReason.search.callLocal(this,
                DataRow.of("category_code_", categoryCode, "enable_", true));

        if (svr.isFail())
            return jspPage.setMessage(svr.message());

        DataSet dataOut = svr.dataOut();
        UIForm form = new UIForm(jspPage.getContent());
        form.setId("form1");
        DataGrid grid = jspPage.createGrid(form, dataOut);

        new ItField(grid);

        new StringField(grid, "原因代码", "code_", 3);
        new StringField(grid, "不良原因", "name_", 3);
        // Links the plan name to the plan's modify page in a new tab; rows without a category code
        // keep the plain name.
        new StringField(grid, "检测方案", "category_name_", 4).createUrl((row, url) -> {
            String code = row.getString("category_code_");
            if (Utils.isEmpty(code)) {
                return;
            }
            url.setSite("FrmQCCheckPlan.modifyQCCategory");
            url.putParam("code_", code);
            url.setTarget("_blank");
        });
        new BooleanField(grid, "启用否", "enable_", 3);
        new StringField(grid, "更新人员", "update_name_", 4);
        new DateTimeField(grid, "更新时间", "update_time_", 7);
        new StringField(grid, "创建人员", "create_name_", 4);
        new DateTimeField(grid, "创建时间", "create_time_", 7);

        // Operation column with a blank header; each row links to modifyBadReason with its reason
        // code in the "code" parameter.
        AbstractField opera = new OperaField(grid).setShortName("");
        opera.createUrl((row, url) -> {
            url.setSite("FrmQCCheckPlan.modifyBadReason");
            url.putParam("code", row.getString("code_"));
        });

        return jspPage;
    }

    /**
     * 修改不良原因
     */
    public IPage modifyBadReason() {
        IPage page = new VuiModifyEnvironment(this).getPage();

        return page;
    }

    /**
     * 新增不良原因
     */
    public IPage appendBadReason() {
        // Handles both display and save: every request builds the form, and a request with
        // opera=save also submits the row.
        UICustomPage jspPage = new UICustomPage(this);
        UIFormVertical form = jspPage.createForm();
        String categoryCode = jspPage.getRequest().getParameter("categoryCode");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmQCCheckPlan.executeBadReason?category_code_=" + categoryCode, "不良原因维护");
        header.setPageTitle("新增");

        UIFooter footer = jspPage.getFooter();
        // The button calls the page's submitForm script with this form's id and 'save'; the save
        // branch below runs when the request carries opera=save.
        footer.addButton("保存", String.format("javascript:submitForm('%s','save')", form.getId()));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmQCCheckPlan.executeBadReason")) {
            form.setCssClass("modify");

            // An empty code stores a message under the executeBadReason key and redirects there;
            // that page, given no code, then shows its own empty-code message.
            if (Utils.isEmpty(categoryCode)) {
                buff.setValue("msg", "品检方案编号不能为空");
                return new RedirectPage().setUrl("FrmQCCheckPlan.executeBadReason").put("category_code_",
                        categoryCode);
            }

            // The category lookup supplies the name shown in the read-only plan field.
            ServiceSign svr1 = QCManageServices.SvrQCCategoryBase.search.callLocal(this,
                    DataRow.of("code_", categoryCode));
            if (svr1.isFail())
                return jspPage.setMessage(svr1.message());

            ServiceSign svr2 = QCManageServices.SvrQCBadReasonType.search.callLocal(this,
                    DataRow.of("enable_", true));
            if (svr2.isFail())
                return jspPage.setMessage(svr2.message());

            DataSet dataOut2 = svr2.dataOut();
            // 下拉列表
            OptionField typeCode = new OptionField(form, "不良类别", "type_code_");
            // Option keys are reason-type codes and labels are their names; only enabled types are
            // offered.
            while (dataOut2.fetch())
                typeCode.put(dataOut2.getString("code_"), dataOut2.getString("name_"));

            // 检查方案
            DataSet dataOut = svr1.dataOut();
            // Both values go into the form's current row, which is the row later sent to
            // SvrQCBadReason.append, so a new reason carries this category code.
            form.dataSet().setValue("plannedName", dataOut.getString("name_"));
            form.dataSet().setValue("category_code_", categoryCode);

            new TextAreaField(form, "*不良原因", "name_");
            new StringField(form, "检测方案", "category_code_").setHidden(true);
            new StringField(form, "检测方案", "plannedName").setReadonly(true);

            form.readAll();

            // On failure the service message is shown on the same form with the entered values; on
            // success the user returns to the bad-reason list of this category.
            if ("save".equals(getRequest().getParameter("opera"))) {
                ServiceSign svr = QCManageServices.SvrQCBadReason.append.callLocal(this, form.dataSet().current());
                if (svr.isFail(jspPage::setMessage)) {
                    return jspPage;
                } else {
                    return new RedirectPage().setUrl("FrmQCCheckPlan.executeBadReason").put("category_code_",
                            categoryCode);
                }
            }
        }
        return jspPage;
    }

    /**
     * Dispatches a function code to the inherited default handler.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
