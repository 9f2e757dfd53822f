/*
 * Base form that gives every subclass a default document page and an information page for the menu
 * behind the form. information loads the menu record from the menu API by form id and shows it
 * read-only with an editable remark. On submit it saves the remark. For a logged-in user it also
 * lists who holds the form's permission code, with their per-action rights. setSession and setId
 * only delegate to AbstractForm.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.editor.OnGetText;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.custom.CustomFormImpl;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.vcl.UIText;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.my.forms.ui.docs.DocumentPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.CspServer;
import site.obvoro.common.ui.SupplierForm;

public abstract class CustomForm extends AbstractForm implements CustomFormImpl {

    @Override
    public void setSession(ISession session) {
        super.setSession(session);
    }

    /**
     * Being final, this cannot be overridden by subclasses. It asks the client of the current
     * request.
     */
    public final boolean isPhone() {
        return getClient().isPhone();
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }

    /**
     * 提供默认的文档页面
     */
    public IPage document() {
        return DocumentPage.document(this);
    }

    /**
     * 当前菜单的基础信息管理
     */
    public IPage information() {
        UICustomPage page = new UICustomPage(this);
        page.disableHelp();

        // The form id defaults to the simple class name, and a SupplierForm supplies its own. That
        // id keys the menu lookup, the header link and the redirect after saving.
        String formId = this.getClass().getSimpleName();
        if (this instanceof SupplierForm supplierForm) {
            formId = supplierForm.getFormId();
        }
        // 准备头区
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.get("obvoro.info", "CustomForm.information.1", "菜单信息"));
        header.addLeftMenu(formId, this.getName());

        // 准备快捷工具栏
        UIToolbar toolbar = page.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.get("obvoro.info", "CustomForm.information.2", "查看菜单信息和授权列表"));

        // 菜单信息载入
        DataSet dataOut = CspServer.target(ApiSystemMenu.class).download(this, formId);
        // Any state other than 1 is treated as an unregistered menu, and the page stops with only
        // that message.
        if (dataOut.state() != 1) {
            page.setMessage(Lang.get("obvoro.info", "CustomForm.information.3", "你当前查看的菜单尚未登记，请告知系统客服进行处理"));
            return page;
        }

        // 准备表单
        UIFormVertical form = page.createForm();
        // The menu head is bound before the fields are created. Every field except Remark_ is read
        // only, so a submit can change only the remark.
        form.setRecord(dataOut.head());
        new StringField(form, Lang.get("obvoro.info", "CustomForm.information.4", "菜单模组"), "Module_").setReadonly_2(true);
        new StringField(form, Lang.get("obvoro.info", "CustomForm.information.5", "菜单代码"), "Code_").setReadonly_2(true);
        new StringField(form, Lang.get("obvoro.info", "CustomForm.information.6", "菜单名称"), "Name_").setReadonly_2(true);
        new StringField(form, Lang.get("obvoro.info", "CustomForm.information.7", "菜单分组"), "Group_").setReadonly_2(true);
        new StringField(form, Lang.get("obvoro.info", "CustomForm.information.8", "菜单排序"), "It_").setReadonly_2(true);
        new StringField(form, Lang.get("obvoro.info", "CustomForm.information.9", "菜单编号"), "FormNo_").setReadonly_2(true);
        StringField per = new StringField(form, Lang.get("obvoro.info", "CustomForm.information.10", "权限代码"), "ProcCode_");
        per.setReadonly_2(true);
        new OptionField(form, Lang.get("obvoro.info", "CustomForm.information.11", "图标分类"), "MenuIconType_")
                .copyValues(MenuInfoEntity.MenuIconTypeEnum.values())
                .setReadonly_2(true);

        new TextAreaField(form, Lang.get("obvoro.info", "CustomForm.information.12", "备注"), "Remark_").setRows(5).setCols(30);

        // A non-empty readAll result means the form was submitted. Only Remark_ is copied from the
        // form onto the downloaded head, which is sent back whole as a one-row data set. On
        // success the browser is redirected to this form's information page.
        if (!Utils.isEmpty(form.readAll())) {
            DataRow headIn = dataOut.head();
            headIn.setValue("Remark_", form.current().getString("Remark_"));
            DataSet svr = CspServer.target(ApiSystemMenu.class).modify(this, headIn.toDataSet());
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }
            return new RedirectPage(this, formId + ".information");
        }

        // The permission list is built only for a logged-in session.
        boolean isLogon = getSession().logon();
        if (isLogon) {
            new UIText(page.getContent()).setText(Lang.get("obvoro.info", "CustomForm.information.13", "有此菜单权限的人员如下"));

            // 当前菜单流程代码
            Permission permission = this.getClass().getAnnotation(Permission.class);
            if (permission == null) {
                new UIText(page.getContent()).setText(Lang.get("obvoro.info", "CustomForm.information.14", "该菜单未配置权限"));
                return page;
            }
            String value = permission.value();
            // The query is limited to the current corp and passes the class simple name as
            // menuCode_, even when formId came from a SupplierForm.
            DataSet svr = CspServer.target(ApiUserAccesss.class).getUserByAccess(this,
                    DataRow.of("CorpNo_", this.getCorpNo(),
                            "ProcCode_", value,
                            "menuCode_", this.getClass().getSimpleName()).toDataSet());

            // Boolean right columns show a check mark for true and stay blank for false.
            OnGetText fmtBool = data -> data.getBoolean() ? "√" : "";

            UIGridView grid = new UIGridView(page.getContent()).setDataSet(svr);
            UIDataStyle uiDataStyle = new UIDataStyle();
            uiDataStyle.setDataSet(grid.dataSet());
            uiDataStyle.addFieldIt();
            grid.setDataStyle(uiDataStyle);
            grid.addField("Code_");
            grid.addField("Name_");
            grid.addField("SuperUser_").setAlignCenter().onGetText(fmtBool);
            grid.addField("RoleCode_");
            grid.addField("Append_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Modify_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Delete_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Final_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Cancel_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Recycle_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Print_").setAlignCenter().onGetText(fmtBool);
            grid.addField("Output_").setAlignCenter().onGetText(fmtBool);
        }

        // The save script submits the form with 'save', which readAll returns as a non-empty value
        // on the next request.
        page.getFooter().addButton(Lang.get("obvoro.info", "CustomForm.information.15", "保存"),
                String.format("javascript:submitForm('%s', 'save');", form.getId()));

        return page;
    }
}
