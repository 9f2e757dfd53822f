/*
 * Supplies the fixed table or key names the framework uses for system data such as book info,
 * menus, users, roles, logs and languages. Every getter returns a constant string and keeps no
 * state, so results never depend on the session or on call order. As a @Primary Spring component
 * it is the bean injected wherever a single ISystemTable is requested by type and several exist.
 */
package site.obvoro.common.core.other;

import cn.cerc.mis.core.ISystemTable;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class SystemTable implements ISystemTable {

    @Override
    public String getBookInfo() {
        return "OurInfo";
    }

    @Override
    public String getBookOptions() {
        return "VineOptions";
    }

    @Override
    public String getAppMenus() {
        return "s_menus";
    }

    @Override
    public String getCustomMenus() {
        return "cusmenu";
    }

    public String getUserMenus() {
        return "s_UserMenus";
    }

    @Override
    public String getUserInfo() {
        return "s_userinfo";
    }

    public String getUserOptions() {
        return "UserOptions";
    }

    public String getUserRoles() {
        return "UserRoles";
    }

    @Override
    public String getRoleAccess() {
        return "UserAccess";
    }

    public String getDeviceVerify() {
        return "AccountVerify";
    }

    public String getSecurityMobile() {
        return "s_securityMobile";
    }

    @Override
    public String getCurrentUser() {
        return "CurrentUser";
    }

    @Override
    public String getUserMessages() {
        return "message_temp";
    }

    public String getUserLogs() {
        return "UserLogs";
    }

    /**
     * Marked deprecated, so the compiler warns any caller that still uses this name.
     */
    @Deprecated
    public String getAppLogs() {
        return "s_timeout_service";
    }

    public String getPageLogs() {
        return "WebPageLogs";
    }

    public String getOnlineUsers() {
        return "onlineusers";
    }

    /**
     * The returned code is a fixed literal, not read from configuration.
     */
    @Override
    public String getManageBook() {
        return "000000";
    }

    public String getLangDict() {
        return "s_langDict";
    }

    public String getLanguage() {
        return "s_language";
    }

}
