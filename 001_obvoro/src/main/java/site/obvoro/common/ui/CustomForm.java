/*
 * Base class for forms. It adds a phone check, a usage-document page, and a menu-information page.
 * information looks up the menu record on the admin service by form id and lets only its remark be
 * edited and saved. When the user is logged on, it also lists the users who hold the access code
 * named in the class's Permission annotation. Each remote call goes through a CenterToken built
 * from this form.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.editor.OnGetText;
import cn.cerc.mis.client.ServiceSign;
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

import site.obvoro.admin.menus.entity.MenuInfoEntity;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.ui.docs.DocumentPage;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UIToolbar;

public abstract class CustomForm extends AbstractForm implements CustomFormImpl {

    @Override
    public void setSession(ISession session) {
        super.setSession(session);
    }

    /**
     * 判断是否是手机
     *
     * @return true/false
     */
    public final boolean isPhone() {
        return getClient().isPhone();
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }

    /**
     * 处理过程用途说明
     *
     * @return 网页显示内容
     */
    public IPage document() {
        return DocumentPage.document(this);
    }

    /**
     * 查看菜单信息及有此菜单权限的人员
     */
    public IPage information() {
        UICustomPage page = new UICustomPage(this);
        page.disableHelp();

        // The form id defaults to the simple class name. A SupplierForm supplies its own id
        // instead.
        String formId = this.getClass().getSimpleName();
        if (this instanceof SupplierForm) {
            SupplierForm form = (SupplierForm) this;
            formId = form.getFormId();
        }

        UIHeader header = page.getHeader();
        header.setPageTitle("菜单信息");
        header.addLeftMenu(formId, getName());

        UIToolbar toolbar = page.getToolBar(this);
        site.obvoro.common.ui.parts.UISheetHelp section = new site.obvoro.common.ui.parts.UISheetHelp(toolbar);
        section.addLine("查看菜单信息和授权列表");
        ServiceSign svr = AdminServices.SvrSystemMenu.download.callRemote(
                new CenterToken(this),
                DataRow.of("Code_", formId));
        DataSet dataOut = svr.dataOut();
        // Any state other than 1 is treated as an unregistered menu, and only a message is shown.
        if (dataOut.state() != 1) {
            page.setMessage("你当前查看的菜单尚未登记，请告知系统客服进行处理");
            return page;
        }

        // The form is bound to the downloaded head. Every field except Remark_ is read-only.
        UIFormVertical form = page.createForm();
        form.setRecord(dataOut.head());
        new StringField(form, "菜单模组", "Module_").setReadonly(true);
        new StringField(form, "菜单代码", "Code_").setReadonly(true);
        new StringField(form, "菜单名称", "Name_").setReadonly(true);
        new StringField(form, "菜单分组", "Group_").setReadonly(true);
        new StringField(form, "菜单排序", "It_").setReadonly(true);
        new StringField(form, "菜单编号", "FormNo_").setReadonly(true);
        StringField per = new StringField(form, "权限代码", "ProcCode_");
        per.setReadonly(true);
        new OptionField(form, "图标分类", "MenuIconType_").copyValues(MenuInfoEntity.MenuIconTypeEnum.values()).setReadonly(true);
        new TextAreaField(form, "备注", "Remark_").setRows(5).setCols(30);
        // A non-empty readAll is treated as a submission. Only Remark_ is taken from the form and
        // placed on the downloaded head before the modify call. On success the client is
        // redirected to formId.information, so the page reloads from the service.
        if (!Utils.isEmpty(form.readAll())) {
            DataRow headIn = dataOut.head();
            headIn.setValue("Remark_", form.current().getString("Remark_"));
            svr = AdminServices.SvrSystemMenu.modify.callRemote(new CenterToken(this), headIn);
            if (svr.isFail())
                return page.setMessage(svr.dataOut().message());
            else
                return new RedirectPage(this, formId + ".information");
        }

        // The user list is built only for logged-on sessions.
        if (getSession().logon()) {
            new UIText(page.getContent()).setText("有此菜单权限的人员如下");

            // The annotation is read from the runtime class. When it is absent, the page returns
            // early without the Save button.
            Permission permission = this.getClass().getAnnotation(Permission.class);
            if (permission == null) {
                new UIText(page.getContent()).setText("该菜单未配置权限");
                return page;
            }
            String value = permission.value();
            // menuCode_ always uses the simple class name, even when formId came from a
            // SupplierForm.
            svr = AdminServices.TAppUserAccesss.getUserByAccess.callRemote(
                    new CenterToken(this),
                    DataRow.of("CorpNo_",
                            this.getCorpNo(),
                            "ProcCode_",
                            value,
                            "menuCode_",
                            this.getClass().getSimpleName()));
            // Shared by every flag column: true shows a check mark, and false shows an empty cell.
            OnGetText fmtBool = (data) -> {
                return data.getBoolean() ? "√" : "";
            };

            UIGridView grid = new UIGridView(page.getContent()).setDataSet(svr.dataOut());
            UIDataStyle uiDataStyle = new UIDataStyle();
            uiDataStyle.setDataSet(grid.dataSet());
            // Adds the It field to the grid's data style before the named columns are added.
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

        // Reached only when the user is not logged on, or is logged on and a Permission annotation
        // was found.
        page.getFooter().addButton("保存", String.format("javascript:submitForm('%s', 'save');", form.getId()));

        return page;
    }

}
