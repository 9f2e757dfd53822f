/*
 * Renders the user's personal contact-book pages and lets the user switch to another account set.
 * execute lists the account sets the logged-in person is active in, turns each one other than the
 * current set into a link to enterSystem, and mounts a React view; AllDetails mounts the detail
 * view. append, modify and delete share a per-user MemoryBuffer named "FrmMyContact.modify" that
 * holds the record uid and a pending message, so a uid must be stored there before modify can load
 * a record, and delete reads that same uid. enterSystem checks the target user, gets a new token
 * from the server, loads it into the session, flushes the cookie caches and redirects to the new
 * account set's path.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SessionFactory;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIUrl;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.stream.Collectors;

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
import site.obvoro.common.my.entity.AddressBookEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIMainFooter;
import site.obvoro.common.my.forms.ui.UIVersionReact;
import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiAccountManage;
import site.obvoro.csp.api.ApiAddressBook;
import site.obvoro.csp.api.ApiCurrentUser;
import site.obvoro.csp.api.CspServer;

/**
 * 本人通讯录
 */
@LastModified(name = "李华", date = "2024-01-29")
@Webform(module = "my", name = "通讯录", group = MenuGroupEnum.日常操作)
@Permission()
@Component
@Scope("prototype")
public class FrmMyContact extends CustomForm {
    /**
     * Used only by enterSystem, to log why a switch was refused and the user and device before and
     * after the switch.
     */
    private static final Logger log = LoggerFactory.getLogger(FrmMyContact.class);

    /**
     * Supplies account-set short names for the page, and the OurInfoEntity whose Original builds
     * the redirect path in enterSystem.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Resolves a user code to a UserInfoEntity. Its ID_ is what listLivingUsers and getUserInfo
     * take to find the same person's accounts in other sets.
     */
    @Autowired
    private UserList userList;
    /**
     * Its FrmMyContact and FrmMyContactDetail values pick the React view that each page mounts.
     */
    @Autowired
    private AuiConfig auiConfig;

    /**
     * Builds the main page. The toolbar gets a "current" line and, when the person has several
     * accounts, an "other" line of switch links; the content area gets the React contact view.
     */
    @Override
    public IPage execute() throws WorkingException, UserNotFindException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableHelp();
        UIToolbar toolbar = jspPage.getMainToolBar();

        UISheetLine section1 = new UISheetLine(toolbar);
        section1.setCaption(Lang.as("当前帐套"));

        // A user code missing from userList raises UserNotFindException. Otherwise the code is
        // turned into the person's ID so every account row for that person can be listed.
        var userId = userList.get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode())).getID_();
        var dataSet = CspServer.target(ApiAccountManage.class).listLivingUsers(this, userId);
        // A failed listing aborts the request with a RuntimeException instead of rendering a
        // partial toolbar.
        if (dataSet.isFail()){
            throw new RuntimeException(dataSet.message());
        }
        var users = dataSet.records();
        // On GPS clients only rows whose CorpNo_ equals that literal are kept. This can shrink the
        // list to one row or none, which then takes the single-account branch below.
        if (getClient().isGPS()) {
            users = dataSet.records().stream().filter(row -> "220701".equals(row.getString("CorpNo_"))).collect(Collectors.toList());
        }
        // This branch also runs when the list is empty, and then the session's own account set is
        // shown. With exactly one account, only its short name is shown and no switch links are offered.
        if (users.size() <= 1) {
            String corpNo = users.isEmpty() ? getCorpNo() : users.get(0).getString("CorpNo_");
            new UIDiv(section1).setText(ourInfoList.getShortName(corpNo));
        } else {
            // The second caption line is created only when there are at least two accounts to
            // show.
            var section2 = new UISheetLine(toolbar);
            section2.setCaption(Lang.as("其他帐套"));

            for (var user : users) {
                String corpNo = user.getString("CorpNo_");
                // Example: rows for sets A (the session's set), B and C put A's short name on the
                // current line and links to B and C on the other line. If the session's set is not
                // among the rows, the current line gets no name.
                if (corpNo.equals(getCorpNo())) {
                    section1.addComponent(new UIDiv().setText(ourInfoList.getShortName(corpNo)));
                } else {
                    // The link carries the device id, the current session token as sid, and the
                    // target account's Code_. enterSystem reads that last value from the "code"
                    // parameter.
                    var redirectUrl = new UrlRecord.Builder("FrmMyContact.enterSystem")
                            .put("CLIENTID", getClient().getId())
                            .put("sid", getSession().getToken())
                            .put("code", user.getString("Code_"))
                            .build().getUrl();
                    new UIUrl(section2).setHref(redirectUrl).setText(ourInfoList.getShortName(corpNo));
                }
            }
        }

        // The React view is mounted into the content element with id "fullContent". It receives
        // only the user code and name.
        var react = new UIVersionReact(jspPage.getContent(), "fullContent");
        react.addReact(auiConfig.FrmMyContact, DataRow.of(
                "userCode", getUserCode(),
                "userName", getSession().getUserName()
        ));

        // Phone clients get the bottom menu with entry 2 marked as current, and lose the side bar
        // and header to save space.
        if (getClient().isPhone()) {
            // 添加底部菜单栏
            var footer = new UIMainFooter(this, jspPage.getPageFooter());
            footer.setCurrentNum(2);
            // 舍弃头部和边栏
            jspPage.disableAside();
            jspPage.disableHeader();
        }

        return jspPage;
    }

    /**
     * Mounts the detail view. The searchType request parameter is passed through unchanged, so it
     * is null when the request does not send it.
     */
    public IPage AllDetails() {
        final var jspPage = new UICustomPage(this);
        jspPage.disableAside();
        String searchType = getRequest().getParameter("searchType");
        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "fullContent");
        react.addReact(auiConfig.FrmMyContactDetail, DataRow.of(
                "userCode", getUserCode(),
                "userName", getSession().getUserName(),
                "searchType", searchType
        ));
        return jspPage;
    }

    /**
     * Shows an empty new-contact form and, when posted, creates the record and hands its UID_ to
     * modify through the shared buffer.
     */
    public IPage append() {
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMyContact", Lang.as("个人通讯录"));
        header.setPageTitle(Lang.as("新增通讯资料"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("通讯资料请按实际情况认真填写，第1~3项为必填项。"));

        // The buffer name matches the one that modify and delete use. That shared name is how the
        // new uid and success message reach the modify page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMyContact.modify")) {
            var search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmMyContact.append");
            search.setId("append");

             new StringField(search, Lang.as("联系姓名"), "name_");
             new StringField(search, Lang.as("联系电话"), "contact_");
             new StringField(search, Lang.as("用户帐号"), "user_code_");
             new StringField(search, Lang.as("单位"), "corp_name_");
            OptionField fdSource = new OptionField(search, Lang.as("电话来源"), "source_");
            fdSource.copyValues(AddressBookEntity.Source.values());
            OptionField flSource = new OptionField(search, Lang.as("分类"), "type_");
            flSource.copyValues(AddressBookEntity.AddressBookType.values());
            new StringField(search, Lang.as("备注信息"), "remark_");

            // readAll fills the fields from the request, so a post that the server rejects shows
            // the form again with the user's input still in it.
            search.readAll();

            var footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'append')", search.getId()));

            // Saving happens only when the opera parameter equals "append". On the first visit it
            // is absent, so only the empty form is returned.
            String submit = getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                var svr = CspServer.target(ApiAddressBook.class).append(this, search.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                } else {
                    // The uid and message are stored before the redirect, so modify can load the
                    // new record and show the message once.
                    buff.setValue("uid", svr.getInt("UID_"));
                    buff.setValue("msg", Lang.as("新增联系人成功！"));
                    return new RedirectPage(this, "FrmMyContact.modify");
                }
            }
        }
        return jspPage;
    }


    /**
     * Edits the record whose uid is in the shared buffer. Each post is saved, and then the browser
     * is redirected back here, so a reload does not submit the form a second time.
     */
    public IPage modify() throws DataValidateException {
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMyContact", Lang.as("个人通讯录"));
        header.setPageTitle(Lang.as("修改通讯资料"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("通讯资料请按实际情况认真填写，第1~3项为必填项。"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMyContact.modify")) {
            String uid = jspPage.getValue(buff, "uid");
            // An empty uid, for example when modify is opened without going through append first,
            // throws DataValidateException with the cache-expired message.
            DataValidateException.stopRun(Lang.as("缓存过期，请重新操作！"), "".equals(uid));

            var search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmMyContact.modify");
            search.setId("modify");

            // If the download fails, the page is returned with only the error message and no form.
            var svr = CspServer.target(ApiAddressBook.class).download(this, DataRow.of("UID_", uid));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataRow record = svr.current();
            // The record is bound before the fields are created, so each field starts from the
            // stored value. readAll below then lays any posted values over it.
            search.setRecord(record);

            // The rights under the "other.addressbook" code decide which fields are editable and
            // which footer buttons appear.
            PassportRecord ps = new PassportRecord(this, "other.addressbook");
            StringField fdContact = new StringField(search, Lang.as("联系姓名"), "name_");
            StringField fdNewCode = new StringField(search, Lang.as("联系电话"), "contact_");
            new StringField(search, Lang.as("用户帐号"), "user_code_");
            OptionField fdType = new OptionField(search, Lang.as("电话来源"), "source_", 4);
            fdType.copyValues(AddressBookEntity.Source.values());
            OptionField odType = new OptionField(search, Lang.as("分类"), "type_", 4);
            odType.copyValues(AddressBookEntity.AddressBookType.values());
            StringField fdCorpName = new StringField(search, Lang.as("联系单位"), "corp_name_");
            StringField fdRemark = new StringField(search, Lang.as("备注信息"), "remark_");

            search.readAll();

            // Fields become read-only only when the user has neither modify nor append rights. The
            // user_code_ field is not in this list and stays editable.
            if (!ps.isModify() && !ps.isAppend()) {
                fdContact.setReadonly_2(true);
                fdNewCode.setReadonly_2(true);
                fdType.setReadonly_2(true);
                fdCorpName.setReadonly_2(true);
                fdRemark.setReadonly_2(true);
            }

            var footer = jspPage.getFooter();
            if (ps.isModify()) {
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s', 'modify')", search.getId()));
            }
            // The delete button points at delete, which finds the record through the uid still
            // held in the buffer.
            if (ps.isDelete()) {
                footer.addButton(Lang.as("删除"), "FrmMyContact.delete");
            }

            String submit = getRequest().getParameter("opera");
            // The downloaded record is copied so that user_code_, UID_ and the other columns keep
            // their stored values, and only the six form fields are overwritten. The result is
            // sent through the same append call used for creating.
            if ("modify".equals(submit)) {
                var headIn2 = new DataRow();
                headIn2.copyValues(record);
                headIn2.setValue("name_", fdContact.getString());
                headIn2.setValue("contact_", fdNewCode.getString());
                headIn2.setValue("source_", fdType.getString());
                headIn2.setValue("type_", odType.getString());
                headIn2.setValue("corp_name_", fdCorpName.getString());
                headIn2.setValue("remark_", fdRemark.getString());

                var svr2 = CspServer.target(ApiAddressBook.class).append(this, headIn2);
                if (svr2.isFail()) {
                    // Success and failure both redirect back to modify with the message in the
                    // buffer. The uid stays in the buffer, so the reload shows the same record.
                    buff.setValue("msg", svr2.message());
                    return new RedirectPage(this, "FrmMyContact.modify");
                }
                buff.setValue("msg", Lang.as("保存成功！"));
                return new RedirectPage(this, "FrmMyContact.modify");
            }
            // The message is shown once and then cleared, so a later visit does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    public IPage delete() {
        // Two buffers are opened. "FrmMyContact.modify" provides the uid and takes any failure
        // message; "FrmMyContact" takes the success message, because on success the user is sent
        // to the main page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMyContact");
                MemoryBuffer buffModify = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMyContact.modify")) {
            var headIn = new DataRow();
            headIn.setValue("UID_", buffModify.getInt("uid"));
            var svr = CspServer.target(ApiAddressBook.class).delete(this, headIn);
            // If the delete fails, the user goes back to modify, which shows the server's message
            // against the same uid.
            if (svr.isFail()) {
                buffModify.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmMyContact.modify");
            }
            buff.setValue("msg", Lang.as("删除成功！"));
            return new RedirectPage(this, "FrmMyContact");
        }
    }

    // 切换帐套
    public IPage enterSystem() throws UserNotFindException, WorkingException, ServiceExecuteException, CorpNotFindException, DataException {
        // Switches the session to another account of the same person. The client's device id and
        // token must be present, and the target user code must belong to that person, be enabled
        // and have an account set.
        String oldUser = getUserCode();
        String newUser = getRequest().getParameter("code");
        String deviceId = getClient().getId();
        // A missing device id, or the literal text "null", cannot be carried into a new token, so
        // the user is logged out and sent to FrmDefault.
        if (Utils.isEmpty(deviceId) || "null".equals(deviceId)) {
            log.info("切换帐号 clientId 为空需要重新登录");
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }

        String oldToken = getClient().getToken();
        if (Utils.isEmpty(oldToken)) {
            log.info("切换帐号 token 为空需要重新登录");
            new AppLogout(this).exec();
            return new RedirectPage(this, "FrmDefault");
        }

        String userId, corpNo;
        // Each refusal below writes its message to the main page's buffer and redirects there. The
        // session is left untouched until the token refresh succeeds.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, oldUser,
                "FrmMyContact")) {
            if (Utils.isEmpty(newUser)) {
                buff.setValue("msg", Lang.as("用户代码不允许为空"));
                return new RedirectPage(this, "FrmMyContact");
            }

            log.info("debug 切前用户 {} 设备编码 {}", oldUser, deviceId);

            UserInfoEntity userinfo = userList.get(oldUser)
                    .orElseThrow(() -> new UserNotFindException(oldUser));
            userId = userinfo.getID_();
            if (Utils.isEmpty(userId)) {
                buff.setValue("msg", Lang.as("当前用户帐号信息异常，请联系客服确认。"));
                return new RedirectPage(this, "FrmMyContact");
            }
            // 检查新用户是否可用
            var user = CspServer.target(ApiAccountManage.class).getUserInfo(this, DataRow.of(
                    "UserId_", userId,
                    "UserCode_", newUser
                    ));
            if (user.isFail()) {
                buff.setValue("msg", user.message());
                return new RedirectPage(this, "FrmMyContact");
            } else if (user.eof()) {
                buff.setValue("msg", Lang.as("无效的用户，请重新选择"));
                return new RedirectPage(this, "FrmMyContact");
            }
            // An Enabled_ value below 1 marks the target account as disabled, so the switch is
            // refused.
            if (user.getInt("Enabled_") < 1) {
                buff.setValue("msg", Lang.as("子帐号已被禁止登录，请重新选择"));
                return new RedirectPage(this, "FrmMyContact");
            }
            corpNo = user.getString("CorpNo_");
            if (Utils.isEmpty(corpNo)) {
                buff.setValue("msg", Lang.as("帐套代码不允许为空"));
                return new RedirectPage(this, "FrmMyContact");
            }
        }

        // The servlet request comes from the session's "request" property and is used only to find
        // the client IP sent to the server.
        HttpServletRequest request = (HttpServletRequest) getSession().getProperty("request");
        String clientIP = AppClient.getClientIP(request);

        var headIn = new DataRow();
        headIn.setValue("OldUser_", oldUser);
        headIn.setValue("UserID_", userId);
        headIn.setValue("UserCode_", newUser);
        headIn.setValue("Device_", getClient().getDevice());
        headIn.setValue("Language_", Lang.id());
        headIn.setValue("DeviceID_", deviceId);
        headIn.setValue("ClientIP_", clientIP);
        // 调用刷新令牌的接口
        var svr = CspServer.target(ApiCurrentUser.class).refreshToken(this, headIn.toDataSet());
        // A failed refresh throws WorkingException, so the old token stays loaded in the session.
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        DataRow headOut = svr.head();
        String newToken = headOut.getString("Token_");
        // 切换本地令牌
        SessionFactory.loadToken(getSession(), newToken);

        log.info("debug 切后用户 {} 设备编码 {}", newUser, deviceId);

        // 刷新全部的有状态的 cookies
        Map<String, ICookieCache> items = SpringBean.context()
                .getBeansOfType(ICookieCache.class);
        // Each ICookieCache bean is flushed after the new token is loaded, so no cookie state
        // cached for the old user carries over to the new one.
        items.forEach((k, v) -> v.flush(this));

        OurInfoEntity ourinfo = ourInfoList.get(corpNo)
                .orElseThrow(() -> new CorpNotFindException(corpNo));
        Original original = ourinfo.getOriginal_();

        // Example: corpNo "100001" with an Original constant named FOO gives
        // "/100001-foo/FrmMyContact". The new token is added as sid so the target site can pick up
        // the session.
        String site1 = "/" + corpNo + "-" + original.name().toLowerCase() + "/FrmMyContact";
        String url = UrlRecord.builder(site1).put("sid", newToken).build().getUrl();
        log.info("debug 帐套重定向 {}", site1);
        return new RedirectPage(this, url);
    }

    /**
     * Routes each function id to this form's method through the base class's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
