// Stand-in for the framework's cn.cerc.mis.core.ISystemTable, written from this program's callers.
package cn.cerc.mis.core;

// Names of the system tables.
public interface ISystemTable {
    String getBookInfo();

    String getBookOptions();

    String getAppMenus();

    String getCustomMenus();

    String getUserInfo();

    String getUserOptions();

    String getUserRoles();

    String getRoleAccess();

    String getCurrentUser();

    String getUserMessages();

    String getManageBook();
}
