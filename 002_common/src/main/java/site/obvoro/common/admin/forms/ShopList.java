/*
 * Lists shop balance link records and resolves shop names for the given session, caching both
 * inside the instance. The table is queried on the first call only. A name lookup that misses the
 * cache loads a corporation's shops from a remote search and caches every row returned.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.sign.AdminServices;

public class ShopList extends Handle {
    /**
     * Keys have the form "corpNo-shopCode". Values are shop names, or the shop code itself when no
     * name was found.
     */
    private Map<String, String> names = new HashMap<>();
    private MysqlQuery corpList = null;

    public ShopList(IHandle handle) {
        this.setSession(handle.getSession());
    }

    public DataSet getShopCorpList() {
        // Later calls return the same query object, so rows added to the table afterwards are not
        // seen by this instance.
        if (corpList == null) {
            corpList = new MysqlQuery(this);
            corpList.add("select * from %s", "s_link_shop_balance");
            corpList.open();
            corpList.disableStorage();
        }
        return corpList;
    }

    public String getShopName(String corpNo, String shopCode) {
        String key = corpNo + "-" + shopCode;
        String result = names.get(key);
        if (result != null) {
            return result;
        } else {
            // A failed remote search throws through elseThrow. A successful one caches every
            // returned row, so later lookups for the same corporation use the map.
            DataSet dataOut = AdminServices.SvrLinkShop.search.callRemote(new RemoteToken(this, corpNo)).elseThrow();
            for(DataRow row : dataOut) {
                names.put(row.getString("corp_no_") + "-" + row.getString("shop_code_"), row.getString("shop_name_"));
            }
            result = names.get(key);
            // An unknown code is cached as itself; for example, corp "100" with shop "A1" returns
            // "A1", and later calls for that key make no further remote request.
            if (result == null) {
                names.put(key, shopCode);
                result = shopCode;
            }
            return result;
        }
    }
}
