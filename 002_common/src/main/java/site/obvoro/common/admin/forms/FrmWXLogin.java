/*
 * Runs a WeChat QR-code login in three steps that share a Redis entry and an encrypted state
 * string. execute packs timestamp, loginType and clientId into JSON, AES-encrypts it with the
 * "wxlogin" key, and stores clientId under "wxlogin:" plus that state for five minutes. It then
 * either prints the state as JSON for an app or redirects a browser to WeChat's QR page, whose
 * callback is scanLogin. scanLogin uses the state once, swaps the WeChat code for a unionid and
 * signs in the account bound to it. When no account has that unionid, it parks the unionid in
 * Redis and sends the user to bind, which links it to an account after a password login.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UIP;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.UserAccountEntity;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.utils.AesUtil;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UILoginPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.csp.api.ApiUserLogin;
import site.obvoro.csp.api.CspServer;

@Permission("guest")
@Component
@Scope("prototype")
public class FrmWXLogin extends CustomForm {

    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws Exception {
        // clientId is required because it is both the Redis value and the field that scanLogin
        // checks against the decrypted state; loginType defaults to "web" when it is blank.
        String clientId = getRequest().getParameter("clientId");
        String loginType = getRequest().getParameter("loginType");
        if (Utils.isEmpty(clientId))
            throw new WorkingException(Lang.as("设备码为空,不允许登录"));
        if (Utils.isEmpty(loginType))
            loginType = "web";
        String state = new DataRow().setValue("timestamp", String.valueOf(System.currentTimeMillis()))
                .setValue("loginType", loginType)
                .setValue("clientId", clientId)
                .json();
        // The encrypted string is used both as the OAuth state and as the Redis key suffix, so
        // whatever WeChat echoes back leads straight to the stored clientId.
        state = AesUtil.encrypt(state, AesUtil.getSecretKey("wxlogin"));
        // For "app", the client gets the state in a DataSet head with state 1 and starts WeChat
        // authorisation itself; null means the response body has already been written.
        if ("app".equals(loginType)) {
            String key = String.join(":", "wxlogin", state);
            try (Jedis redis = JedisFactory.getJedis()) {
                redis.setex(key, 60 * 5L, clientId);
            }
            DataSet dataSet = new DataSet();
            dataSet.head().setValue("state", state);
            getResponse().getWriter().print(dataSet.setState(1).json());
            return null;
        }
        if ("web".equals(loginType)) {
            String key = String.join(":", "wxlogin", state);
            try (Jedis redis = JedisFactory.getJedis()) {
                redis.setex(key, 60 * 5L, clientId);
            }

            UrlRecord record = new UrlRecord();
            String host = MyConfig.product().external() + "/forms/";
            record.setSite("https://open.weixin.qq.com/connect/qrconnect");
            record.putParam("appid", WeChatLoginConfig.WEB_APPID);
            record.putParam("response_type", "code");
            record.putParam("scope", "snsapi_login");
            // WeChat calls back to scanLogin on this form under the configured external host,
            // passing code and the unchanged state.
            record.putParam("redirect_uri", host + "FrmWXLogin.scanLogin");
            record.putParam("state", state);
            return new RedirectPage(this).setUrl(record.getUrl());
        }
        // Reached for any loginType other than "app" or "web", before anything is written to
        // Redis.
        throw new WorkingException(Lang.as("系统异常"));
    }

    public IPage scanLogin() throws DataException {
        if (!(getSession().logon())) {
            // A guest session gets a one-space user_name before any check can throw.
            getSession().setProperty("user_name", " ");
        }
        String code = getRequest().getParameter("code");
        String state = getRequest().getParameter("state");
        String decryptState = null;
        try {
            // Any decryption failure, including a missing or altered state, is reported as a
            // generic system error.
            decryptState = AesUtil.decrypt(state, AesUtil.getSecretKey("wxlogin"));
        } catch (Exception exception) {
            throw new WorkingException(Lang.as("系统异常"));
        }
        String key = String.join(":", "wxlogin", state);
        String clientId = "";
        try (Jedis redis = JedisFactory.getJedis()) {
            // The key holds for five minutes after execute; once it has expired or been consumed,
            // the login is refused.
            if (!redis.exists(key)) {
                throw new WorkingException(Lang.as("设备码为空,不允许登录"));
            }
            clientId = redis.get(key);
            // Deleting the key right after reading it makes each state single-use, so a repeated
            // callback with the same state fails at the exists check.
            redis.del(key);
        }
        if (Utils.isEmpty(clientId))
            throw new WorkingException(Lang.as("设备码为空,不允许登录"));
        DataRow dataRow = new DataRow().setJson(decryptState);
        String loginType = dataRow.getString("loginType");
        // The clientId saved in Redis must equal the one sealed inside the encrypted state.
        if (!clientId.equals(dataRow.getString("clientId")))
            throw new WorkingException(Lang.as("系统异常"));
        DataRow row = null;
        if ("web".equals(loginType)) {
            row = WeChatLoginTool.getAccountToken(WeChatLoginConfig.WEB_APPID, WeChatLoginConfig.WEB_SECRET, code);
        } else if ("app".equals(loginType)) {
            // App logins use the appid and secret chosen by the client's pkgId, while web logins
            // use the fixed web credentials.
            row = WeChatLoginTool.getAccountToken(WeChatLoginConfig.getAppId(getClient().getPkgId()), WeChatLoginConfig.getAppSecret(getClient().getPkgId()), code);
        } else {
            throw new WorkingException(Lang.as("系统异常"));
        }
        // The token response is checked for errcode, and its errmsg becomes the user-visible
        // error.
        if (row.hasValue("errcode")) {
            throw new WorkingException(row.getString("errmsg"));
        }
        WeChatLoginInfo userInfo = WeChatLoginTool.getUserInfo(row.getString("access_token"), row.getString("openid"));
        String unionid = userInfo.getUnionId();
        if (Utils.isEmpty(unionid))
            throw new WorkingException(Lang.as("unionid 异常"));
        EntityOne<UserAccountEntity> account = EntityOne.open(this, UserAccountEntity.class, where -> {
            where.eq("WeChatUnionID_", unionid);
        });

        // With no account bound to this unionid, it is kept under "union" plus the state for five
        // minutes, which bind reads back with that same state.
        if (!account.isPresent()) {
            try (Jedis redis = JedisFactory.getJedis()) {
                redis.setex("union" + state, 60 * 5L, unionid);
            }
            return new RedirectPage(this, "FrmWXLogin.bind").put("state", state);
        }
        // An already-bound account logs in with the unionid as both user code and password, under
        // the "wxunionid" login type.
        DataSet tokenInfo = CspServer.target(ApiUserLogin.class).getToken(this, new DataRow()
                .setValue("userCode", unionid).setValue("password", unionid).setValue("loginType", "wxunionid")
                .setValue("clientId", clientId).toDataSet());
        if (tokenInfo.isFail()) {
            throw new WorkingException(tokenInfo.message());
        }
        String pkgId = getRequest().getParameter("pkgId");
        // isGPS is true only when a pkgId parameter is present and listed in AppClient.gps_pkg,
        // and it is passed on as the text "true" or "false".
        Boolean isGPS = pkgId != null && AppClient.gps_pkg.contains(pkgId);
        return new RedirectPage(this, "FrmDefault").put("sid", tokenInfo.head().getString("token"))
                .put("CLIENTID", clientId).put("isWXLogin", "1").put("isGPS", String.format("%s", isGPS));
    }

    public IPage bind() throws Exception {
        if (!(getSession().logon())) {
            getSession().setProperty("user_name", " ");
        }
        String unionId = "";
        // The state comes back from scanLogin's redirect and also from each form post, since the
        // form re-posts to this same method.
        String state = getRequest().getParameter("state");
        if (Utils.isEmpty(state)) {
            throw new WorkingException(Lang.as("系统异常"));
        }
        try (Jedis redis = JedisFactory.getJedis()) {
            unionId = redis.get("union" + state);
        }
        if (Utils.isEmpty(unionId)) {
            throw new WorkingException(Lang.as("系统异常"));
        }
        String decryptState = null;
        try {
            decryptState = AesUtil.decrypt(state, AesUtil.getSecretKey("wxlogin"));
        } catch (Exception e) {
            throw new WorkingException(Lang.as("系统异常"));
        }
        String clientId = new DataRow().setJson(decryptState).getString("clientId");
        // The timestamp is the one written in execute. With a limit of 300000 ms, a state created
        // at t fails here at t+300001 ms, whatever the Redis TTL says.
        long timestamp = Long.parseLong(new DataRow().setJson(decryptState).getString("timestamp"));
        long now = System.currentTimeMillis();
        // 与该请求发起时所设置的时间戳比较，大于5分钟则拒绝接入
        if (now - timestamp > 1000 * 60 * 5) {
            throw new WorkingException(Lang.as("已超时，请重新发起绑定"));
        }
        if (Utils.isEmpty(clientId))
            throw new WorkingException(Lang.as("设备码为空,不允许登录"));
        // Copied into an effectively final local so the lambdas can capture it.
        String finalUnionId = unionId;
        EntityOne<UserAccountEntity> account = EntityOne.open(this, UserAccountEntity.class, where -> {
            where.eq("WeChatUnionID_", finalUnionId);
        });
        // A unionid that is already bound cannot be bound again through this page.
        if (account.isPresent()) {
            throw new WorkingException(Lang.as("不允许重复绑定"));
        }
        String userCode = getRequest().getParameter("userCode");
        String password = getRequest().getParameter("password");
        String verifyCode = getRequest().getParameter("verifyCode");
        String opera = getRequest().getParameter("opera");
        // The form is rebuilt on every call, and it refills userCode and password from the request
        // so a failed submit keeps what was typed.
        UILoginPage jspPage = new UILoginPage(this);

        jspPage.addCssFile("css/auth/wxAuth.css");
        UIDiv authContent = new UIDiv(jspPage.getContent()).setCssClass("authContent");
        new UIP(authContent).setText(Lang.as("继续以完成第三方账号绑定")).setCssClass("authTitle");
        UIDiv bindIcons = new UIDiv(authContent).setCssClass("bindIcons");
        new UIImage(bindIcons).setSrc(imageConfig.Logo_bind());

        new UIImage(bindIcons).setSrc(imageConfig.Header_Toggle());
        new UIImage(bindIcons).setSrc(imageConfig.Bind_WX());

        new UIP(authContent).setText(String.format(Lang.as("你已通过 %s微信%s 授权，完成以下登录信息即可完成绑定"), "<strong>", "</strong>"))
                .setCssClass("authText");
        UIForm form = new UIForm(authContent);
        form.setId("form");

        UIInput userInput = new UIInput(form).setName("userCode");
        userInput.setPlaceholder(Lang.as("请输入账号"));
        userInput.setValue(userCode);
        UIInput passInput = new UIInput(form).setName("password");
        passInput.setInputType("password");
        passInput.setPlaceholder(Lang.as("请输入密码"));
        passInput.setValue(password);
        UIButton btnBind = new UIButton(form).setText(Lang.as("登录并绑定已有账号"))
                .setOnclick("submitForm('form','append')");

        // Only a submit with opera "append" tries the login; any other request just shows the
        // form.
        if ("append".equals(opera)) {
            if (Utils.isEmpty(userCode))
                return jspPage.showError(Lang.as("请输入账号"));
            if (Utils.isEmpty(password))
                return jspPage.showError(Lang.as("请输入密码"));

            // The login uses the "wxbind" type and passes the clientId from the state, so device
            // verification is tied to the device that started the WeChat login.
            DataSet tokenInfo = CspServer.target(ApiUserLogin.class).getToken(this, new DataRow().setValue("userCode", userCode)
                    .setValue("password", password).setValue("verifyCode", verifyCode).setValue("loginType", "wxbind").setValue("clientId", clientId).toDataSet());
            if (tokenInfo.isFail()) {
                int returnState = tokenInfo.head().getInt("status");
                switch (returnState) {
                    // Status -8 sends a second wxbind request whose result is ignored, hides the
                    // first button, and adds a verify-code input with a new submit button plus a
                    // message that a code was sent to the bound phone.
                    case -8:
                        CspServer.target(ApiUserLogin.class).getToken(this, new DataRow().setValue("userCode", userCode)
                                .setValue("password", password)
                                .setValue("loginType", "wxbind").setValue("verifyCode", "??????").setValue("clientId", clientId).toDataSet());
                        btnBind.setCssStyle("display:none;");
                        UIInput verifyInput = new UIInput(form).setName("verifyCode");
                        verifyInput.setPlaceholder(Lang.as("请输入验证码"));
                        new UIButton(form).setText(Lang.as("登录并绑定已有账号"))
                                .setOnclick("submitForm('form','append')");
                        jspPage.setMessage(Lang.as("设备未验证,验证码已发送至绑定手机,请输入验证码"));
                        return jspPage;
                    default:
                        return jspPage.showError(tokenInfo.message());
                }
            } else {
                // A successful login with no token or mobile in its head falls through to the
                // plain form.
                if (tokenInfo.head().hasValue("token") && tokenInfo.head().hasValue("mobile")) {
                    EntityOne<UserAccountEntity> open = EntityOne.open(this, UserAccountEntity.class, where -> {
                        where.eq("LoginMobile_", tokenInfo.head().getString("mobile"));
                    });
                    // The account is found by the mobile returned from the login and is updated
                    // only when its WeChat unionid is still empty; otherwise an already-bound
                    // error is shown.
                    if (open.isPresent() && Utils.isEmpty(open.get().getWeChatUnionID_())) {
                        open.update(item -> {
                            item.setWeChatUnionID_(finalUnionId);
                        });
                        try (Jedis redis = JedisFactory.getJedis()) {
                            // Deleting the parked unionid ends the bind flow for this state.
                            redis.del("union" + state);
                        }
                        return new RedirectPage(this, "FrmDefault").put("sid", tokenInfo.head().getString("token")).put("CLIENTID", clientId);
                    }
                    return jspPage.showError(Lang.as("该用户已绑定过其他微信账号"));
                }
            }

        }
        return jspPage;
    }

    /**
     * Delegates function dispatch to callDefault.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
