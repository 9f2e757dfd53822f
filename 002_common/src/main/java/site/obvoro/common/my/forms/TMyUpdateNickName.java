/*
 * One page both shows and saves the signed-in user's name. A request carrying opera sends the
 * posted name, with the user's own code, to ApiUserInfo.modify. On success it drops that user from
 * the UserList cache and redirects to TFrmYGTMyAccount. Otherwise, or when the change fails, the
 * input box is drawn with the posted name, or with the cached name when none was posted.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIHintInputBox;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * The user's own name (the 修改 link of 个人帐号 on TFrmYGTMyAccount): changed through the user
 * service (ApiUserInfo.modify), then the cached user is refreshed and the user goes back to the
 * account page, which shows the new name.
 */
@Webform(module = "my", name = "修改用户名称", group = MenuGroupEnum.基本设置)
@Permission("base.account.update")
@Component
@Scope("prototype")
public class TMyUpdateNickName extends CustomForm {

    /**
     * The cache of users; it is flushed after a change so the account page reads the new name.
     */
    @Autowired
    private UserList userList;

    @Override
    public IPage execute() throws UserNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmYGTMyAccount", Lang.as("更改我的资料"));
        header.setPageTitle(Lang.as("修改用户名称"));

        UISheetHelp help = new UISheetHelp(jspPage.getToolBar(this));
        help.addLine(Lang.as("用户帐号：%s"), getUserCode());

        String name = getRequest().getParameter("name");
        // The 确定 button is named opera with the value true, so posting the form with any non-empty
        // opera triggers the save.
        if (!Utils.isEmpty(getRequest().getParameter("opera"))) {
            // Code_ is always the signed-in user's own code; Name_ is the posted text, or null
            // when no name was sent.
            DataSet svr = CspServer.target(ApiUserInfo.class).modify(this,
                    DataRow.of("Code_", getUserCode(), "Name_", name).toDataSet());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
            } else {
                // The cached entry is dropped only after a successful change; without this, the
                // account page would still show the old name from the cache.
                userList.flush(getUserCode());
                return new RedirectPage(this, "TFrmYGTMyAccount");
            }
        }

        // name is null only when no name parameter came in, as on the first visit. After a failed
        // save, the typed text, even an empty one, is kept in the box.
        if (name == null)
            name = userList.get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode())).getName_();
        UIGroupBox box = new UIGroupBox(jspPage.getContent());
        box.setCssClass("input_block");
        UIHintInputBox input = new UIHintInputBox(box);
        input.addLine(Lang.as("用户名称"), "text", "name", name, Lang.as("请输入用户名称"));
        // This sets the opera parameter that the save branch above tests.
        input.addButton(Lang.as("确定")).setName("opera").setValue("true");
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
