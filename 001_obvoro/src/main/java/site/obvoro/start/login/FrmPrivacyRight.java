/*
 * Shows the privacy agreement to guests, hosting one of two React pages chosen by company or by
 * app package.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UIVersionReact;

@Webform(module = "my", name = "隐私协议", group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component("privacy-right")
@Scope("prototype")
@LastModified(name = "王明", date = "2024-02-28")
public class FrmPrivacyRight extends CustomForm {

    @Override
    public IPage execute() {
        String pkgId = this.getRequest().getParameter("pkgId");
        String reactPage = AuiConfig.FrmPrivacyRight;

        // && binds tighter than ||, so the driver version is used when the corp number is the
        // fixed code, or when pkgId is non-empty and listed in gps_pkg. For example, no pkgId and
        // another corp keeps the default page.
        if ("220701".equals(getCorpNo()) || Utils.isNotEmpty(pkgId) && AppClient.gps_pkg.contains(pkgId)) {
            reactPage = AuiConfig.FrmDriverPrivacyRight;
        }

        UICustomPage jspPage = new UICustomPage(this);
        // Adds a left header link that goes back one step in browser history; the side panel is
        // turned off.
        jspPage.getHeader().addLeftMenu("javascript:history.go(-1);", "");
        jspPage.disableAside();
        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "page");
        react.addReact(reactPage);
        return jspPage;
    }

    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
