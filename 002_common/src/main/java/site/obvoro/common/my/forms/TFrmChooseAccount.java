/*
 * Renders the chooser that lists every account the signed-in user can switch to, and performs the
 * switch when one is picked. The page loads the user's accounts, the session's token and any
 * pending message from a per-user memory buffer. A link then goes either to enterSystem, which
 * redirects, or to switchUser, which answers in JSON. Both check the target account in the same
 * order, then call refreshUser, which gets a new token, loads it into the session and flushes
 * cookie caches. Error messages written to the buffer by enterSystem or the reset action are shown
 * once by execute on the next load.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SessionFactory;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.parts.UIInfoList;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.forms.AppLogout;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiAccountManage;
import site.obvoro.csp.api.ApiCurrentUser;
import site.obvoro.csp.api.CspServer;

/**
 * Spring-managed form with prototype scope, so each lookup gets a fresh instance with the three
 * cache and config fields injected.
 */
@LastModified(name = "张三", date = "2024-04-25")
@Webform(module = "my", name = "选择帐套", group = MenuGroupEnum.其它工具)
@Permission
@Component
@Scope("prototype")
public class TFrmChooseAccount extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(TFrmChooseAccount.class);
    /**
     * Cache lookups for company info by corp number and user info by user code; an empty result is
     * turned into CorpNotFindException or UserNotFindException.
     */
    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private UserList userList;
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws UserNotFindException, ServiceExecuteException, CorpNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmChooseAccount.css");
        jspPage.addScriptFile("js/Sortable.js");
        jspPage.addScriptFile("js/TFrmChooseAccount.js");

        UIToolbar toolBar = jspPage.getToolBar();
        UISheetHelp helpSection = new UISheetHelp(toolBar);
        helpSection.addLine(Lang.as("切换到其它帐套"));

        UISheetUrl urlSection = new UISheetUrl(toolBar);
        urlSection.addUrl().setName(Lang.as("重置排序")).setSite("TFrmChooseAccount").putParam("opera", "resetIt");

        // Phone clients and other clients get different start-up scripts; phones also load the
        // font size script.
        if (getClient().isPhone()) {
            jspPage.addScriptCode(html -> html.println("setAppliedTitleStatus(true);"));
            jspPage.addScriptFile("js/fontSize/fontSize.js");
        } else {
            jspPage.addScriptCode(html -> {
                html.print("initDivTitle();");
                html.print("initCopyElement();");
            });
        }
        //处理sid为空的情况
        String token = getSession().getToken();
        if (Utils.isEmpty(token)) {
            // This token is written into every account link as sid, so it has to be settled before
            // the list is built.
            token = getRequest().getParameter("sid");
        }
        // The buffer key is the user code plus this form name; enterSystem writes to the same key,
        // so its "msg" survives the redirect back to this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmChooseAccount")) {
            UserInfoEntity userinfo = userList.get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode()));
            String userId = userinfo.getID_();
            // 重置排序
            if ("resetIt".equals(getRequest().getParameter("opera"))) {
                // The failure callback stores the service's message; only a successful reset
                // stores the done text.
                DataSet svr = CspServer.target(ApiAccountManage.class).resetCorpIt(this, DataRow.of("user_id_", userId));
                if (!svr.isFail(msg -> buff.setValue("msg", msg))) {
                    buff.setValue("msg", Lang.as("重置完成"));
                }
                // The redirect target carries no opera parameter, so reloading the page does not
                // run the reset again.
                return new RedirectPage(this, "TFrmChooseAccount");
            }

            UIGroupBox group = new UIGroupBox(jspPage.getContent());
            group.setCssClass("main");
            // Sets a CSS custom property whose value is the translated label in double quotes, for
            // the stylesheet to use.
            group.setCssStyle(String.format("--current: \"%s\"", Lang.as("您当前帐套")));
            // Drag-sort is bound to the group's CSS class ("main") and tied to the internal user
            // id, not the user code.
            jspPage.addScriptCode(html -> html.print("initSortable('.%s', '%s');", group.getCssClass(), userId));

            DataSet dataSet = CspServer.target(ApiAccountManage.class).listLivingUsers(this, userId);
            // A failed listing has no fallback here and aborts the page with a RuntimeException
            // carrying the service message.
            if (dataSet.isFail()) {
                throw new RuntimeException(dataSet.message());
            }
            List<DataRow> users = dataSet.records();
            // GPS 客户端只显示 220701 帐套
            if (getClient().isGPS()) {
                // On GPS clients, only rows whose CorpNo_ equals this fixed value are kept, so the
                // count tested below is taken after filtering.
                users = users.stream().filter(row -> "220701".equals(row.getString("CorpNo_"))).toList();
            }
            // With zero or one account there is nothing to choose, so the user is sent home in the
            // session's own corp (getCorpNo), not the corp of the single row.
            if (users == null || users.size() <= 1) {
                String corpNo = getCorpNo();
                OurInfoEntity ourinfo = ourInfoList.get(corpNo).orElseThrow(() -> new CorpNotFindException(corpNo));
                Original original = ourinfo.getOriginal_();
                if (!original.equals(Original.CSP)) {
                    // Non-CSP companies get a path with the lowercased original name, e.g. corp
                    // 100 with an original named ABC gives "/100-abc/FrmDefault"; CSP companies
                    // get "/100/FrmDefault".
                    String url = "/" + String.join("/", corpNo + "-" + original.name().toLowerCase(), "FrmDefault");
                    return new RedirectPage(this, url);
                } else {
                    return new RedirectPage(this, "/" + String.join("/", corpNo, "FrmDefault"));
                }
            } else
                for (DataRow user : users) {
                    String corpNo = user.getString("CorpNo_");
                    // A corp missing from the cache falls back to the 测试 payment type rather than
                    // failing.
                    OurInfoEntity.PaymentTypeEnum payType = ourInfoList.get(corpNo).map(OurInfoEntity::getPaymentType_).orElse(OurInfoEntity.PaymentTypeEnum.测试);
                    UrlRecord url = new UrlRecord();
                    url.setSite("TFrmChooseAccount.enterSystem");
                    url.putParam("code", user.getString("Code_"));
                    url.putParam("sid", token);
                    // Each link carries the account code, the current token as sid and the client
                    // id, which enterSystem reads back.
                    url.putParam("CLIENTID", getClient().getId());

                    UIInfoList infoList = new UIInfoList(group);
                    infoList.setRole(user.getString("CorpNo_"));
                    // The payment type's ordinal becomes a CSS class, e.g. ordinal 2 gives
                    // "infoList payType2"; the session's current corp also gets " nowCorp".
                    String className = String.format("infoList payType%s", payType.ordinal());
                    if (corpNo.equals(getCorpNo())) {
                        className += " nowCorp";
                    }
                    infoList.setCssClass(className);
                    // Clicking calls the script's showSwitchUser with a navigation callback to the
                    // enterSystem URL and the account code.
                    infoList.setOnClick(String.format("showSwitchUser(() => location.href=\"%s\", \"%s\");", url.getUrl(), user.getString("Code_")));
                    new UIImage().setSrc(imageConfig.MENU_MOVE());

                    // 帐套头像
                    UIInfoList.Line items = infoList.newLine();
                    new UIImage(items).setSrc(user.getString("BookLogo"));
                    // 帐套及用户信息
                    items = infoList.newLine();
                    UIGroupBox box = new UIGroupBox(items);
                    box.setCssClass("userInfo");
                    box.setCssProperty("title", String.format(Lang.as("帐号：%s"), user.getString("Code_")));
                    new UISpan(box).setText("<i>%s</i>", user.getString("ShortName_"));
                    new UISpan(box).setText("%s<i>%s</i>", Lang.as("帐号："), user.getString("Code_"));
                    new UISpan(box).setText("%s<i>%s</i>", Lang.as("用户："), user.getString("Name_"));
                    // 帐套排序
                    new UIImage(infoList.newLine().setCssClass("moveLi")).setSrc(imageConfig.MENU_MOVE());
                }
            // A pending message is shown once and then blanked in the buffer, so it does not
            // reappear on the next load.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Switches the session to the account given by the code parameter and redirects to that
     * company's home page. Validation failures store a message under the old user's buffer key and
     * go back to the chooser.
     */
    public IPage enterSystem() throws UserNotFindException, WorkingException, ServiceExecuteException, CorpNotFindException, DataException {
        String oldUser = getUserCode();
        String newUser = getRequest().getParameter("code");
        AppClient client = this.getClient();
        String deviceId = client.getId();
        // A missing client id, including the literal text "null", logs the user out instead of
        // switching.
        if (Utils.isEmpty(deviceId) || "null".equals(deviceId)) {
            log.warn("切换帐号 clientId 为空需要重新登录");
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }
        String userId, corpNo;

        String oldToken = client.getToken();
        // Without the current token there is nothing to refresh, so this also forces a logout.
        if (Utils.isEmpty(oldToken)) {
            log.info("切换帐号 token 为空需要重新登录");
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }
        // The buffer is keyed by the old user; every error return happens before refreshUser, so
        // the chooser still runs as that user and finds the message.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, oldUser, "TFrmChooseAccount")) {
            if (Utils.isEmpty(newUser)) {
                buff.setValue("msg", Lang.as("用户代码不允许为空"));
                return new RedirectPage(this, "TFrmChooseAccount");
            }

            log.debug("切换前用户：{}", oldUser);
            UserInfoEntity userinfo = userList.get(oldUser).orElseThrow(() -> new UserNotFindException(oldUser));
            userId = userinfo.getID_();
            if (Utils.isEmpty(userId)) {
                buff.setValue("msg", Lang.as("当前用户帐号信息异常，请联系客服确认。"));
                return new RedirectPage(this, "TFrmChooseAccount");
            }
            //检查新用户状态
            DataSet user = CspServer.target(ApiAccountManage.class).getUserInfo(this, DataRow.of("UserId_", userId, "UserCode_", newUser));
            if (user.isFail()) {
                buff.setValue("msg", user.message());
                return new RedirectPage(this, "TFrmChooseAccount");
            }
            if (user.eof()) {
                buff.setValue("msg", Lang.as("无效的用户，请重新选择"));
                return new RedirectPage(this, "TFrmChooseAccount");
            }
            if (user.getInt("Enabled_") < 1) {
                buff.setValue("msg", Lang.as("子帐号已被禁止登录，请重新选择"));
                return new RedirectPage(this, "TFrmChooseAccount");
            }
            corpNo = user.getString("CorpNo_");
            if (Utils.isEmpty(corpNo)) {
                buff.setValue("msg", Lang.as("帐套代码不允许为空"));
                return new RedirectPage(this, "TFrmChooseAccount");
            }
        }

        // Runs only after every check has passed and after the buffer is closed; from here on the
        // session belongs to the new account.
        this.refreshUser(oldUser, newUser, deviceId, oldToken, userId);

        String newToken = getSession().getToken();
        // An empty token after the refresh means the session could not be loaded, so the user is
        // logged out.
        if (Utils.isEmpty(newToken)) {
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }

        OurInfoEntity ourinfo = ourInfoList.get(corpNo).orElseThrow(() -> new CorpNotFindException(corpNo));
        Original original = ourinfo.getOriginal_();

        // Unlike the single-account case in execute, this path always appends "-" plus the
        // lowercased original name, CSP included.
        String site = "/" + String.join("/", corpNo + "-" + original.name().toLowerCase(), "FrmDefault");
        // The new token is passed as sid so the target page opens in the refreshed session.
        String url = UrlRecord.builder(site).put("sid", newToken).build().getUrl();
        log.debug("帐套重定向 {}", site);
        return new RedirectPage(this, url);
    }

    /**
     * Runs the same switch as enterSystem but for script callers. It returns JSON with a result
     * flag and, on success, a "url" field, and it can land on a chosen menu instead of the home
     * page.
     */
    public IPage switchUser() throws WorkingException, CorpNotFindException, UserNotFindException, DataException {
        JsonPage jsonPage = new JsonPage(this);
        String oldUser = getUserCode();
        String newUser = getRequest().getParameter("code");
        String menuCode = getRequest().getParameter("menu");
        if (Utils.isEmpty(menuCode)) {
            // With no menu parameter the target is the home form.
            menuCode = "FrmDefault";
        } else {
            // 取菜单路径的第三段，并去掉其后的方法名
            menuCode = menuCode.split("/")[2];
            if (menuCode.contains(".")) {
                menuCode = menuCode.split("\\.")[0];
            }
        }
        AppClient client = this.getClient();
        String deviceId = client.getId();
        // These two checks answer with a redirect, not JSON, even though the other results of this
        // method are JSON.
        if (Utils.isEmpty(deviceId) || "null".equals(deviceId)) {
            log.info("切换帐号 clientId 为空需要重新登录");
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }
        String oldToken = client.getToken();
        if (Utils.isEmpty(oldToken)) {
            log.info("切换帐号 token 为空需要重新登录");
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }
        if (Utils.isEmpty(newUser)) {
            // An empty code is reported as a failed JSON result instead of through the memory
            // buffer.
            return jsonPage.setResultMessage(false, Lang.as("用户代码不允许为空"));
        }
        log.debug("切前用户 {} 设备编码 {}", oldUser, deviceId);
        try {
            UserInfoEntity userinfo = userList.get(oldUser).orElseThrow(() -> new UserNotFindException(oldUser));
            String userId = userinfo.getID_();
            if (Utils.isEmpty(userId)) {
                return jsonPage.setResultMessage(false, Lang.as("当前用户帐号信息异常，请联系客服确认。"));
            }
            //检查新用户状态
            DataSet user = CspServer.target(ApiAccountManage.class).getUserInfo(this, DataRow.of("UserId_", userId, "UserCode_", newUser));
            if (user.isFail()) {
                return jsonPage.setResultMessage(false, user.message());
            }
            if (user.eof()) {
                return jsonPage.setResultMessage(false, Lang.as("无效的用户，请重新选择"));
            }
            if (user.getInt("Enabled_") < 1) {
                return jsonPage.setResultMessage(false, Lang.as("子帐号已被禁止登录，请重新选择"));
            }
            String corpNo = user.getString("CorpNo_");
            if (Utils.isEmpty(corpNo)) {
                return jsonPage.setResultMessage(false, Lang.as("帐套代码不允许为空"));
            }

            this.refreshUser(oldUser, newUser, deviceId, oldToken, userId);

            String newToken = getSession().getToken();
            if (Utils.isEmpty(newToken)) {
                new AppLogout(this).exec();
                return new RedirectPage(this, "FrmDefault");
            }

            OurInfoEntity ourinfo = ourInfoList.get(corpNo).orElseThrow(() -> new CorpNotFindException(corpNo));
            Original original = ourinfo.getOriginal_();
            // The menu code replaces FrmDefault in the path, e.g. corp 100, original ABC and menu
            // FrmItem give "/100-abc/FrmItem".
            String site = "/" + String.join("/", corpNo + "-" + original.name().toLowerCase(), menuCode);
            String url = UrlRecord.builder(site).put("sid", newToken).build().getUrl();
            jsonPage.put("url", url);
            // The success text includes the new company's short name; the client is expected to
            // follow the "url" field itself.
            return jsonPage.setResultMessage(true, String.format(Lang.as("你已切换到 %s，请关闭浏览器其他标签页"), ourinfo.getShortName_()));
        } catch (ServiceExecuteException e) {
            return jsonPage.setResultMessage(false, e.getMessage());
        }
    }

    /**
     * Exchanges the old session for one belonging to newUser. It asks ApiCurrentUser for a new
     * token, loads that token into the current session and flushes every cookie cache bean.
     * Callers read the new token from the session afterwards.
     */
    private void refreshUser(String oldUser, String newUser, String deviceId, String oldToken, String userId) throws ServiceExecuteException, WorkingException, DataException {
        // The servlet request is read from the session's "request" property so that the client IP
        // can be sent with the refresh.
        HttpServletRequest request = (HttpServletRequest) getSession().getProperty("request");
        String clientIP = AppClient.getClientIP(request);
        //更新 App 用户令牌信息
        DataRow headIn = new DataRow();
        headIn.setValue("OldUser_", oldUser);
        headIn.setValue("UserID_", userId);
        headIn.setValue("UserCode_", newUser);
        headIn.setValue("Device_", this.getClient().getDevice());
        headIn.setValue("Language_", Lang.id());
        headIn.setValue("DeviceID_", deviceId);
        headIn.setValue("ClientIP_", clientIP);
        DataSet svr = CspServer.target(ApiCurrentUser.class).refreshToken(this, headIn.toDataSet());
        // A failed refresh throws before the session is touched, so the old token stays loaded.
        if (svr.isFail())
            throw new WorkingException(svr.message());
        DataRow headOut = svr.head();
        String newToken = headOut.getString("Token_");

        // After this call getSession().getToken() returns the new token, which both callers then
        // check.
        SessionFactory.loadToken(this.getSession(), newToken);
        log.debug("切后用户 {} 设备编码 {}", newUser, deviceId);
        // 刷新相关 Cookie 缓存
        Map<String, ICookieCache> items = SpringBean.context().getBeansOfType(ICookieCache.class);
        items.forEach((k, v) -> {
            v.flush(this);
        });
    }

    /**
     * Dispatch hook that hands a function id to the superclass default, which routes requests such
     * as "enterSystem" or "switchUser" to the matching method.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
