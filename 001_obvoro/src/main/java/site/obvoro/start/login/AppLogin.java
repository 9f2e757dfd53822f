/*
 * Renders the login page and classifies incoming browsers by their user-agent string. getLoginView
 * builds a page that hosts a React login component and passes it the client language and whether
 * the request's pkgId is in the GPS package list. Both browser checks return false at once for app
 * clients whose agent mentions apicloud or obvoroapp. Otherwise isPhoneBrowser matches agent text
 * against MOBILE_CLIENTS, and isOtherBrowser checks the parsed browser name and major version
 * against a fixed accepted set.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AppClient;
import cn.cerc.mis.core.IAppLogin;
import cn.cerc.mis.core.IForm;

import eu.bitwalker.useragentutils.Browser;
import eu.bitwalker.useragentutils.UserAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.MyConfig;
import site.obvoro.common.ProductImpl;
import site.obvoro.common.core.AuiConfig;
import site.obvoro.common.ui.UILoginPage;
import site.obvoro.common.ui.UIVersionReact;

/**
 * Marked primary so it wins over other IAppLogin beans, and prototype-scoped so each lookup gets a
 * new instance.
 */
@Component
@Primary
@Scope("prototype")
public class AppLogin implements IAppLogin {
    private static final Logger log = LoggerFactory.getLogger(AppLogin.class);

    @Override
    public String getLoginView(IForm form) throws IOException, ServletException {
        UILoginPage jspPage = new UILoginPage(form);
        ProductImpl product = MyConfig.product();
        // Falls back to a fixed title when no product is configured.
        jspPage.setTitle(product == null ? "系统登录" : product.name());

        String language = form.getClient().getLanguage();
        jspPage.addScriptCode((html) -> html.println("hidePhoneBar();"));

        UIVersionReact react = new UIVersionReact(jspPage.getContent(), "fullContent");
        String pkgId = form.getRequest().getParameter("pkgId");
        // A missing pkgId gives false without looking in gps_pkg.
        Boolean isGPS = pkgId != null && AppClient.gps_pkg.contains(pkgId);
        react.addReact(AuiConfig.FrmLogin, DataRow.of("language", language, "isGPS", isGPS));

        jspPage.execute();
        return "";
    }

    @Override
    public boolean isPhoneBrowser(String userAgent, String deviceId) {
        // 来自 apicloud 或 ObvoroApp 客户端时直接返回 false
        String lowerAgent = userAgent.toLowerCase();
        if (lowerAgent.contains("apicloud") || lowerAgent.contains("obvoroapp")) {
            return false;
        }
        var isPhone = MOBILE_CLIENTS.stream().anyMatch(userAgent::contains);
        if (isPhone) {
            // A mobile agent counts as a phone browser only when no device id is given or the id
            // is the literal webclient; any other device id yields false.
            return Utils.isEmpty(deviceId) || "webclient".equals(deviceId);
        }
        return false;
    }

    @Override
    public boolean isOtherBrowser(String userAgent, String clientIP) {
        // 来自 apicloud 或 ObvoroApp 客户端时直接返回 false
        String lowerAgent = userAgent.toLowerCase();
        if (lowerAgent.contains("apicloud") || lowerAgent.contains("obvoroapp")) {
            return false;
        }
        UserAgent ua = UserAgent.parseUserAgentString(userAgent);
        Browser browser = ua.getBrowser();
        String name = browser.getName().toLowerCase();
        try {
            // Keeps only the major version, so 91.0.4472.124 becomes 91; any failure to read or
            // parse it goes to the catch and yields false.
            String temp = browser.getVersion(userAgent).getVersion().split("\\.")[0];
            int version = Integer.parseInt(temp);
            log.debug("browser name {}, version {}", name, version);
            // 检查浏览器是否在支持的版本范围内
            if (name.contains("chrome") && version == 78) {
                return false;
            }
            if (name.contains("chrome") && version > 90) {
                return false;
            }
            if (name.contains("firefox") && version > 90) {
                return false;
            }
            if (name.contains("safari") && version > 10) {
                return false;
            }
            return true;
        } catch (Exception e) {
            log.info("{} 浏览器版本异常 {}", clientIP, userAgent);
            return false;
        }
    }

    /**
     * Lower-cased tokens that are checked by plain substring containment, not as patterns.
     */
    private static final List<String> MOBILE_CLIENTS = new ArrayList<>();

    static {
        MOBILE_CLIENTS.add("/AppleWebKit.*Mobile.*/".toLowerCase());
        MOBILE_CLIENTS.add("Mobile".toLowerCase());
        MOBILE_CLIENTS.add("Android".toLowerCase());
        MOBILE_CLIENTS.add("Adr".toLowerCase());
        MOBILE_CLIENTS.add("iPhone".toLowerCase());
        MOBILE_CLIENTS.add("iPad".toLowerCase());
        MOBILE_CLIENTS.add("MicroMessenger".toLowerCase());
        MOBILE_CLIENTS.add("alipayclient".toLowerCase());
    }
}
