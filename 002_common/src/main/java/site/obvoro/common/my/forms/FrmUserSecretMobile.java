/*
 * Renders the page for changing a user's security mobile number and handles both its form
 * submission and the request that sends an SMS verification code. sendVerifyCode must run first.
 * It checks the new number, stores a six-digit code in Redis under a key built from this class and
 * that number, and texts the code. A later submit to execute rebuilds the same key, requires the
 * typed code to match, deletes it, and asks the account service to save the number. Both paths
 * find the user in UserList and load the account through ApiAccountManage before doing anything
 * else.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceExecuteException;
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
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIHintInputBox;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.oa.sms.NotifyHistory;
import site.obvoro.common.oa.sms.NotifyVerifyCode;
import site.obvoro.csp.api.ApiAccountManage;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", group = MenuGroupEnum.其它工具, name = "修改用户密保手机")
@Permission("users")
@Component
@Scope("prototype")
public class FrmUserSecretMobile extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(FrmUserSecretMobile.class);
    /**
     * Lifetime of a verification code in minutes: Redis keeps it for 60 * 5 = 300 seconds, and the
     * same 5 appears in the messages shown to the user.
     */
    public static final int TimeOut = 5;

    @Autowired
    private ServerConfig serverConfig;

    @Autowired
    private UserList userList;

    /**
     * The form is built on every request. Validation and saving happen only when the "opera"
     * button value is posted; otherwise the form is shown with any posted mobile filled in.
     */
    @Override
    public IPage execute() throws WorkingException, UserNotFindException, ServiceExecuteException {
        String userCode = getRequest().getParameter("userCode");

        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/sys/FrmUserSecretMobile.js");
        jspPage.addCssFile("css/sys/FrmUserLoginMobile.css");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSCMAccount", Lang.as("帐号权限管理"));
        header.addLeftMenu(String.format("TFrmSCMAccount.allSet?userCode=%s", userCode), Lang.as("帐号权限设置"));
        header.addLeftMenu(String.format("TFrmSCMAccount.modifyData?code=%s", userCode), Lang.as("修改用户资料"));
        header.setPageTitle(Lang.as("修改用户密保手机"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.setCaption(Lang.as("帐号详情"));

        // 取得用户详细资料
        UserInfoEntity entity = userList.get(userCode).orElseThrow(() -> new UserNotFindException(userCode));
        section1.addLine(Lang.as("用户代码：%s"), entity.getCode_());
        section1.addLine(Lang.as("用户名称：%s"), entity.getName_());

        // 帐号是否已经有了
        String accountId = entity.getID_();
        // The account record, not the user entity, holds SecretMobile_. If the download fails, the
        // page shows the service message and no input form is drawn.
        DataSet account = CspServer.target(ApiAccountManage.class)
                .download(this, DataRow.of("AccountID_", accountId));
        if (account.isFail()) {
            jspPage.setMessage(account.message());
            return jspPage;
        }

        UIGroupBox box = new UIGroupBox(jspPage.getContent());
        box.setCssClass("input_block");

        UIHintInputBox hintInputBox = new UIHintInputBox(box);

        String oldMobile = account.getString("SecretMobile_");
        // The read-only field shows the value returned by Utils.confused rather than the stored
        // number; the raw value is read again below for the equality check.
        if (!Utils.isEmpty(oldMobile))
            oldMobile = Utils.confused(oldMobile, 3, 4);
        hintInputBox
                .addLine(Lang.as("旧手机号"), "text", "oldMobile", oldMobile, Lang.as("（未设置）"))
                .setReadonly(true);
        // userCode has to travel back with the submit, because execute reads it from the request
        // to look the user up again.
        hintInputBox.addHiddenLine("userCode", userCode);
        String newMobile = getRequest().getParameter("mobile");
        // The digits-only pattern is just an input attribute, so the server repeats the format
        // checks after submit.
        hintInputBox.addLine(Lang.as("新手机号"), "tel", "mobile", newMobile, Lang.as("请输入您的手机号码")).setPattern("[0-9]*");
        hintInputBox.addSendCodeLine(Lang.as("验证码"), "verifyCode", "", Lang.as("请输入验证码"), Lang.as("获取验证码"), "sendCode(this)")
                .setPattern("[0-9]*");
        hintInputBox.addButton(Lang.as("确定"))
                .setName("opera").setValue("true");

        hintInputBox.addHint(Lang.as("1、修改用户密保的手机号码，请先验证手机号码的有效性"));
        hintInputBox.addHint(Lang.as("2、由于运营商存在网络延迟，可能需要稍等会儿才能收到"));

        String verifyCode = getRequest().getParameter("verifyCode");
        String submit = getRequest().getParameter("opera");
        // Checks run in this order: presence, length 11, a leading 1 followed by ten digits,
        // difference from the stored number, and finally the code. For example, "13800000000"
        // passes the format checks, while "23800000000" has the right length but fails the regex.
        if (!Utils.isEmpty(submit)) {
            if (Utils.isEmpty(newMobile)) {
                jspPage.setMessage(Lang.as("请输入新手机号码"));
                return jspPage;
            }
            if (newMobile.length() != 11) {
                jspPage.setMessage(Lang.as("新手机号格式错误"));
                return jspPage;
            }
            if (!newMobile.matches("1\\d{10}")) {
                jspPage.setMessage(Lang.as("新手机号格式错误"));
                return jspPage;
            }
            // 与未脱敏的旧手机号比较
            String rawOldMobile = account.getString("SecretMobile_");
            if (!Utils.isEmpty(rawOldMobile) && rawOldMobile.equals(newMobile)) {
                jspPage.setMessage(Lang.as("新、旧手机号不允许一样"));
                return jspPage;
            }
            if (Utils.isEmpty(verifyCode)) {
                jspPage.setMessage(Lang.as("验证码不允许为空"));
                return jspPage;
            }
            // 验证验证码
            try (Jedis redis = JedisFactory.getJedis()) {
                // This is the key sendVerifyCode writes, so a code belongs to the number it was
                // sent to. If the user edits the mobile after requesting a code, no entry is found
                // and the code is reported as expired.
                String key = MemoryBuffer.buildObjectKey(FrmUserSecretMobile.class, newMobile);
                String buffVerify = redis.get(key);
                if (Utils.isEmpty(buffVerify)) {
                    jspPage.setMessage(Lang.as("验证码过期，请重新获取"));
                    return jspPage;
                }
                if (!verifyCode.equals(buffVerify)) {
                    jspPage.setMessage(Lang.as("验证码无效，请重新获取"));
                    return jspPage;
                }
                // 验证通过后，删除验证码
                redis.del(key);
            }

            DataSet svr2 = CspServer.target(ApiAccountManage.class).modifySecretMobile(this, DataRow.of(
                    "AccountID_", accountId,
                    "SecretMobile_", newMobile
            ));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            }

            // The success message goes into the buffer of the logged-in operator (getUserCode()),
            // not the edited userCode, before the redirect to UserInfo with code set to userCode.
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "UserInfo")) {
                buff.setValue("msg", String.format(Lang.as("帐号 %s 的密保手机号已更新为 %s"), userCode, newMobile));
                UrlRecord url = new UrlRecord();
                url.setSite("UserInfo").putParam("code", userCode);
                return new RedirectPage(this, url.getUrl());
            }
        }

        return jspPage;
    }

    // 发送验证码
    public IPage sendVerifyCode() throws WorkingException, UserNotFindException, ServiceExecuteException {
        // Every rejection returns a false result flag with a reason, and the reply is true only
        // after the SMS has been sent.
        JsonPage jspPage = new JsonPage(this);
        String newMobile = getRequest().getParameter("mobile");
        if (Utils.isEmpty(newMobile)) {
            return jspPage.setResultMessage(false, Lang.as("请输入新手机号码"));
        } else {
            if (newMobile.length() != 11)
                return jspPage.setResultMessage(false, Lang.as("新手机号格式错误"));
            if (!newMobile.matches("1\\d{10}"))
                return jspPage.setResultMessage(false, Lang.as("新手机号格式错误"));
        }
        String userCode = getRequest().getParameter("userCode");
        // 取得用户档案
        String accountId = userList.get(userCode).map(UserInfoEntity.Index_UserCode::getID_)
                .orElseThrow(() -> new UserNotFindException(userCode));
        // 帐号是否已经有了
        DataSet account = CspServer.target(ApiAccountManage.class).download(this,
                DataRow.of("AccountID_", accountId));
        if (account.isFail())
            return jspPage.setResultMessage(false, account.message());

        // This compares the unmasked stored number, so re-entering the current mobile is refused
        // before any code is made.
        String oldMobile = account.getString("SecretMobile_");
        if (!Utils.isEmpty(oldMobile) && oldMobile.equals(newMobile))
            return jspPage.setResultMessage(false, Lang.as("新手机号码与旧手机号码不能一样，请重新输入！"));

        String verifyCode;
        // 通过手机号控制短信发送频率
        try (Jedis redis = JedisFactory.getJedis()) {
            String key = MemoryBuffer.buildObjectKey(FrmUserSecretMobile.class, newMobile);
            String value = redis.get(key);
            if (!Utils.isEmpty(value)) {
                log.info("{} verifyCode already sent", newMobile);
                return jspPage.setResultMessage(false, String.format(Lang.as("验证码%s分钟内有效，请检查您的手机短信。"), TimeOut));
            }
            verifyCode = Utils.getNumRandom(6);
            // setex stores the code and its 300-second expiry in one call; execute relies on a
            // missing key to report expiry.
            redis.setex(key, 60 * TimeOut, verifyCode);
        }

        NotifyVerifyCode obj = new NotifyVerifyCode(verifyCode);
        if (!obj.send(this.getCorpNo(), newMobile))
            return jspPage.setResultMessage(false, obj.getMessage());

        // The history entry is added only after send reports success, and it records the sent
        // template text against userCode and the new number.
        NotifyHistory.append(this, userCode, newMobile, obj.getTemplateText());

        String msg = String.format(Lang.as("验证码已经发，%s分钟内有效"), TimeOut);
        // On a development server the code is appended to the reply, so it can be entered without
        // receiving the SMS.
        if (serverConfig.isServerDevelop())
            msg = String.format(Lang.as("%s（测试版本，验证码：%s）"), msg, verifyCode);

        return jspPage.setResultMessage(true, msg);
    }

    @Override
    public String getName() {
        // Returns the same translated title the header uses.
        return Lang.as("修改用户密保手机");
    }

    public String _call(String funcCode) throws Exception {
        // Hands funcCode to the parent form's callDefault and returns its result.
        return super.callDefault(funcCode);
    }
}
