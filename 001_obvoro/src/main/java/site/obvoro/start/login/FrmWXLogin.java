/*
 * Implements WeChat QR-code login in three steps joined by an encrypted state string. execute
 * builds state from a timestamp, login type and client id, AES-encrypts it, and stores the client
 * id in Redis under "wxlogin:" plus state for five minutes. For web it redirects to the WeChat
 * qrconnect page with scanLogin as callback; for app it prints the state as JSON. scanLogin
 * consumes that Redis entry, exchanges the code for a token and unionid, and either logs in the
 * account bound to that unionid or caches the unionid under "union" plus state and redirects to
 * bind, where an existing account's credentials attach the unionid to it.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IAppConfig;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.Application;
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

import java.util.function.Consumer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.MyConfig;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.UserAccountEntity;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crypt.AesUtil;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UILoginPage;

/**
 * @description: 微信扫码登录
 */
@Permission("guest")
@Component
@Scope("prototype")
public class FrmWXLogin extends CustomForm {
    @Override
    public IPage execute() throws Exception {
        String clientId = getRequest().getParameter("clientId");
        String loginType = getRequest().getParameter("loginType");
        // A missing clientId stops the flow, since scanLogin later requires the Redis entry and
        // the decrypted state to carry the same client id.
        if (Utils.isEmpty(clientId)) {
            throw new WorkingException("设备码为空,不允许登录");
        }
        if (Utils.isEmpty(loginType)) {
            // 默认为 web 登录
            loginType = "web";
        }
        // 时间戳，登录类型，设备编码拼接成state参数
        String state = DataRow.of("timestamp", String.valueOf(System.currentTimeMillis()), "loginType", loginType,
                "clientId", clientId).json();
        // AES 加密
        state = AesUtil.encrypt(state, AesUtil.getSecretKey("wxlogin"));
        // 生成带二维码的页面
        if ("app".equals(loginType)) {
            // 将state和clientId存入redis,前端切换到签名验证页,等待扫码登陆
            String key = String.join(":", "wxlogin", state);
            // try-with-resources releases the Jedis connection; 60 * 5 seconds means the callback
            // must arrive within five minutes or scanLogin finds no key.
            try (Jedis redis = JedisFactory.getJedis()) {
                // APP 登录设置 5分钟 过期时间
                redis.setex(key, 60 * 5, clientId);
            }
            // APP 登录
            DataSet dataSet = new DataSet();
            dataSet.head().setValue("state", state);
            // The JSON is written straight to the response with state 1 and the state value in its
            // head, and null is returned so no page is rendered.
            this.getResponse().getWriter().print(dataSet.setState(1).json());
            return null;
        } else if ("web".equals(loginType)) {
            // WEB 扫码登录
            // 将state和clientId存入redis,前端切换到签名验证页,等待扫码登陆和弹窗登陆
            String key = String.join(":", "wxlogin", state);
            try (Jedis redis = JedisFactory.getJedis()) {
                // 设置 5分钟 过期时间
                redis.setex(key, 60 * 5, clientId);
            }
            // 跳转到微信扫码登录页面
            UrlRecord url = new UrlRecord();
            // host joins the external product address and the forms path, so redirect_uri points
            // back to this class's scanLogin entry.
            String host = MyConfig.product().external() + "/"
                    + Application.getBean(IAppConfig.class).getFormsPath() + "/";
            url.setSite("https://open.weixin.qq.com/connect/qrconnect");
            url.putParam("appid", WeChatLoginConfig.WEB_APPID);
            url.putParam("response_type", "code");
            url.putParam("scope", "snsapi_login");
            // 回调地址
            url.putParam("redirect_uri", host + "FrmWXLogin.scanLogin");
            url.putParam("state", state);
            return new RedirectPage().setUrl(url.getUrl());
        } else {
            // 不支持的登录类型
            throw new WorkingException("系统异常");
        }
    }

    public IPage scanLogin() throws WorkingException, ServiceExecuteException {
        // The callback arrives without a logon, so the session gets a one-space user name.
        if (!getSession().logon()) {
            getSession().setProperty("user_name", " ");
        }
        String code = getRequest().getParameter("code");
        // 回传参数
        String state = getRequest().getParameter("state");
        // 解析 state
        String decryptState = null;
        // A state that fails to decrypt becomes a generic error.
        try {
            decryptState = AesUtil.decrypt(state, AesUtil.getSecretKey("wxlogin"));
        } catch (Exception e) {
            throw new WorkingException("系统异常");
        }
        // 从redis 中取出clientId
        String key = String.join(":", "wxlogin", state);
        String clientId = "";
        // The key is deleted right after reading, so each state can pass this point once; a second
        // callback with the same state finds no key and fails.
        try (Jedis redis = JedisFactory.getJedis()) {
            boolean exists = redis.exists(key);
            if (!exists)
                throw new WorkingException("设备码为空,不允许登录");
            clientId = redis.get(key);
            redis.del(key);
        }
        if (Utils.isEmpty(clientId))
            throw new WorkingException("设备码为空,不允许登录");
        DataRow dataRow = new DataRow().setJson(decryptState);
        String loginType = dataRow.getString("loginType");
        // The client id stored in Redis must equal the one inside the decrypted state.
        if (!clientId.equals(dataRow.getString("clientId"))){
            throw new WorkingException("系统异常");
        }
        DataRow reponse = null;
        // Web logins use the fixed web appid and secret; app logins pick appid and secret by the
        // package id of the calling app client.
        if ("web".equals(loginType)) {
            reponse = WeChatLoginTool.getAccountToken(WeChatLoginConfig.WEB_APPID, WeChatLoginConfig.WEB_SECRET, code);
        } else if ("app".equals(loginType)) {
            AppClient client = new AppClient(getRequest(), getResponse());
            reponse = WeChatLoginTool.getAccountToken(WeChatLoginConfig.getAppId(client.getPkgId()),
                    WeChatLoginConfig.getAppSecret(client.getPkgId()), code);
        } else {
            throw new WorkingException("系统异常");
        }
        // 检查获取令牌是否出错
        if (reponse.hasValue("errcode")) {
            throw new WorkingException(reponse.getString("errmsg"));
        }
        WeChatLoginInfo userInfo = WeChatLoginTool.getUserInfo(reponse.getString("access_token"),
                reponse.getString("openid"));
        String unionid = userInfo.getUnionId();
        if (Utils.isEmpty(unionid)) {
            throw new WorkingException("unionid 异常");
        } else {
            // 查找已绑定该微信的账号
            UserAccountEntity account = EntityOne.open(this, UserAccountEntity.class,
                    (Consumer<SqlWhere>) sql -> sql.eq("WeChatUnionID_", unionid)).get();
            // No account holds this unionid yet: it is cached under "union" plus state for 300
            // seconds, and bind receives the same state, which it uses both to read the unionid
            // and to decrypt the client id.
            if (account == null) {
                // 缓存unionid,让前端在绑定页面重新获取登录
                try (Jedis redis = JedisFactory.getJedis()) {
                    redis.setex("union" + state, 300, unionid);
                }
                // 跳转到绑定页面
                return new RedirectPage(this, "FrmWXLogin.bind").put("state", state);
            }
            // 以 unionid 登录获取令牌
            DataSet tokenInfo = AdminServices.SvrUserLogin.getToken.callRemote(new CenterToken(this), DataRow.of(
                    "userCode", unionid, "password", unionid, "loginType", "wxunionid", "clientId", clientId
            )).getDataOutElseThrow();
            // 附加新参数isWXLogin,用于前端的跳转
            String pkgId = getRequest().getParameter("pkgId");
            // isGPS is true only when a pkgId parameter is present and listed in
            // AppClient.gps_pkg, and reaches WebDefault as the text "true" or "false".
            Boolean isGPS = (pkgId != null) && AppClient.gps_pkg.contains(pkgId);
            // 跳转至主页
            return new RedirectPage(this, "WebDefault")
                    .put("sid", tokenInfo.head().getString("token"))
                    .put("CLIENTID", clientId)
                    .put("isWXLogin", "1")
                    .put("isGPS", String.format("%s", isGPS));
        }
    }

    // 微信授权绑定
    public IPage bind() throws Exception {
        // bind serves both the redirect from scanLogin, which only shows the form, and later form
        // submits, which may carry opera append.
        if (!getSession().logon()) {
            getSession().setProperty("user_name", " ");
        }
        String unionId = "";
        String state = getRequest().getParameter("state");
        if (Utils.isEmpty(state)) {
            throw new WorkingException("系统异常");
        }
        // Without the unionid cached by scanLogin, whether never set or expired after 300 seconds,
        // bind refuses.
        try (Jedis redis = JedisFactory.getJedis()) {
            unionId = redis.get("union" + state);
        }
        if (Utils.isEmpty(unionId))
            throw new WorkingException("系统异常");
        // 解析 state
        String decryptState = null;
        try {
            decryptState = AesUtil.decrypt(state, AesUtil.getSecretKey("wxlogin"));
        } catch (Exception e) {
            throw new WorkingException("系统异常");
        }
        DataRow dataRow = new DataRow().setJson(decryptState);
        String clientId = dataRow.getString("clientId");
        // 校验时间戳
        long timestamp = Long.parseLong(dataRow.getString("timestamp"));
        long now = System.currentTimeMillis();
        // The limit counts from execute's timestamp, not from the scan: a state stamped at t fails
        // once now passes t + 300000 ms.
        if (now - timestamp > 1000 * 60 * 5) {
            throw new WorkingException("已超时，请重新发起绑定");
        }
        if (Utils.isEmpty(clientId))
            throw new WorkingException("设备码为空,不允许登录");
        String finalUnionId = unionId;
        UserAccountEntity account = EntityOne.open(this, UserAccountEntity.class,
                (Consumer<SqlWhere>) sql -> sql.eq("WeChatUnionID_", finalUnionId)).get();
        // A unionid already on some account cannot be bound a second time.
        if (account != null) {
            throw new WorkingException("不允许重复绑定");
        }

        // These are read on every call and echoed back into the inputs, so a rejected submit keeps
        // the typed credentials.
        String userCode = getRequest().getParameter("userCode");
        String password = getRequest().getParameter("password");
        String verifyCode = getRequest().getParameter("verifyCode");

        // 获取传递参数
        String opera = getRequest().getParameter("opera");

        // 生成绑定页面
        var jspPage = new UILoginPage(this);

        jspPage.addCssFile("css/auth/wxAuth.css");
        var authContent = new UIDiv(jspPage.getContent()).setCssClass("authContent");
        // 标题
        new UIP(authContent).setText("继续以完成第三方账号绑定").setCssClass("authTitle");

        // 更换logo横线图标
        var divLogo = new UIDiv(authContent).setCssClass("bindIcons");
        var changeLogo = new UIImage(divLogo).setSrc(ImageConfig.Logo_bind());
        var horizontalLine = new UIImage(divLogo).setSrc(ImageConfig.Header_Toggle());
        var targetLogo = new UIImage(divLogo).setSrc(ImageConfig.Bind_WX());

        // 授权内容
        new UIP(authContent).setText("你已通过 <strong>微信</strong> 授权，完成以下登录信息即可完成绑定").setCssClass("authText");

        // 登录信息表单
        var form = new UIForm(authContent);
        form.setId("form");
        var txtUser = new UIInput(form).setName("userCode");
        txtUser.setPlaceholder("请输入账号");
        txtUser.setValue(userCode);
        var txtPass = new UIInput(form).setName("password");
        txtPass.setInputType("password");
        txtPass.setPlaceholder("请输入密码");
        txtPass.setValue(password);

        var btnBind = new UIButton(form).setText("登录并绑定已有账号").setOnclick("submitForm('form','append')");

        // Only a request whose opera is append runs the credential check; any other call returns
        // the form as built.
        if ("append".equals(opera)) {
            if (Utils.isEmpty(userCode)) {
                return jspPage.showError("请输入账号");
            } else if (Utils.isEmpty(password)) {
                return jspPage.showError("请输入密码");
            } else {
                // 验证用户密码
                var svr = AdminServices.SvrUserLogin.getToken.callRemote(new CenterToken(this),
                        new DataRow().setValue("userCode", userCode).setValue("password", password).setValue("verifyCode",
                                verifyCode).setValue("loginType", "wxbind").setValue("clientId", clientId));
                if (svr.isFail()) {
                    // Status -8 from getToken is handled as an unverified device; any other
                    // failure shows the service message.
                    int returnState = svr.dataOut().head().getInt("status");
                    switch (returnState) {
                        // 设备未验证，投递短信验证码
                        case -8:
                            // 再次请求以触发发送验证码
                            AdminServices.SvrUserLogin.getToken.callRemote(new CenterToken(this),
                                    new DataRow().setValue("userCode", userCode).setValue("password", password)
                                            .setValue("loginType", "wxbind").setValue("verifyCode", "??????")
                                            .setValue("clientId", clientId));
                            // After the repeated request, the first button is hidden and a verify
                            // code input with a second submit button is added, so the next append
                            // submit carries verifyCode into getToken.
                            btnBind.setCssStyle("display:none;");
                            var txtVerifyCode = new UIInput(form).setName("verifyCode");
                            txtVerifyCode.setPlaceholder("请输入验证码");
                            var btnBind2 = new UIButton(form).setText("登录并绑定已有账号")
                                    .setOnclick("submitForm('form','append')");
                            jspPage.setMessage("设备未验证,验证码已发送至绑定手机,请输入验证码");
                            return jspPage;
                        default:
                            return jspPage.showError(svr.message());
                    }
                } else {
                    DataSet tokenInfo = svr.dataOut();
                    // A successful reply lacking token or mobile returns the form with no message.
                    if (!tokenInfo.head().hasValue("token") || !tokenInfo.head().hasValue("mobile"))
                        return jspPage;
                    // 按登录手机号查找账号并绑定微信
                    var entityOne = EntityOne.open(this, UserAccountEntity.class,
                            (Consumer<SqlWhere>) sql -> sql.eq("LoginMobile_", tokenInfo.head().getString("mobile")));

                    // Binding is refused when no account has that mobile or it already holds a
                    // unionid, so an existing binding is never overwritten.
                    if (!entityOne.isPresent() || !Utils.isEmpty(entityOne.get().getWeChatUnionID_())) {
                        return jspPage.showError("该用户已绑定过其他微信账号");
                    }
                    entityOne.update(item -> {
                        item.setWeChatUnionID_(finalUnionId);
                    });
                    // 清除缓存的unionid
                    try (Jedis redis = JedisFactory.getJedis()) {
                        // Removing the cached unionid ends binding for this state; a repeated
                        // submit then fails the unionid check near the start.
                        redis.del("union" + state);
                    }
                    // 跳转至主页
                    return new RedirectPage(this, "WebDefault").put("sid", tokenInfo.head().getString("token"))
                            .put("CLIENTID", clientId);
                }
            }
        }
        // 最终的页面
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
