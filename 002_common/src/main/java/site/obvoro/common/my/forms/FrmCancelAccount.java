/*
 * Builds the account deregistration page: a notice explaining the manual review and that the
 * account cannot be recovered, a hidden form asking for the current password and two confirmation
 * checkboxes, and two buttons. The apply button calls the client function showAlert with the user
 * code and the form id "delForm". The keep-account button links to TFrmYGTMyAccount. Nothing is
 * deleted on the server here; the page only lays out the inputs for the script file it loads.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UISpan;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIHeader;

@Webform(module = "my", group = MenuGroupEnum.基本设置, name = "注销账号")
@Permission(value = "users")
@Component
@Scope("prototype")
public class FrmCancelAccount extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmCancelAccount.css");
        page.addScriptFile("js/FrmCancelAccount.js");

        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("注销帐号"));


        UIDiv content = new UIDiv(page.getContent());
        content.setCssClass("deregisterMsg");
        {
            //title
            new UIDiv(content).setText(Lang.as("你正在进行注销帐号操作")).setCssClass("delTitle");
            // The translated sentence must keep both %s markers. They wrap the single character
            // between them in a span with class font600, so that word renders in bold weight.
            new UIDiv(content).setCssClass("lineheight1p5 marP75")
                    .setText(String.format(Lang.as("我们将在15个工作日内，通过人工电话方式确认，对该帐号数据进行审核删除。帐号一旦注销，将%s无%s法恢复。请务必仔细考虑，谨慎操作。"), "<span class='font600'>", "</span>"));
            new UIDiv(content).setCssClass("lineheight1p5 marP75").setText(Lang.as("成功注销后，你将无法登录、使用该帐号。"));
        }

        // buttonBox is nested inside the notice block, not inside the form. Its buttons therefore
        // show beside the message while the form lives in a separate box.
        UIDiv buttonBox = new UIDiv(content);
        buttonBox.setCssClass("buttonBox");

        {
            //Form
            UIDiv formBox = new UIDiv(page.getContent());
            formBox.setId("formSubmit");
            formBox.setCssClass("formSubmit");
            //删除
            {
                // The id "delForm" is kept in a local because the same string is passed to
                // showAlert by the apply button. Renaming only one of them would break the link
                // between the button and the form.
                UIForm delForm = new UIForm(formBox);
                String delFormId = "delForm";
                delForm.setId(delFormId);
                // The user code goes into the form as a hidden field.
                delForm.addHidden("userCode", this.getUserCode());
                // The action is "#", so this form has no server endpoint of its own.
                delForm.setAction("#");
                delForm.setCssClass("delcontent");
                {
                    //警告
                    UIDiv warnning = new UIDiv(delForm);
                    warnning.setCssClass("warnning");
                    new UISpan(warnning).setText(Lang.as("警告：删除帐号将会清除全部数据！"));
                }
                //密码
                {
                    UIDiv inputBox = new UIDiv(delForm);
                    inputBox.setCssClass("inputBox");
                    UIInput input = new UIInput(inputBox);
                    // The password input's id is the current user code, the same value passed to
                    // showAlert as its first argument. Its submitted field name is pwd.
                    input.setId(this.getUserCode());
                    input.setName("pwd");
                    input.setInputType("password");
                    input.setCssClass("inputpwd");
                    input.setPlaceholder(Lang.as("确认当前密码"));
                }
                //复选框
                {
                    // Each checkbox gets a fixed id (checkbox1, checkbox2), and its label text is
                    // placed inside the input component itself.
                    UIDiv checkBox1 = new UIDiv(delForm);
                    checkBox1.setCssClass("center");
                    UIInput inputCheckBox1 = new UIInput(checkBox1);
                    inputCheckBox1.setId("checkbox1");
                    inputCheckBox1.setInputType("checkbox");
                    new UISpan(inputCheckBox1).setText(Lang.as("我已明确删除帐号后我的全部数据将删除"));
                }

                {
                    UIDiv checkBox2 = new UIDiv(delForm);
                    checkBox2.setCssClass("center");
                    UIInput inputCheckBox2 = new UIInput(checkBox2);
                    inputCheckBox2.setId("checkbox2");
                    inputCheckBox2.setInputType("checkbox");
                    new UISpan(inputCheckBox2).setText(Lang.as("我确认要删除帐号"));
                }
                //提交
                new UIButton(buttonBox).setText(Lang.as("申请注销"))
                        .setOnclick(String.format("javascript:showAlert('%s','%s')", this.getUserCode(), delFormId))
                        .setCssClass("confirmBtn");
            }
        }
        // The cancel button is added after the apply button, so it appears second in buttonBox.
        new UIButton(buttonBox).setText(Lang.as("我再想想")).setClickUrl("TFrmYGTMyAccount").setCssClass("cancelBtn");
        return page;
    }

    /**
     * Every function id is delegated to the parent's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
