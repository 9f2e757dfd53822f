// Stand-in for the csp server's ApiUserMenu: the menus (s_menus) a user sees, the ones the user keeps at hand
// (usermenu, else the role's often-used menus s_role_often_menu) and the menus a user ran (s_menu_logs).
package site.obvoro.csp.server;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiUserMenu;

@Component
public class UserMenuStandIn extends StandInHandler {
    private static final String MENU = "m.Code_ AS menu_code_, m.Name_ AS menu_name_, m.Image_ AS menu_icon_,"
            + " m.MenuIconType_ AS menu_icon_type_, m.Group_ AS menu_group_, m.Module_ AS module_code_, m.FormNo_ AS menu_no_,"
            + " m.Remark_ AS remark_, CASE WHEN m.Lock_=1 THEN 1 ELSE 0 END AS menu_lock_";

    @Override
    public Class<?> api() {
        return ApiUserMenu.class;
    }

    // The caller's menus at hand, in order: menu_code_, menu_name_, menu_icon_, menu_icon_type_, menu_lock_ ...
    public DataSet getUserMenu(IHandle handle, DataSet dataIn) {
        String userCode = handle.getUserCode();
        if (StandInDb.count("SELECT COUNT(*) FROM usermenu WHERE UserCode_=?", userCode) > 0)
            return StandInDb.query("SELECT " + MENU + ", u.It_ AS it_ FROM usermenu u JOIN s_menus m ON m.Code_=u.MenuCode_"
                    + " WHERE u.UserCode_=? ORDER BY u.It_", userCode);
        DataRow user = CspAccounts.user(userCode);
        String role = user == null ? "" : user.getString("RoleCode_");
        return StandInDb.query("SELECT " + MENU + ", r.It_ AS it_ FROM s_role_often_menu r JOIN s_menus m ON m.Code_=r.MenuCode_"
                + " WHERE r.RoleCode_=? ORDER BY r.It_", role);
    }

    // In: MenuCode_ (or menuCode), Mode ("cancel" takes it away). Out: head menuCode, mode.
    public DataSet collectMenu(IHandle handle, DataRow headIn) {
        return collect(handle, headIn, false);
    }

    public DataSet collectHomeMenu(IHandle handle, DataRow headIn) {
        return collect(handle, headIn, true);
    }

    private DataSet collect(IHandle handle, DataRow headIn, boolean home) {
        String menuCode = CspAccounts.text(headIn, "MenuCode_", "menuCode");
        String mode = CspAccounts.text(headIn, "Mode", "mode");
        if (menuCode.isEmpty())
            return StandInDb.fail("菜单代码不允许为空");
        if ("cancel".equalsIgnoreCase(mode) || "0".equals(mode)) {
            StandInDb.update("DELETE FROM usermenu WHERE UserCode_=? AND MenuCode_=?", handle.getUserCode(), menuCode);
        } else {
            if (StandInDb.count("SELECT COUNT(*) FROM usermenu WHERE UserCode_=? AND MenuCode_=?", handle.getUserCode(), menuCode) == 0) {
                int it = StandInDb.count("SELECT COALESCE(MAX(It_), 0) FROM usermenu WHERE UserCode_=?", handle.getUserCode()) + 1;
                StandInDb.update("INSERT INTO usermenu (UserCode_, MenuCode_, It_, IsMC_, DisablePhone_) VALUES (?, ?, ?, ?, 0)",
                        handle.getUserCode(), menuCode, it, home ? 1 : 0);
            }
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("menuCode", menuCode);
        dataOut.head().setValue("mode", mode);
        return dataOut.setOk();
    }

    // In: menu_code_ (head or records). Takes the menus away from the caller's menus at hand.
    public DataSet delete(IHandle handle, DataSet dataIn) {
        List<DataRow> rows = dataIn.size() > 0 ? dataIn.records() : List.of(StandInDb.headIn(dataIn));
        for (DataRow row : rows)
            StandInDb.update("DELETE FROM usermenu WHERE UserCode_=? AND MenuCode_=?", handle.getUserCode(),
                    CspAccounts.text(row, "menu_code_", "MenuCode_"));
        return StandInDb.ok();
    }

    // In: SrcMenu, TarMenu. The source menu takes the target's place; the ones between move up or down.
    public DataSet moveMenu(IHandle handle, DataRow headIn) {
        DataSet menus = getUserMenu(handle, new DataSet());
        List<String> codes = new java.util.ArrayList<>();
        for (DataRow row : menus.records())
            codes.add(row.getString("menu_code_"));
        String src = headIn.getString("SrcMenu");
        String tar = headIn.getString("TarMenu");
        if (!codes.contains(src) || !codes.contains(tar))
            return StandInDb.fail("菜单不在常用菜单中");
        int to = codes.indexOf(tar);
        codes.remove(src);
        codes.add(to, src);
        String userCode = handle.getUserCode();
        StandInDb.update("DELETE FROM usermenu WHERE UserCode_=?", userCode);
        for (int i = 0; i < codes.size(); i++)
            StandInDb.update("INSERT INTO usermenu (UserCode_, MenuCode_, It_, IsMC_, DisablePhone_) VALUES (?, ?, ?, 0, 0)", userCode, codes.get(i), i + 1);
        return StandInDb.ok();
    }

    // In: UserCode_. Back to the role's often-used menus. Out: head roleCode.
    public DataSet resetMenu(IHandle handle, DataRow headIn) {
        String userCode = headIn.hasValue("UserCode_") ? headIn.getString("UserCode_") : handle.getUserCode();
        StandInDb.update("DELETE FROM usermenu WHERE UserCode_=?", userCode);
        DataRow user = CspAccounts.user(userCode);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("roleCode", user == null ? "" : user.getString("RoleCode_"));
        return dataOut.setOk();
    }

    // In: module_code_. Out: the module's menus, with is_collect_ for the caller's menus at hand.
    public DataSet getModuleMenus(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT " + MENU + ", CASE WHEN u.UID_ IS NULL THEN 0 ELSE 1 END AS is_collect_ FROM s_menus m"
                + " LEFT JOIN usermenu u ON u.MenuCode_=m.Code_ AND u.UserCode_=?"
                + " WHERE m.Module_=? AND m.Hide_=0 ORDER BY m.Group_, m.It_", handle.getUserCode(), headIn.getString("module_code_"));
    }

    // In: role_code_. Out: the menus the role may run (useraccess).
    public DataSet getRoleMenus(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT " + MENU + " FROM useraccess a JOIN s_menus m ON m.ProcCode_=a.ProcCode_"
                + " WHERE a.RoleCode_=? AND a.Execute_=1 ORDER BY m.Group_, m.It_", headIn.getString("role_code_"));
    }

    // In: CorpNo_. Out: the corp's roles: role_code_, role_name_, role_type, role_icon_, role_link_.
    public DataSet getCorpRoles(IHandle handle, DataRow headIn) {
        String corpNo = headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
        return StandInDb.query("SELECT Code_ AS role_code_, Name_ AS role_name_, RoleType_ AS role_type, '' AS role_icon_,"
                + " DefPage_ AS role_link_ FROM userroles WHERE CorpNo_=? AND (Disable_ IS NULL OR Disable_=0) ORDER BY It_, Code_", corpNo);
    }

    // In: Module_, Level_. Out: the module's menus as s_menus keeps them (Code_, Name_, FormNo_, Parent_, Group_ ...).
    public DataSet getMenuList(IHandle handle, DataRow headIn) {
        if (headIn.hasValue("Level_"))
            return StandInDb.query("SELECT * FROM s_menus WHERE Module_=? AND Level_=? AND Hide_=0 ORDER BY It_",
                    headIn.getString("Module_"), headIn.getInt("Level_"));
        return StandInDb.query("SELECT * FROM s_menus WHERE Module_=? AND Hide_=0 ORDER BY It_", headIn.getString("Module_"));
    }

    // In: MenuCode_, Level_. Out: the menus under that menu.
    public DataSet getChildMenus(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT * FROM s_menus WHERE Parent_=? AND Hide_=0 ORDER BY It_", headIn.getString("MenuCode_"));
    }

    // In: user_code_. Out: the menus the user ran, newest first: menu_code_, menu_name_, time_, day_.
    public DataSet historyMenus(IHandle handle, DataRow headIn) {
        String userCode = headIn.hasValue("user_code_") ? headIn.getString("user_code_") : handle.getUserCode();
        return StandInDb.query("SELECT l.menu_code_, m.Name_ AS menu_name_, MAX(l.exec_date_) AS time_,"
                + " DATE_FORMAT(MAX(l.exec_date_), '%Y-%m-%d') AS day_, SUM(l.times_) AS times_ FROM s_menu_logs l"
                + " LEFT JOIN s_menus m ON m.Code_=l.menu_code_ WHERE l.corp_no_=? AND l.exec_user_=?"
                + " GROUP BY l.menu_code_, m.Name_ ORDER BY time_ DESC LIMIT 50", handle.getCorpNo(), userCode);
    }

    // In: MenuCode_. Out: head icon, url of the menu.
    public DataSet getMenuIcon(IHandle handle, DataRow headIn) {
        String menuCode = CspAccounts.text(headIn, "MenuCode_", "menuCode");
        List<Map<String, Object>> rows = StandInDb.list("SELECT Image_ FROM s_menus WHERE Code_=?", menuCode);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("menuCode", menuCode);
        dataOut.head().setValue("icon", rows.isEmpty() || rows.get(0).get("Image_") == null ? "" : rows.get(0).get("Image_"));
        dataOut.head().setValue("url", menuCode);
        return dataOut.setOk();
    }
}
