/*
 * Shows the user agreement to guests as a React page inside a custom page without the side panel,
 * with a header link back one step in browser history; function calls go to the default handler.
 */
package site.obvoro.start.login;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UIVersionReact;

@Webform(module = "my", name = "用户协议", group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component("user-agreement")
@Scope("prototype")
public class FrmUserAgreement extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableAside();

        jspPage.getHeader().addLeftMenu("javascript:history.go(-1);", "");
        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "page");
        react.addReact(AuiConfig.FrmUserAgreement);
        return jspPage;
    }

    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
