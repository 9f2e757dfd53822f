/*
 * Serves a guest-accessible password reset page that uses an image captcha, an SMS code and the
 * ApiForgetPassword service. getVerifyPic draws a random four-digit image code and stores it in
 * Redis under a key built from the form's hidden ticket. sendVerifyCode later reads that same key,
 * checks the typed image code, deletes the stored code and asks the service to send an SMS code.
 * execute draws the form; when the confirm button posted it, execute first passes the mobile, SMS
 * code, both passwords and device id to the service's update call.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIHintInputBox;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.utils.ImageVerifyCode;
import site.obvoro.csp.api.ApiForgetPassword;
import site.obvoro.csp.api.CspServer;

@Component
@Scope("prototype")
@Webform(module = "my", name = "重设我的密码", group = MenuGroupEnum.基本设置)
@Permission("guest")
@LastModified(name = "李明", date = "2024-01-16")
public class FrmForgetPassword extends CustomForm {

    /**
     * Supplies the image sources for the success icon and the captcha placeholder.
     */
    @Autowired
    private ImageConfig imageConfig;

    /**
     * Handles both the first visit and the post-back. A non-empty confirm parameter means the
     * form's submit button sent the request, so the reset is attempted before the form is drawn
     * again.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        // Visitors who are not logged on get a blank user name property, and the right-hand user
        // area is hidden, because guests can reach this page.
        if (!getSession().logon()) {
            getSession().setProperty("user_name", " ");
            jspPage.addScriptCode((html) -> {
                html.println("$('.user_right').hide();");
            });
        }
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("重设我的密码"));
        jspPage.addScriptFile("js/FrmForgetPassword.js");
        jspPage.addCssFile("css/FrmForgetPassword.css");
        // 根据不同客户端，加载对应的css文件
        if (getClient().isPhone()) {
            // 手机版屏蔽左右侧菜单并调整相关样式
            jspPage.disableAside();
            jspPage.addScriptCode((html) -> {
                html.print("$('nav[role=\"mainMenu\"] section[role=\"leftMenu\"]').css('background','#058FCA');");
                html.println("$('header[role=\"header\"]').css('display','none');");
                html.println("$('body').addClass('body_top_10');");
                html.println("setAppliedTitleStatus(true);");
            });
        } else {
            jspPage.addCssFile("css/FrmForgetPassword-pc.css");
        }
        // Calls changeImg() on every page load; the captcha line uses the same handler when its
        // image is clicked.
        jspPage.addScriptCode((html) -> {
            html.println("changeImg();");
        });

        // The client id is sent as MachineCode_, so the service receives which device asked for
        // the reset.
        String deviceId = getClient().getId();
        String confirm = getRequest().getParameter("confirm");
        if (!Utils.isEmpty(confirm)) {
            String mobile = getRequest().getParameter("mobile");
            String verifyCode = getRequest().getParameter("verify_code");
            String userNewPassword = getRequest().getParameter("user_new_password");
            String userConfirmNewPassword = getRequest().getParameter("user_confirm_new_password");
            DataRow headIn = new DataRow();
            headIn.setValue("Mobile_", mobile);
            headIn.setValue("VerifyCode_", verifyCode);
            headIn.setValue("Password_", userNewPassword);
            headIn.setValue("ConfirmPwd_", userConfirmNewPassword);
            headIn.setValue("MachineCode_", deviceId);
            // The page only relays the posted fields; checking the SMS code and comparing the two
            // passwords is left to the service.
            DataSet svr = CspServer.target(ApiForgetPassword.class).update(this, headIn);
            // On success the form is replaced by a confirmation box whose button leads to
            // FrmDefault, and the method returns early. On failure the service message is shown
            // above the redrawn form.
            if (!svr.isFail()) {
                UIGroupBox box = new UIGroupBox(jspPage.getContent());
                box.setCssClass("pwd_modify");
                new UIImage(box).setSrc(imageConfig.jayun_ScanSuc());
                new UISpan(box).setText(Lang.as("登录密码修改成功"));
                new UIButton(box).setText(Lang.as("重新登录")).setClickUrl("FrmDefault");
                return jspPage;
            } else {
                jspPage.setMessage(svr.message());
            }
        }

        UIGroupBox box = new UIGroupBox(jspPage.getContent());
        box.setCssClass("input_block");

        UIHintInputBox hintInputBox = new UIHintInputBox(box);
        hintInputBox.getForm().setAction("FrmForgetPassword");
        // A new GUID is made on every render. getVerifyPic and sendVerifyCode both build the Redis
        // key from it, which ties a captcha to this one form instance.
        hintInputBox.addHideLine("ticket", Utils.getGuid());
        hintInputBox.addLine(Lang.as("手机号码"), "tel", "mobile", Lang.as("输入手机号码或帐号"))
                .setPattern("[0-9]*");
        hintInputBox.addVerifyCodeLine(Lang.as("图形码"), "imgVerifyCode",
                getRequest().getParameter("imgVerifyCode"), Lang.as("输入图形验证码"), imageConfig.loading(),
                "changeImg()")
                .setPattern("[0-9]*");
        hintInputBox.addSendCodeLine(Lang.as("验证码"), "verify_code",
                getRequest().getParameter("verify_code"), Lang.as("输入短信验证码"), Lang.as("获取验证码"),
                "sendCode(this)");
        hintInputBox.addLine(Lang.as("新的密码"), "password", "user_new_password", Lang.as("输入新的密码"));
        hintInputBox.addLine(Lang.as("确认密码"), //
                "password", //
                "user_confirm_new_password", //
                Lang.as("输入确认密码") //
        );
        // Posts confirm=update, which makes execute take the reset branch on the next request.
        hintInputBox.addButton(Lang.as("确认修改")).setName("confirm").setValue("update");
        hintInputBox
                .addHint(Lang.as("1、由于运营商存在网络延迟，可能要等会儿才能收到"));
        hintInputBox
                .addHint(Lang.as("2、请输入收到的短信验证码，5分钟以内验证有效"));
        hintInputBox
                .addHint(Lang.as("3、密码设置长度不得小于6位且不得超过10位"));

        return jspPage;
    }

    /**
     * Returns JSON for the SMS request after checks in a fixed order: mobile present, image code
     * present, stored code present, codes equal. Each failed check returns at once with a message,
     * and only a full match reaches the service.
     */
    public IPage sendVerifyCode() {
        JsonPage page = new JsonPage(this);
        String mobile = getRequest().getParameter("mobile");
        if (Utils.isEmpty(mobile)) {
            page.put("message", Lang.as("手机号码不允许为空，请重新输入！"));
            return page;
        }

        String imgVerifyCode = getRequest().getParameter("imgVerifyCode");
        if (Utils.isEmpty(imgVerifyCode)) {
            return page.setResultMessage(false, Lang.as("请输入图形验证码"));
        }
        // Both the typed and the stored code are lower-cased, so the comparison ignores case.
        imgVerifyCode = imgVerifyCode.toLowerCase();

        String ticket = getRequest().getParameter("ticket");
        // 校验验证码
        String key = MemoryBuffer.buildObjectKey(FrmForgetPassword.class, ticket, 10);
        String code;
        try (Jedis redis = JedisFactory.getJedis()) {
            code = redis.get(key);
        }
        // A missing value means one of three things: no image was requested for this ticket, the
        // five-minute expiry has passed, or an earlier attempt already used the code.
        if (Utils.isEmpty(code)) {
            return page.setResultMessage(false, Lang.as("无效的图形验证码，请点击图形码刷新"));
        }

        code = code.toLowerCase();
        if (!imgVerifyCode.equals(code)) {
            try (Jedis redis = JedisFactory.getJedis()) {
                redis.del(key);
            }
            return page.setResultMessage(false, Lang.as("图形验证码不正确，请重新输入图形码"));
        }

        // Deleting after a match makes each image code single-use. A wrong guess also removes the
        // code, so a new image must be requested before another try.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(key);
        }

        DataSet svr = CspServer.target(ApiForgetPassword.class).sendVerifyCode(this, DataRow.of(
                "Mobile_", mobile
        ));
        // On failure the service's Code_ is passed on together with its message. On success its
        // Message_ is returned with result set to true.
        if (svr.isFail()) {
            page.put("code", svr.head().getString("Code_"));
            return page.put("message", svr.message());
        } else {
            String message = svr.head().getString("Message_");
            page.put("message", message);
            page.put("result", true);
            return page;
        }
    }

    /**
     * Writes the captcha image straight to the HTTP response and returns null, so no page is
     * rendered. A request without a ticket gets no output at all.
     */
    public IPage getVerifyPic() throws IOException {
        String ticket = getRequest().getParameter("ticket");
        if (Utils.isEmpty(ticket)) {
            return null;
        }

        HttpServletResponse response = getResponse();
        // 设置页面不缓存
        response.setHeader("Pragma", "No-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);
        response.setContentType("image/jpeg");
        response.flushBuffer();

        // Four random digits, which fit the [0-9]* pattern on the captcha input.
        String verifyCode = Utils.getNumRandom(4);

        String key = MemoryBuffer.buildObjectKey(FrmForgetPassword.class, ticket, 10);
        try (Jedis redis = JedisFactory.getJedis()) {
            // Expires after 5 * 60 = 300 seconds. A newer image for the same ticket overwrites the
            // previous code.
            redis.setex(key, 5 * 60, verifyCode);
        }

        int width = 350;
        int high = 100;
        ImageVerifyCode.outputImage(width, high, response.getOutputStream(), verifyCode);
        return null;
    }

    @Override
    public String getName() {
        return Lang.as("找回密码");
    }

    /**
     * Hands dispatch by function code to the base class's callDefault.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
