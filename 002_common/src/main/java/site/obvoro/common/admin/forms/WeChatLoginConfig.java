package site.obvoro.common.admin.forms;

import cn.cerc.db.core.ConfigReader;

/**
 * The WeChat accounts the program signs users in with and sends messages through: the web site
 * application, the public (official) account, the mini program and the mobile applications of each
 * package, read from the settings (wechat.*).
 */
public class WeChatLoginConfig {
    /** 网站应用 */
    public static final String WEB_APPID = get("wechat.web.appid");
    public static final String WEB_SECRET = get("wechat.web.secret");
    /** 公众号 */
    public static final String PUBLIC_ACCOUNT_APPID = get("wechat.public.appid");
    public static final String PUBLIC_ACCOUNT_SECRET = get("wechat.public.secret");
    public static final String PUBLIC_ACCOUNT_TOKEN = get("wechat.public.token");
    /** 小程序 */
    public static final String MINI_APP_APPID = get("wechat.mini.appid");

    private WeChatLoginConfig() {
    }

    /** The application id of the mobile application of the package (wechat.app.PKG.appid). */
    public static String getAppId(String pkgId) {
        return get(String.format("wechat.app.%s.appid", pkgId));
    }

    /** The application secret of the mobile application of the package. */
    public static String getAppSecret(String pkgId) {
        return get(String.format("wechat.app.%s.secret", pkgId));
    }

    private static String get(String key) {
        return ConfigReader.instance().getProperty(key, "");
    }
}
