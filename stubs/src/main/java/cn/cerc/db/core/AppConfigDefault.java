// Stand-in for the framework's default IAppConfig bean, written from this program's callers.
package cn.cerc.db.core;

import org.springframework.stereotype.Component;

/** The pages the navigation and sign-in links go to, from the settings (defaults: WebDefault, TFrmLogout, forms). */
@Component
public class AppConfigDefault implements IAppConfig {

    @Override
    public String getDefaultPage() {
        return ConfigReader.instance().getProperty("app.page.default", "WebDefault");
    }

    @Override
    public String getLogoutPage() {
        return ConfigReader.instance().getProperty("app.page.logout", "TFrmLogout");
    }

    @Override
    public String getFormsPath() {
        return ConfigReader.instance().getProperty("app.forms.path", "forms");
    }
}
