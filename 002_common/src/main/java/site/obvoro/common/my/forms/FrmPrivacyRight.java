/*
 * Shows the privacy agreement as a React page picked by the current language, open to guests. The
 * CN page is the default, and cn, en and tw select their own pages. Corp "220701", or a "pkgId"
 * request parameter listed in AppClient.gps_pkg, switches to the FrmDriverPrivacyRight page
 * whatever the language. The page has a history-back link and no aside, and the product name and
 * company are passed to the React page as data.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIVersionReact;
import site.obvoro.common.core.AuiConfig;

@Webform(module = "my", name = "隐私协议", group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component("privacy-right")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@LastModified(name = "王小明", date = "2024-02-28")
public class FrmPrivacyRight extends CustomForm {

    @Autowired
    private AuiConfig auiConfig;

    @Override
    public IPage execute() {
        String pkgId = getRequest().getParameter("pkgId");
        // Starting from the CN page means any language id other than cn, en or tw falls back to
        // it.
        String reactPage = auiConfig.FrmPrivacyRightCN;

        switch (Lang.id()) {
            case "cn":
                reactPage = auiConfig.FrmPrivacyRightCN;
                break;
            case "en":
                reactPage = auiConfig.FrmPrivacyRightEN;
                break;
            case "tw":
                reactPage = auiConfig.FrmPrivacyRightTW;
                break;
        }

        // This check runs after the language switch, so it overrides the language choice.
        if ("220701".equals(getCorpNo()) || (Utils.isNotEmpty(pkgId) && AppClient.gps_pkg.contains(pkgId))) {
            reactPage = auiConfig.FrmDriverPrivacyRight;
        }

        UICustomPage jspPage = new UICustomPage(this);
        // The left menu entry goes back one step in browser history rather than to a fixed form.
        jspPage.getHeader().addLeftMenu("javascript:history.go(-1);", "");
        jspPage.disableAside();

        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "page");
        // The product name and the "company" entry of its corp info are passed as appName and
        // companyName.
        react.addReact(reactPage, DataRow.of("appName", MyConfig.product().name(),
                "companyName", MyConfig.product().corp_info().get("company")));

        return jspPage;

    }

    /**
     * Dispatches the requested function code through the base form's default handling.
     */
    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
