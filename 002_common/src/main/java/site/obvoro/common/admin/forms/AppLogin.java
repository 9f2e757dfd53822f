/*
 * Renders the login page. It builds a UILoginPage, mounts the auiConfig.FrmLogin React component
 * into the fullContent area and passes it product and language data as props. Every
 * product-derived value falls back to a generic login label or an empty string when
 * MyConfig.product() returns null. The page is executed here and the method then returns null.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IAppLogin;
import cn.cerc.mis.core.IForm;

import jakarta.servlet.ServletException;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.config.ProductImpl;
import site.obvoro.common.my.forms.ui.UILoginPage;
import site.obvoro.common.my.forms.ui.UIVersionReact;
import site.obvoro.common.core.AuiConfig;

@Component
public class AppLogin implements IAppLogin {

    @Autowired
    private AuiConfig auiConfig;

    @Override
    public String getLoginView(IForm form) throws IOException, ServletException {
        UILoginPage jspPage = new UILoginPage(form);
        ProductImpl product = MyConfig.product();
        // The title falls back to a generic label when no product is configured, and the props
        // below apply the same check.
        jspPage.setTitle(product == null ? Lang.as("系统登录") :  product.name());
        jspPage.addScriptCode(html -> {
            html.println("hidePhoneBar();");
        });
        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "fullContent");
        String pkgId = form.getRequest().getParameter("pkgId");
        // True only when the request carries a pkgId found in AppClient.gps_pkg; a missing
        // parameter gives false.
        Boolean isGPS = pkgId != null && AppClient.gps_pkg.contains(pkgId);

        // The slogan key ends with the class name, the method and the configured app product, as
        // in AppLogin.getLoginView.<product>. Its last argument formats the product name into a
        // fixed sentence.
        react.addReact(auiConfig.FrmLogin, DataRow.of(
                "language", Lang.id(),
                "isGPS", isGPS,
                "appName", product == null ? Lang.as("系统登录") : product.name(),
                "companyName", product == null ? "" : product.corp_info().copyright(),
                "companyICP", product == null ? "" : product.corp_info().icp_link(),
                "slogan", Lang.get("obvoro.info", getClass().getSimpleName()
                        +".getLoginView." +ConfigReader.instance().getAppProduct(), String.format("%s，您随身携带的大管家",  product == null ? Lang.as("系统登录") : product.name()))));
        jspPage.execute();
        return null;
    }
}
