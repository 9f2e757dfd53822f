// Stand-in for the csp server's ApiMenuSyncSet: which corps publish or subscribe a menu's data (s_menu_sync_set).
package site.obvoro.csp.server;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiMenuSyncSet;

@Component
public class MenuSyncSetStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiMenuSyncSet.class;
    }

    // In: menu_code_, sync_type_, sync_code_, remark_. Registers the caller's corp for the menu, with a new
    // sync_token_: a token of the caller, under which the other corp's syncs are queued. Records without menu_code_ (data handed on for syncing) are kept by RecordStore.
    public DataSet append(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        if (!headIn.hasValue("menu_code_"))
            return RecordStore.answer("ApiMenuSyncSet", "append", handle, new Object[] { handle, dataIn });
        Datetime now = new Datetime();
        String token = CspAccounts.issueToken(CspAccounts.user(handle.getUserCode()), "sync", "", "", "", null);
        StandInDb.update("INSERT INTO s_menu_sync_set (corp_no_, menu_code_, sync_type_, sync_code_, sync_token_, sync_user_,"
                + " accept_num_, remark_, update_user_, update_time_, create_user_, create_time_, version_)"
                + " VALUES (?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?, 0)", handle.getCorpNo(), headIn.getString("menu_code_"),
                headIn.getInt("sync_type_"), headIn.getString("sync_code_"), token, handle.getUserCode(),
                headIn.getString("remark_"), handle.getUserCode(), now, handle.getUserCode(), now);
        return search(handle, headIn.getString("menu_code_"));
    }

    // The caller's corp's entries for the menu.
    public DataSet search(IHandle handle, String menuCode) {
        return StandInDb.query("SELECT * FROM s_menu_sync_set WHERE corp_no_=? AND menu_code_=? ORDER BY UID_",
                handle.getCorpNo(), menuCode);
    }

    // The caller's corp's entries for the menu (none: nothing to sync).
    public DataSet getSyncList(IHandle handle, String menuCode) {
        return search(handle, menuCode);
    }

    // The entry of the menu with that sync code (its corp_no_ and sync_token_).
    public DataSet getPublisherInfo(IHandle handle, String menuCode, String syncCode) {
        return StandInDb.query("SELECT * FROM s_menu_sync_set WHERE menu_code_=? AND sync_code_=? ORDER BY UID_ LIMIT 1",
                menuCode, syncCode);
    }
}
