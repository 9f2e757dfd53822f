/*
 * Shows a device verification form to a user whose client has not passed the security device
 * check, and handles its submission on the same action. execute first redirects to WebDefault when
 * the device check permits. Otherwise it builds the page, asks the admin service for the user's
 * bound mobile, and on a submit with a verify code calls verifyMachine with the user code and
 * client id. sendVerifyCode is a separate entry that asks the same service to send a code and
 * answers with JSON.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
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

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.other.UIHintInputBox;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

// 设备验证
@Component
@Scope(value = "prototype")
public class FrmVerifyClient extends CustomForm {

    @Override
    public IPage execute() {
        var jspPage = new UICustomPage(this);
        // Without a logon, the session gets a one-space user name and a script hides the user
        // panel at the top right.
        if (!getSession().logon()) {
            getSession().setProperty("user_name", " ");
            jspPage.addScriptCode(html -> {
                html.println("$('.user_right').hide();");
            });
        }
        
        // 跳过安全验证的设备无需验证，直接转入系统主页
        ISecurityDeviceCheck deviceCheck = Application.getBean(this, ISecurityDeviceCheck.class);
        // Only the permit result short-circuits to the home page; every other result falls through
        // and the form is built.
        switch (deviceCheck.pass(this)) {
        case permit:
            // 已通过验证转入系统主页
            return new RedirectPage(this, "WebDefault");
        }

        UIToolbar toolbar = jspPage.getToolBar(this);
        var section1 = new UISheetHelp(toolbar);
        section1.addLine("设备验证");

        jspPage.addScriptFile("js/sys/FrmVerifyClient.js");
        jspPage.addCssFile("css/FrmForgetPassword.css");

        // Phones get a recoloured left menu, a hidden header and the phone toolbar hidden; other
        // clients only hide the toolbar.
        if (getClient().isPhone()) {
            jspPage.addScriptCode(html -> {
                html.print("$('nav[role=\"mainMenu\"] section[role=\"leftMenu\"]').css('background','#058FCA');");
                html.println("$('header[role=\"header\"]').css('display','none');");
                html.println("$('body').addClass('body_top_10');");
                html.println("setAppliedTitleStatus(true);");
                html.println("hidePhoneToolBar();");
            });
        } else {
            jspPage.addScriptCode(html -> {
                html.println("hideToolBar();");
            });
        }
        var grpForm = new UIGroupBox(jspPage.getContent());
        grpForm.setCssClass("input_block");
        var grpBox = new UIHintInputBox(grpForm);
        grpBox.getForm().setAction("FrmVerifyClient");
        // Any exception from the remote calls below lands in the catch, which shows its message on
        // this page instead of failing the request.
        try {
            // 验证是否已绑定手机
            var svr = AdminServices.SvrUserLoginVerify.getUserSecretMobile
                    .callRemote(new CenterToken(this), DataRow.of("UserCode_", getUserCode()));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.dataOut().message());
            } else {
                String mobile = svr.dataOut().head().getString("SecretMobile_");
                // The mobile is shown only when it is 11 digits starting with 1, and then only
                // after passing through Utils.confused(mobile, 3, 4); any other value, empty
                // included, gives the title asking the user to contact an administrator.
                if (!Utils.isEmpty(mobile) && mobile.matches("1\\d{10}"))
                    grpBox.addTitle(String.format("请使用 %s 的手机号验证你的身份", Utils.confused(mobile, 3, 4)));
                else {
                    grpBox.addTitle(String.format("你的帐号（%s）还未绑定手机号，请联系管理员或客服", getUserCode()));
                }
            }
            // The field is prefilled from the request, so a failed submit keeps what the user
            // typed; pattern and maxlength limit entry to at most six digits.
            var verifyLine = grpBox.addSendCodeLine("验证码", "verifyCode", getRequest().getParameter("verifyCode"),
                    "请输入6位数字的验证码", "获取验证码", "sendCode(this)");
            verifyLine.setPattern("[0-9]*").setAutofocus(true).setMaxlength("6");

            grpBox.addButton("立即登录").setName("submit").setValue("update");
            if (getClient().isPhone()){
                new UIUrl(grpBox.getForm()).setSite("javascript:appLogout('TFrmLogout.exit')").setText("返回首页").setCssClass("logout");
            }
            grpBox.addHint("1、设备首次登录须进行安全验证");
            grpBox.addHint("2、绑定手机号请使用验证码校验");
            grpBox.addHint("3、未绑定手机号请找管理员确认");

            // 提交更新
            String submit = getRequest().getParameter("submit");
            String verifyCode = getRequest().getParameter("verifyCode");
            // No submit parameter means a plain visit, so the form is returned unchanged; a submit
            // with an empty code gets a message instead of a service call.
            if (Utils.isEmpty(submit)) {
                return jspPage;
            } else if (Utils.isEmpty(verifyCode)) {
                return jspPage.setMessage("验证码不允许为空，请输入您收到的验证码");
            } else {
                // Both this call and sendVerifyCode pass the same user code and
                // getClient().getId() as machine code; only a successful reply leads on to
                // WebDefault.
                svr = AdminServices.SvrUserLoginVerify.verifyMachine.callRemote(new CenterToken(this),
                        DataRow.of("UserCode_", getUserCode(), "MachineCode_", getClient().getId(), "VerifyCode_",
                                verifyCode));
                if (svr.isFail()) {
                    return jspPage.setMessage(svr.dataOut().message());
                }
                // 验证成功后，再跳转至首页
                return new RedirectPage(this, "WebDefault");
            }
        } catch (Exception e) {
            // 服务异常时显示错误信息
            jspPage.setMessage(e.getMessage());
            return jspPage;
        }
    }

    /**
     * Called apart from the page render, it requests a code for this user and machine and returns
     * the service message in a JSON result whose success flag is the opposite of isFail.
     */
    public IPage sendVerifyCode() {
        var jsonPage = new JsonPage(this);
        String machineCode = getClient().getId();
        var svr = AdminServices.SvrUserLoginVerify.sendVerifyCode.callRemote(new CenterToken(this),
                DataRow.of("UserCode_", getUserCode(), "MachineCode_", machineCode));
        if (svr.isFail()) {
            return jsonPage.setResultMessage(false, svr.dataOut().message());
        }
        return jsonPage.setResultMessage(true, svr.dataOut().message());
    }

    public boolean isSecurityDevice() {
        // 验证设备的时候不需要验证
        return true;
    }

    @Override
    public String getName() {
        return "设备验证";
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
