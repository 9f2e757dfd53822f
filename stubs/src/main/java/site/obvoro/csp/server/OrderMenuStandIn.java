// Stand-in for the csp server's ApiOrderMenu: the menus a corp ordered (MenuOrder, Status_ 1 ordered) and the store of 选购菜单 (s_menus).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiOrderMenu;

@Component
public class OrderMenuStandIn extends StandInHandler {
    // s_menus.OrderType_ of a menu bought from the store (MenuOrderType: 标准菜单, 定制菜单, 选购菜单, 自制菜单)
    private static final int BOUGHT = 2;
    // a menu's price a month
    private static final String PRICE = "COALESCE(m.Price_, 0)";

    @Override
    public Class<?> api() {
        return ApiOrderMenu.class;
    }

    // In: CorpNo_, MenuCode_. Out: head Order_.
    public DataSet isOrderMenu(IHandle handle, DataRow headIn) {
        int count = StandInDb.count("SELECT COUNT(*) FROM MenuOrder WHERE CorpNo_=? AND MenuCode_=? AND Status_=1",
                corp(handle, headIn), headIn.getString("MenuCode_"));
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("Order_", count > 0);
        return dataOut.setOk();
    }

    // In: CorpNo_. Out: the corp's ordered menus (MenuCode_, also as Code_).
    public DataSet getCorpOrderMenus(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT MenuCode_ AS Code_, m.* FROM MenuOrder m WHERE CorpNo_=? AND Status_=1 ORDER BY MenuCode_",
                corp(handle, headIn));
    }

    // In: CorpNo_, MenuCode_ (optional). Out: the corp's special menus (MenuCode_).
    public DataSet getCorpSpecialMenus(IHandle handle, DataRow headIn) {
        if (headIn.hasValue("MenuCode_"))
            return StandInDb.query("SELECT * FROM s_menus_special WHERE CorpNo_=? AND MenuCode_=?", corp(handle, headIn),
                    headIn.getString("MenuCode_"));
        return StandInDb.query("SELECT * FROM s_menus_special WHERE CorpNo_=? ORDER BY MenuCode_", corp(handle, headIn));
    }

    // In: CorpNo_, Code_ (menu code) or module_/code_. Orders a free menu; one with a price is not paid for (no
    // payment is ever made here) and stays unordered.
    public DataSet order(IHandle handle, DataRow headIn) {
        String corpNo = corp(handle, headIn);
        String menuCode = menu(headIn);
        DataRow menu = StandInDb.one("SELECT Name_, " + PRICE + " AS Price_ FROM s_menus m WHERE Code_=?", menuCode);
        if (menu != null && menu.getDouble("Price_") > 0)
            return StandInDb.fail(String.format("菜单 %s 每月 %s 藤币，尚未付款，不能开通", menu.getString("Name_"),
                    menu.getString("Price_")));
        Datetime now = new Datetime();
        if (StandInDb.update("UPDATE MenuOrder SET Status_=1, OrderDate_=?, UpdateUser_=?, UpdateDate_=? WHERE CorpNo_=? AND MenuCode_=?",
                now, handle.getUserCode(), now, corpNo, menuCode) == 0)
            StandInDb.update("INSERT INTO MenuOrder (CorpNo_, MenuCode_, MenuName_, MenuPrice_, OrderDate_, Status_, Type_,"
                    + " AppUser_, AppDate_, UpdateUser_, UpdateDate_) VALUES (?, ?, ?, 0, ?, 1, 0, ?, ?, ?, ?)", corpNo, menuCode,
                    StandInDb.string("SELECT Name_ FROM s_menus WHERE Code_=?", menuCode), now, handle.getUserCode(), now,
                    handle.getUserCode(), now);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("code_", menuCode);
        dataOut.head().setValue("module_", headIn.getString("module_"));
        return dataOut.setOk();
    }

    // In: CorpNo_, Code_ (menu code) or code_. Withdraws the order.
    public DataSet unorder(IHandle handle, DataRow headIn) {
        Datetime now = new Datetime();
        String menuCode = menu(headIn);
        StandInDb.update("UPDATE MenuOrder SET Status_=0, RetreatDate_=?, UpdateUser_=?, UpdateDate_=? WHERE CorpNo_=? AND MenuCode_=?",
                now, handle.getUserCode(), now, corp(handle, headIn), menuCode);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("code_", menuCode);
        dataOut.head().setValue("module_", headIn.getString("module_"));
        return dataOut.setOk();
    }

    // In: module_ (the 选购菜单 of that module; all when empty) or code_ (that menu). Out: menu_code_, menu_name_,
    // menu_remark_, menu_price_, menu_group_, menu_icon_type_, menu_icon_, module_, menu_is_order_ (the caller's corp
    // ordered it).
    public DataSet getMenuList(IHandle handle, DataRow headIn) {
        List<Object> args = new ArrayList<>(List.of(handle.getCorpNo()));
        StringBuilder sql = new StringBuilder("SELECT m.Code_ AS menu_code_, m.Name_ AS menu_name_, m.Remark_ AS menu_remark_, "
                + PRICE + " AS menu_price_, m.Group_ AS menu_group_, m.MenuIconType_ AS menu_icon_type_, m.Image_ AS menu_icon_,"
                + " m.Module_ AS module_, EXISTS (SELECT 1 FROM MenuOrder o WHERE o.CorpNo_=? AND o.MenuCode_=m.Code_ AND o.Status_=1)"
                + " AS menu_is_order_ FROM s_menus m WHERE ");
        if (headIn.hasValue("code_")) {
            sql.append("m.Code_=?");
            args.add(headIn.getString("code_"));
        } else {
            sql.append("m.OrderType_=? AND m.Status_=1");
            args.add(BOUGHT);
            if (headIn.hasValue("module_")) {
                sql.append(" AND m.Module_=?");
                args.add(headIn.getString("module_"));
            }
        }
        return StandInDb.query(sql.append(" ORDER BY m.Module_, m.It_, m.Code_").toString(), args.toArray());
    }

    // Out: the modules that have 选购菜单: module_code_, module_name_, module_icon_, menu_total_, order_menu_total_ (of
    // the caller's corp).
    public DataSet getModules(IHandle handle) {
        return StandInDb.query("SELECT m.Module_ AS module_code_, MAX(d.Name_) AS module_name_, MAX(d.Image_) AS module_icon_,"
                + " COUNT(*) AS menu_total_, SUM(EXISTS (SELECT 1 FROM MenuOrder o WHERE o.CorpNo_=? AND o.MenuCode_=m.Code_"
                + " AND o.Status_=1)) AS order_menu_total_ FROM s_menus m LEFT JOIN s_menus d ON d.Code_=m.Module_"
                + " WHERE m.OrderType_=? AND m.Status_=1 GROUP BY m.Module_ ORDER BY m.Module_", handle.getCorpNo(), BOUGHT);
    }

    private String menu(DataRow headIn) {
        return headIn.hasValue("Code_") ? headIn.getString("Code_") : headIn.getString("code_");
    }

    private String corp(IHandle handle, DataRow headIn) {
        return headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
    }
}
