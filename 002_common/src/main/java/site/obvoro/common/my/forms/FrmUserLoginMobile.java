/*
 * Changes the login mobile number of the account named by the userCode request parameter, in two
 * requests. sendVerifyCode checks the new number, stores a six-digit code in Redis with a
 * five-minute expiry, and sends it by SMS. The Redis key is built from this class and the new
 * number. execute renders the form. When the form is submitted, execute repeats the format checks
 * and compares the submitted code with the Redis value. It then calls the user-info modify service
 * and redirects. The redirect goes to modifyDriverPhone when a returnUrl was passed, so the driver
 * record is updated too.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIHintInputBox;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.oa.sms.NotifyHistory;
import site.obvoro.common.oa.sms.NotifyVerifyCode;
import site.obvoro.common.sign.FplServices;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "修改用户登录手机")
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@LastModified(main = "王小明", name = "李大华", date = "2024-01-26")
public class FrmUserLoginMobile extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(FrmUserLoginMobile.class);
    // 验证码有效时间
    public static final int TimeOut = 5;

    @Autowired
    private ServerConfig serverConfig;

    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws UserNotFindException, ServiceExecuteException, DataException {
        String userCode = getRequest().getParameter("userCode");

        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/sys/FrmUserLoginMobile.js");
        jspPage.addCssFile("css/sys/FrmUserLoginMobile.css");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
        header.addLeftMenu(String.format("TFrmSCMAccount.allSet?userCode=%s", userCode), Lang.as("帐号权限设置"));
        header.addLeftMenu(String.format("TFrmSCMAccount.modifyData?code=%s", userCode), Lang.as("修改用户资料"));
        header.setPageTitle(Lang.as("修改用户登录手机"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.setCaption(Lang.as("帐号详情"));

        // Runs before the submit branch, so an unknown userCode fails even when the form is first
        // opened.
        UserInfoEntity entity = (UserInfoEntity) userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
        section1.addLine(Lang.as("用户代码：%s"), entity.getCode_());
        section1.addLine(Lang.as("用户名称：%s"), entity.getName_());

        UIGroupBox box = new UIGroupBox(jspPage.getContent());
        box.setCssClass("input_block");
        UIHintInputBox hintInputBox = new UIHintInputBox(box);
        hintInputBox.addHiddenLine("userCode", userCode);
        // 旧手机号
        String oldMobile = entity.getMobile_();
        String showMobile = "";
        if (!Utils.isEmpty(oldMobile)) {
            // The read-only field shows the output of Utils.confused rather than the stored
            // number; with no stored number it stays empty and the "(未设置)" hint is passed instead.
            showMobile = Utils.confused(oldMobile, 3, 4);
        }
        hintInputBox.addLine(Lang.as("旧手机号"), "text", "oldMobile", showMobile, Lang.as("（未设置）"))
                .setReadonly(true);

        hintInputBox.addHiddenLine("userCode", userCode);
        // 新手机号
        String newMobile = getRequest().getParameter("mobile");
        hintInputBox.addLine(Lang.as("新手机号"), "tel", "mobile", newMobile, Lang.as("请输入您的手机号码"))
                .setPattern("[0-9]*");

        // The send-code button calls the client-side sendCode function from the script added
        // above.
        hintInputBox.addSendCodeLine(Lang.as("验证码"), "verifyCode", "", Lang.as("请输入验证码"), Lang.as("获取验证码"), "sendCode(this)")
                .setPattern("[0-9]*");

        // 是否设为密保手机
        hintInputBox.addCheckLine(Lang.as("同时设为密保手机"), "isSecretMobile", "true", true);
        // The submit button posts opera=true; the presence of that parameter is what separates a
        // submit from a plain display.
        hintInputBox.addButton(Lang.as("确定")).setName("opera").setValue("true");

        hintInputBox.addHint(Lang.as("1、修改用户密保的手机号码，请先验证手机号码的有效性"));
        hintInputBox.addHint(Lang.as("2、由于运营商存在网络延迟，可能需要稍等会儿才能收到"));

        String verifyCode = getRequest().getParameter("verifyCode");
        String isSecretMobile = getRequest().getParameter("isSecretMobile");
        String submit = getRequest().getParameter("opera");
        // 点提交按钮时
        if (!Utils.isEmpty(submit)) {
            // 如果为空
            if (Utils.isEmpty(newMobile)) {
                jspPage.setMessage(Lang.as("请输入新手机号码"));
                return jspPage;
            }

            // Length is checked before the pattern, but both give the same message.
            if (newMobile.length() != 11) {
                jspPage.setMessage(Lang.as("新手机号格式错误"));
                return jspPage;
            }

            // The number must be a 1 followed by ten digits: "13800000000" passes, while
            // "23800000000" fails here even though it has 11 characters.
            if (!newMobile.matches("1\\d{10}")) {
                jspPage.setMessage(Lang.as("新手机号格式错误"));
                return jspPage;
            }

            if (!Utils.isEmpty(oldMobile)) {
                if (oldMobile.equals(newMobile)) {
                    jspPage.setMessage(Lang.as("新、旧手机号不允许一样"));
                    return jspPage;
                }
            }

            if (Utils.isEmpty(verifyCode)) {
                jspPage.setMessage(Lang.as("验证码不允许为空"));
                return jspPage;
            }

            // 验证验证码是否正确
            try (Jedis redis = JedisFactory.getJedis()) {
                // Same key as in sendVerifyCode, so the code is bound to the new number, not to
                // the user.
                String key = MemoryBuffer.buildObjectKey(FrmUserLoginMobile.class, newMobile);
                String buffVerify = redis.get(key);
                // A missing value means the 300-second expiry passed or no code was ever sent for
                // this number.
                if (Utils.isEmpty(buffVerify)) {
                    jspPage.setMessage(Lang.as("验证码过期，请重新获取"));
                    return jspPage;
                }
                if (!verifyCode.equals(buffVerify)) {
                    jspPage.setMessage(Lang.as("验证码无效，请重新获取"));
                    return jspPage;
                }
                // The key is removed only after a match, so a wrong entry leaves the code usable
                // until it expires, while a successful one consumes it.
                redis.del(key);
            }

            DataRow headIn = new DataRow();
            headIn.setValue("Code_", userCode);
            headIn.setValue("Mobile_", newMobile);
            // The checkbox sends "true" when ticked and nothing when cleared, so the service
            // receives null in that case.
            headIn.setValue("isSecretMobile_", isSecretMobile);
            // The code was already deleted above, so if this call fails the user has to request a
            // new code before retrying.
            DataSet svr = CspServer.target(ApiUserInfo.class).modify(this, headIn.toDataSet());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            // The success message is stored in a buffer keyed by the logged-in operator's code,
            // not by the edited userCode, for the next page to pick up.
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{getUserCode(), "UserInfo"})) {
                buff.setValue("msg", String.format(Lang.as("帐号 %s 的登录手机号已更新为 %s"), userCode, newMobile));
                String returnUrl = getRequest().getParameter("returnUrl");
                UrlRecord url = new UrlRecord();
                if (Utils.isEmpty(returnUrl)) {
                    url.setSite("UserInfo").putParam("code", userCode);
                } else {
                    // The old and new numbers travel in the redirect URL because modifyDriverPhone
                    // reads them back as request parameters.
                    url.setSite("FrmUserLoginMobile.modifyDriverPhone")
                            .putParam("driverUserCode", userCode)
                            .putParam("oldPhoneNum", oldMobile)
                            .putParam("newPhoneNum", newMobile)
                            .putParam("returnUrl", returnUrl);
                }
                return new RedirectPage(this, url.getUrl());
            }
        }
        return jspPage;
    }

    /**
     * Called from the page's script; every outcome is a JSON result, with false plus a message for
     * each refusal.
     */
    public IPage sendVerifyCode() throws UserNotFindException, ServiceExecuteException {
        JsonPage jspPage = new JsonPage(this);
        String newMobile = getRequest().getParameter("mobile");

        // 如果为空
        if (Utils.isEmpty(newMobile)) {
            return jspPage.setResultMessage(false, Lang.as("请输入新手机号码"));
        }

        if (newMobile.length() != 11) {
            return jspPage.setResultMessage(false, Lang.as("新手机号格式错误"));
        }

        if (!newMobile.matches("1\\d{10}")) {
            return jspPage.setResultMessage(false, Lang.as("新手机号格式错误"));
        }

        // 判断该手机号是否在用
        String code = UserTool.getUserCodeByMobile(this, newMobile);
        if (!Utils.isEmpty(code)) {
            return jspPage.setResultMessage(false,
                    String.format(Lang.as("当前帐套已存在手机号为%s的帐号，一个公司的帐号不允许重复使用相同的登录手机"), newMobile));
        }

        // 获取用户旧手号码并进行对比
        String userCode = getRequest().getParameter("userCode");
        String oldMobile = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode)).getMobile_();
        if (!Utils.isEmpty(oldMobile)) {
            if (oldMobile.equals(newMobile)) {
                return jspPage.setResultMessage(false, Lang.as("新手机号码与旧手机号码不能一样，请重新输入！"));
            }
        }

        // 检查是否已有未过期的验证码
        String verifyCode;
        try (Jedis redis = JedisFactory.getJedis()) {
            String key = MemoryBuffer.buildObjectKey(FrmUserLoginMobile.class, newMobile);
            String value = redis.get(key);
            // While a code is still unexpired the request is refused rather than replaced, so the
            // user must wait out the five minutes or use the code already sent.
            if (!Utils.isEmpty(value)) {
                log.info("{} verifyCode is still valid", newMobile);
                return jspPage.setResultMessage(false,
                        String.format(Lang.as("验证码%s分钟内有效，请检查您的手机短信。"), TimeOut));
            }

            // 生成验证码并储存，五分钟有效
            verifyCode = Utils.getNumRandom(6);
            redis.setex(key, 60 * TimeOut, verifyCode);
        }

        NotifyVerifyCode notifyVerifyCode = new NotifyVerifyCode(verifyCode);
        // If sending fails, the stored code is left in Redis, so a retry within five minutes is
        // refused by the check above.
        if (!notifyVerifyCode.send(getCorpNo(), newMobile))
            return jspPage.setResultMessage(false, notifyVerifyCode.getMessage());

        // 发送成功插入记录；
        NotifyHistory.append(this, userCode, newMobile, notifyVerifyCode.getTemplateText());

        String msg = String.format(Lang.as("验证码已经发，%s分钟内有效"), TimeOut);
        // On a development server the code is appended to the response message so it can be
        // entered without an SMS.
        if (serverConfig.isServerDevelop()) {
            msg = String.format(Lang.as("%s（测试版本，验证码：%s）"), msg, verifyCode);
        }
        return jspPage.setResultMessage(true, msg);
    }

    @Override
    public String getName() {
        return Lang.as("修改用户登录手机");
    }

    /**
     * Reached through the redirect built in execute, after the user record is already updated; it
     * updates the driver record's phone from the URL parameters.
     */
    public IPage modifyDriverPhone() {
        UICustomPage jspPage = new UICustomPage(this);
        String driverUserCode = getRequest().getParameter("driverUserCode");
        String oldPhoneNum = getRequest().getParameter("oldPhoneNum");
        String newPhoneNum = getRequest().getParameter("newPhoneNum");
        String returnUrl = getRequest().getParameter("returnUrl");

        ServiceSign svr = FplServices.SvrDriverDetalis.updateDriverPhone.callLocal(this, DataRow.of(
                "driver_user_code_", driverUserCode,
                "old_phone_num_", oldPhoneNum,
                "new_phone_num_", newPhoneNum
        ));
        // isFail passes the service's message to setMessage and returns true, and the page then
        // shows that error.
        if (svr.isFail(jspPage::setMessage)) {
            return jspPage;
        }
        // returnUrl is followed only when FrmDefault.isLocalUrl accepts it; an empty or non-local
        // value falls back to the UserInfo page for the driver.
        if (Utils.isEmpty(returnUrl) || !FrmDefault.isLocalUrl(returnUrl)) {
            UrlRecord url = new UrlRecord();
            url.setSite("UserInfo").putParam("code", driverUserCode);
            return new RedirectPage(this, url.getUrl());
        }
        return new RedirectPage(this, returnUrl);
    }

    /**
     * Delegates to callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
