/*
 * Shows the user agreement as a React component chosen by the current language. The page has no
 * side panel and has a back button that steps back through browser history. The component receives
 * the product name and the company name as data.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIVersionReact;
import site.obvoro.common.core.AuiConfig;

@Webform(module = "my", name = "用户协议", group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component("user-agreement")
@Scope("prototype")
public class FrmUserAgreement extends CustomForm {

    @Autowired
    private AuiConfig auiConfig;

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.disableAside();
        // 自定义页头左侧图标及事件
        jspPage.getHeader().addLeftMenu("javascript:history.go(-1);", "");

        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "page");

        // CN is the fallback, so any language id other than "cn", "en" or "tw" keeps the Chinese
        // agreement.
        String frmUserAgreement = auiConfig.FrmUserAgreementCN;
        switch (Lang.id()) {
            case "cn":
                frmUserAgreement = auiConfig.FrmUserAgreementCN;
                break;
            case "en":
                frmUserAgreement = auiConfig.FrmUserAgreementEN;
                break;
            case "tw":
                frmUserAgreement = auiConfig.FrmUserAgreementTW;
                break;
            default:
                break;
        }

        // The company name is read from the product's corp_info map under the "company" key.
        react.addReact(frmUserAgreement, DataRow.of("appName", MyConfig.product().name(),
                "companyName", MyConfig.product().corp_info().get("company")));
        return jspPage;
    }

    /**
     * Function dispatch is handed to the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
