// Stand-in for the csp server's ApiOrderMenu: the menus a corp ordered (MenuOrder, Status_ 1 ordered).
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiOrderMenu;

@Component
public class OrderMenuStandIn extends StandInHandler {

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

    // In: CorpNo_, Code_ (menu code) or module_/code_. Orders the menu.
    public DataSet order(IHandle handle, DataRow headIn) {
        String corpNo = corp(handle, headIn);
        String menuCode = menu(headIn);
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

    private String menu(DataRow headIn) {
        return headIn.hasValue("Code_") ? headIn.getString("Code_") : headIn.getString("code_");
    }

    private String corp(IHandle handle, DataRow headIn) {
        return headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
    }
}
