// Stand-in for the product's CspServer, the caller's entry to the csp server's client interfaces, written from this program's callers.
package site.obvoro.csp.api;

import java.util.List;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServerSupplier;
import site.obvoro.csp.server.StandInServers;

// The csp server's address is the setting csp.host (default: this program, where its stand-in answers).
public class CspServer implements ServerSupplier {
    @Override
    public List<String> getHosts() {
        return List.of(StandInServers.setting("csp.host", StandInServers.ownHost()));
    }

    public static <T> T target(Class<T> clazz) {
        return StandInServers.target(clazz, new CspServer());
    }

    // The corps whose users belong to the same person as the given user id (records with CorpNo_).
    public static DataSet getListLivingUsers(IHandle handle, String userId) {
        return target(ApiAccountManage.class).listLivingUsers(handle, userId);
    }

    // Whether the corp ordered the menu: head Order_.
    public static DataSet isOrderMenu(IHandle handle, String corpNo, String menuCode) {
        return target(ApiOrderMenu.class).isOrderMenu(handle, DataRow.of("CorpNo_", corpNo, "MenuCode_", menuCode));
    }
}
