/*
 * Builds a logout confirmation page for the signed-in user and then performs the logout. The page
 * shows the company code, the user name, and the current and previous login times fetched from the
 * remote logout service. The PC layout (execute) and the phone layout (execute_phone) fetch the
 * same data and render it differently. Both confirm buttons call appLogout with TFrmLogout.exit,
 * which runs AppLogout and redirects to FrmDefault, passing the client id and device.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.AppLogout;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIFoot;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.csp.api.ApiUserLogout;
import site.obvoro.csp.api.CspServer;

@Permission("users")
@Webform(module = "my", name = "退出系统", group = MenuGroupEnum.其它工具)
@Component
@Scope("prototype")
public class TFrmLogout extends CustomForm {
    private static final Logger log = LoggerFactory.getLogger(TFrmLogout.class);

    @Autowired
    private UserList userList;
    @Autowired
    private ImageConfig imageConfig;

    @Override
    public IPage execute() throws ServiceExecuteException {
        try {
            UICustomPage jspPage = new UICustomPage(this);
            jspPage.addCssFile("css/FrmLogout-pc.css");

            // header
            UIHeader header = jspPage.getHeader();
            header.setPageTitle(Lang.as("退出系统"));
            String corpNo = this.getCorpNo();
            String name = this.userList.getName(this.getUserCode());

            // An empty DataSet is sent as the request. On failure the page carries only the
            // service message and none of the user panel is built.
            DataSet dataOut = CspServer.target(ApiUserLogout.class).getLoginTime(this, new DataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // The first record is read as the current login. The previous login is read only when
            // exactly two records come back, so with one record (or three) it stays null.
            String loginTime = dataOut.getString("LoginTime_");
            String upLoginTime = null;
            if (dataOut.size() == 2) {
                dataOut.setRecNo(2);
                upLoginTime = dataOut.getString("LoginTime_");
            }
            // Java string concatenation would print null as "null", so a missing previous login is
            // turned into an empty string. For example, a single-record result leaves the
            // previous-login line showing just its label.
            upLoginTime = Utils.isEmpty(upLoginTime) ? "" : upLoginTime;

            var headerDiv = new UIDiv(jspPage.getContent());
            headerDiv.setCssClass("header");
            // The logo is inserted as raw img markup inside a link whose site is FrmDefault.
            new UIUrl(headerDiv).setText(String.format("<img src='%s' />", imageConfig.NEW_LOGO())).setSite("FrmDefault");

            var content = new UIDiv(jspPage.getContent());
            content.setCssClass("main");
            var frame = new UIDiv(content);
            var span = new UISpan(frame);
            span.setText(Lang.as("用户退出信息"));

            new UIDiv(frame).setText(String.format("<span>%s</span>", Lang.as("企业代码：")) + corpNo).setCssClass("userInfo");
            new UIDiv(frame).setText(String.format("<span>%s</span>", Lang.as("用户姓名：")) + name).setCssClass("userInfo");
            new UIDiv(frame).setText(String.format("<span>%s</span>", Lang.as("上次登录：")) + upLoginTime).setCssClass("userInfo");
            new UIDiv(frame).setText(String.format("<span>%s</span>", Lang.as("本次登录：")) + loginTime).setCssClass("userInfo");

            var loginMessage = new UIDiv(frame);
            loginMessage.setCssClass("login_message");
            new UISpan(loginMessage).setText(Lang.as("注意:"));
            // The localized text is formatted after translation, so each translation must keep
            // both %s slots for the opening and closing anchor tags around the contact link.
            new UISpan(loginMessage).setText(
                    String.format(Lang.as("您真的要退出系统吗？ 如果您遇到任何的系统操作问题，可联系 %s客服%s 进行咨询。"),
                            "<a href='TFrmContact'>", "</a>"));

            var btnBox = new UIDiv(frame);
            btnBox.setCssClass("btnBox");
            var confirm = new UIButton(btnBox);
            confirm.setText(Lang.as("确认退出"));
            // The id "exit" and the appLogout target must stay in step with exit(), which does the
            // real logout.
            confirm.setOnclick("appLogout('TFrmLogout.exit')");
            confirm.setId("exit");

            var cancel = new UIButton(btnBox);
            cancel.setText(Lang.as("返回首页"));
            cancel.setOnclick("callForm('FrmDefault')");

            new UIFoot(this, jspPage.getContent());
            return jspPage;
        } catch (NullPointerException e) {
            log.warn(e.getMessage(), e);
            return new RedirectPage(this, "TFrmLogout.exit");
        }
    }

    /**
     * @return 退出系统手机版
     */
    public IPage execute_phone() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        // Unlike the PC page, the phone page hides the aside and adds neither the logo header nor
        // the footer.
        jspPage.disableAside();
        jspPage.addCssFile("css/FrmLogout-phone.css");

        // header
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("退出系统"));
        String corpNo = this.getCorpNo();
        String name = this.userList.getName(this.getUserCode());

        // 取得登录时间
        DataSet dataOut = CspServer.target(ApiUserLogout.class).getLoginTime(this, new DataSet());
        if (dataOut.isFail()) {
            jspPage.setMessage(dataOut.message());
            return jspPage;
        }

        // 本次登录时间
        String loginTime = dataOut.getString("LoginTime_");

        // 上次登录时间
        String upLoginTime = null;
        // The rule for the current and previous login times is the same as in execute. Unlike
        // execute, a NullPointerException here is not caught.
        if (dataOut.size() == 2) {
            dataOut.setRecNo(2);
            upLoginTime = dataOut.getString("LoginTime_");
        }
        upLoginTime = Utils.isEmpty(upLoginTime) ? "" : upLoginTime;

        var frame = new UIDiv(jspPage.getContent());
        var phoneList = new UIUl(frame);

        // Each list entry pairs a div holding an icon and a label with a span holding the value.
        var companyCode = new UIDiv(phoneList);
        var companyDiv = new UIDiv(companyCode);
        new UIImage(companyDiv).setSrc(imageConfig.Logout_Code());
        new UISpan(companyDiv).setText(Lang.as("企业代码"));
        new UISpan(companyCode).setText(corpNo);

        var userName = new UIDiv(phoneList);
        var userNameDiv = new UIDiv(userName);
        new UIImage(userNameDiv).setSrc(imageConfig.Logout_UserName());
        new UISpan(userNameDiv).setText(Lang.as("用户姓名"));
        new UISpan(userName).setText(name);

        var lastLogin = new UIDiv(phoneList);
        var lastLoginDiv = new UIDiv(lastLogin);
        new UIImage(lastLoginDiv).setSrc(imageConfig.Logout_Prev());
        new UISpan(lastLoginDiv).setText(Lang.as("上次登录"));
        new UISpan(lastLogin).setText(upLoginTime);

        var nowLogin = new UIDiv(phoneList);
        var nowLoginDiv = new UIDiv(nowLogin);
        new UIImage(nowLoginDiv).setSrc(imageConfig.Logout_This());
        new UISpan(nowLoginDiv).setText(Lang.as("本次登录"));
        new UISpan(nowLogin).setText(loginTime);

        var div = new UIDiv(frame);
        div.setCssClass("login_message");
        new UISpan(div).setText(Lang.as("注意:"));
        new UISpan(div).setText(
                String.format(Lang.as("您真的要退出系统吗？ 如果您遇到任何的系统操作问题，可联系 %s客服%s 进行咨询。"),
                        "<a href='TFrmContact'>", "</a>"));

        var btnBox = new UIDiv(frame);
        var confirm = new UIButton(btnBox);
        confirm.setText(Lang.as("确认退出"));
        confirm.setOnclick("appLogout('TFrmLogout.exit')");
        confirm.setId("exit");

        var cancel = new UIButton(btnBox);
        cancel.setText(Lang.as("返回首页"));
        cancel.setOnclick("callForm('FrmDefault')");
        return jspPage;
    }

    public IPage exit() {
        // A client that reports no device is treated as "pc".
        String device = this.getClient().getDevice();
        if (Utils.isEmpty(device)) {
            device = "pc";
        }
        // The client id and device are read before AppLogout runs and then used in the redirect.
        // For example, a client id abc with no device gives /FrmDefault?CLIENTID=abc&device=pc.
        String clientid = getClient().getId();

        new AppLogout(this).exec();
        return new RedirectPage(this, String.format("/FrmDefault?CLIENTID=%s&device=%s", clientid, device));
    }

    public boolean passDevice() {
        // Returns true whatever the client's device is.
        return true;
    }

    public String _call(String funcId) throws Exception {
        // Passes funcId unchanged to the inherited callDefault and returns its result.
        return super.callDefault(funcId);
    }
}
