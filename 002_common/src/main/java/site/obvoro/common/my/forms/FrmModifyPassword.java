/*
 * Shows the signed-in user's code and name with a form to change their password, and on submission
 * hands the old, new and confirmation values to the ApiModifyPassword service. On success the
 * session is logged out and the browser is redirected to the application's default page; on
 * failure the service message is shown on the same form. An optional returnUrl parameter becomes
 * the back link only when isLinkAllowed accepts its scheme.
 */
package site.obvoro.common.my.forms;

import java.net.URI;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IAppConfig;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.forms.AppLogout;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIHintInputBox;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiModifyPassword;
import site.obvoro.csp.api.CspServer;

@Component
@Permission
@Webform(module = "my", name = "更改我的密码", group = MenuGroupEnum.基本设置)
@Scope("prototype")
@LastModified(name = "李明", date = "2024-01-16")
public class FrmModifyPassword extends CustomForm {

    /**
     * Source of the code and name shown in the account details help.
     */
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws ServiceExecuteException, UserNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptFile("js/sys/FrmUserLoginMobile.js");
        jspPage.addCssFile("css/FrmForgetPassword.css");
        // PC clients get an extra stylesheet on top of the shared one.
        if (!getClient().isPhone()) {
            jspPage.addCssFile("css/FrmForgetPassword-pc.css");
        }
        //标题
        UIHeader header = jspPage.getHeader();
        String returnUrl = getRequest().getParameter("returnUrl");
        // A returnUrl that is empty or fails the scheme check is dropped without a message,
        // leaving no back link.
        if (!Utils.isEmpty(returnUrl) && isLinkAllowed(returnUrl))
            header.addLeftMenu(returnUrl, Lang.as("上级页面"));
        header.setPageTitle(Lang.as("修改密码"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        //说明
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.setCaption(Lang.as("帐号详情"));
        // A missing user record throws UserNotFindException out of execute instead of rendering
        // the page.
        UserInfoEntity userInfo = userList.get(this.getUserCode()).orElseThrow(() -> new UserNotFindException(this.getUserCode()));
        section1.addLine(Lang.as("用户代码：%s"), userInfo.getCode_());
        section1.addLine(Lang.as("用户名称：%s"), userInfo.getName_());

        //输入框
        UIGroupBox box = new UIGroupBox(jspPage.getContent());
        box.setCssClass("input_block");
        UIHintInputBox hintInputBox = new UIHintInputBox(box);
        hintInputBox.getForm().setAction("FrmModifyPassword");
        hintInputBox.addLine(Lang.as("旧密码"), "password", "password", Lang.as("输入旧密码")).setRequired(true);
        hintInputBox.addLine(Lang.as("新密码"), "password", "newpassword", Lang.as("输入新密码")).setRequired(true);
        hintInputBox.addLine(Lang.as("新密码"), "password", "repassword", Lang.as("确认新密码")).setRequired(true);
        // The name confirm and value update are what the submission check below looks for.
        hintInputBox.addButton(Lang.as("确认修改")).setName("confirm").setValue("update");
        // The hints are display text only; this class does not check length or sameness, and the
        // three values reach the service as typed.
        hintInputBox.addHint(Lang.as("1、新密码和旧密码不允许相同"));
        hintInputBox.addHint(Lang.as("2、密码设置长度不得小于6位"));
        hintInputBox.addHint(Lang.as("3、密码设置长度不得超过10位"));
        hintInputBox.addHint(Lang.as("4、密码修改成功需要重新登录"));
        //确认修改提交

        String confirm = getRequest().getParameter("confirm");
        if (!Utils.isEmpty(confirm)) {
            String password = getRequest().getParameter("password");
            String newpassword = getRequest().getParameter("newpassword");
            String repassword = getRequest().getParameter("repassword");
            DataRow headIn = new DataRow();
            // The user code comes from the form's own getUserCode, not from a request parameter.
            headIn.setValue("UserCode_", this.getUserCode());
            headIn.setValue("OldPass_", password);
            headIn.setValue("NewPass_", newpassword);
            headIn.setValue("ConfirmPass_", repassword);
            DataSet svr = CspServer.target(ApiModifyPassword.class).update(this, headIn);
            if (!svr.isFail()) {
                jspPage.setMessage(Lang.as("密码修改成功！"));
                //密码修改成功退出登录
                new AppLogout(this).exec();
                // The target is the default page configured in the IAppConfig bean.
                return new RedirectPage(this, Application.getBean(IAppConfig.class).getDefaultPage());
            } else {
                jspPage.setMessage(svr.message());
            }
        }
        return jspPage;
    }

    @Override
    public String getName() {
        return Lang.as("修改密码");
    }

    private static boolean isLinkAllowed(String url) {
        try {
            String scheme = new URI(url.trim()).getScheme();
            return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        } catch (Exception e) {
            return false;
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
