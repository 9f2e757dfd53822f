/*
 * Renders the device verification page for an account signing in from a device the security check
 * does not yet accept, and processes the SMS code the user posts back. execute asks the
 * ISecurityDeviceCheck bean first and sends a permitted device straight to FrmDefault. Otherwise
 * it builds the form, gets the account's mobile from ApiUserLoginVerify on the CSP server, and,
 * once the form is posted with a code, calls verifyMachine with the user code, client id and code.
 * Success redirects to FrmDefault. sendVerifyCode is a separate JSON action that asks the same
 * service to send the SMS for this user and machine.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.ISecurityDeviceCheck;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIHintInputBox;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiUserLoginVerify;
import site.obvoro.csp.api.CspServer;

/**
 * 设备首次登录，需要发短信验证码让用户验证
 */
@Component
@Scope("prototype")
public class FrmVerifyClient extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        // Without a logged-on session, user_name is set to a single space and a script hides the
        // .user_right block.
        if (!getSession().logon()) {
            getSession().setProperty("user_name", " ");
            jspPage.addScriptCode(html -> html.println("$('.user_right').hide();"));
        }

        // 开启检查才继续执行
        var securityDeviceCheck = Application.getBean(this, ISecurityDeviceCheck.class);
        // Only the permit result leaves early. Every other result falls through and renders the
        // verification form.
        switch (securityDeviceCheck.pass(this)) {
            case permit:
                return new RedirectPage(this, "FrmDefault");
            default:
                break;
        }

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("设备验证"));

        jspPage.addScriptFile("js/sys/FrmVerifyClient.js");
        jspPage.addCssFile("css/FrmForgetPassword.css");

        // Phone clients get inline layout changes and have the header hidden. Other clients load
        // the PC stylesheet and hide the toolbar instead.
        if (getClient().isPhone()) {
            jspPage.addScriptCode(html -> {
                html.print("$('nav[role=\"mainMenu\"] section[role=\"leftMenu\"]').css('background','#058FCA');");
                html.println("$('header[role=\"header\"]').css('display','none');");
                html.println("$('body').addClass('body_top_10');");
                html.println("setAppliedTitleStatus(true);");
                html.println("hidePhoneToolBar();");
            });
        } else {
            jspPage.addCssFile("css/FrmForgetPassword-pc.css");
            jspPage.addScriptCode(html -> html.println("hideToolBar();"));
        }

        UIGroupBox box = new UIGroupBox(jspPage.getContent());

        box.setCssClass("input_block");
        UIHintInputBox hintInputBox = new UIHintInputBox(box);
        hintInputBox.getForm().setAction("FrmVerifyClient");

        try {
            ApiUserLoginVerify api = CspServer.target(ApiUserLoginVerify.class);
            var svr = api.getUserSecretMobile(this, DataRow.of("UserCode_", getUserCode()));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            // 脱密用用户手机号
            String mobile = svr.head().getString("SecretMobile_");
            // The value must be exactly 11 digits starting with 1, for example 13812345678. An
            // empty value, or one containing any non-digit such as a masked character, gets the
            // "no mobile bound" title instead.
            if (Utils.isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
                // 提示该帐号未绑定手机号，尝试联系管理员
                hintInputBox.addTitle(String.format(Lang.as("你的帐号（%s）还未绑定手机号，请联系管理员或客服"), getUserCode()));
            } else {
                hintInputBox.addTitle(String.format(Lang.as("请使用 %s 的手机号验证你的身份"), Utils.confused(mobile, 3, 4)));
            }

            // The field is refilled from the posted verifyCode, so a failed submit keeps what was
            // typed. The pattern and the max length of 6 limit browser input to digits.
            hintInputBox.addSendCodeLine(Lang.as("验证码"), "verifyCode", getRequest().getParameter("verifyCode"), Lang.as("输入短信验证码"), Lang.as("获取验证码"), "sendCode(this)")
                    .setPattern("[0-9]*").setAutofocus(true).setMaxlength("6");

            hintInputBox.addButton(Lang.as("立即登录"))
                    .setName("submit").setValue("update");
            if (getClient().isPhone()) {
                new UIUrl(hintInputBox.getForm())
                        .setSite("javascript:appLogout('TFrmLogout.exit')")
                        .setText(Lang.as("返回首页"))
                        .setCssClass("logout");
            }
            hintInputBox.addHint(Lang.as("1、设备首次登录须进行安全验证"));
            hintInputBox.addHint(Lang.as("2、绑定手机号请使用验证码校验"));
            hintInputBox.addHint(Lang.as("3、未绑定手机号请找管理员确认"));

            // The whole form is already built at this point. Each return below, error messages
            // included, therefore shows the same page. A request without submit, such as the first
            // visit, just renders it.
            String submit = getRequest().getParameter("submit");
            String verifyCode = getRequest().getParameter("verifyCode");
            if (Utils.isEmpty(submit)) {
                return jspPage;
            }

            if (Utils.isEmpty(verifyCode)) {
                return jspPage.setMessage(Lang.as("验证码不允许为空，请输入您收到的验证码"));
            }

            // The code is checked against this user and this device id, getClient().getId(). Any
            // failure message from the server is shown on the form.
            ApiUserLoginVerify api2 = CspServer.target(ApiUserLoginVerify.class);
            var svr2 = api2.verifyMachine(this,
                    DataRow.of("UserCode_", getUserCode(), "MachineCode_", getClient().getId(),
                            "VerifyCode_", verifyCode));
            if (svr2.isFail()) {
                return jspPage.setMessage(svr2.message());
            }
        } catch (Exception e) {
            jspPage.setMessage(e.getMessage());
            return jspPage;
        }

        return new RedirectPage(this, "FrmDefault");
    }

    /**
     * Returns a JSON result whose flag is true or false and whose text is the server's message in
     * both cases.
     */
    public IPage sendVerifyCode() {
        JsonPage jsonPage = new JsonPage(this);
        String machineCode = getClient().getId();

        ApiUserLoginVerify api = CspServer.target(ApiUserLoginVerify.class);
        var svr = api.sendVerifyCode(this, DataRow.of("UserCode_", getUserCode(), "MachineCode_", machineCode));
        if (svr.isFail()) {
            return jsonPage.setResultMessage(false, svr.message());
        }
        return jsonPage.setResultMessage(true, svr.message());
    }

    /**
     * Always returns true.
     */
    public boolean isSecurityDevice() {
        return true;
    }

    @Override
    public String getName() {
        return Lang.as("设备验证");
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
