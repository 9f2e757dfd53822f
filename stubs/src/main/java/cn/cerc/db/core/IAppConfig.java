// Stand-in for the framework's cn.cerc.db.core.IAppConfig, written from this program's callers.
package cn.cerc.db.core;

public interface IAppConfig {
    String getDefaultPage();

    String getLogoutPage();

    String getFormsPath();
}
