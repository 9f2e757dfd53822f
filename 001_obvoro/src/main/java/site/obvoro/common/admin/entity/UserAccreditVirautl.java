/*
 * Builds a per-user view with no table of its own that gathers every object code granted to the
 * current user from the UserAccredit table. The codes are joined with commas into Objects_, cached
 * in Redis under company and user, and split back into a list on demand. The static filter method
 * looks this entity up for a query's user and removes loaded rows whose code field starts with
 * none of the granted codes, optionally capping how many matching rows remain. delCache drops
 * cached entries so that later lookups rebuild from the table.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.IVirtualEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;

@EntityKey(fields = { "CorpNo_", "UserCode_" }, corpNo = true, cache = CacheLevelEnum.Redis, virtual = true)
public class UserAccreditVirautl extends CustomEntity implements IVirtualEntity<UserAccreditVirautl> {

    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;
    @Column(name = "对象代码集", length = 5000, nullable = false)
    private String Objects_;

    // Splits the stored codes on commas, so "01,0203" gives ["01", "0203"]; an empty value gives a
    // new mutable list, while the split result comes from List.of and cannot be changed.
    public List<String> getObjects() {
        if (Utils.isEmpty(Objects_)) {
            return new ArrayList<>();
        } else {
            return List.of(Objects_.split(","));
        }
    }

    @Override
    public boolean fillItem(IHandle handle, UserAccreditVirautl entity, DataRow headIn) {
        SqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "UserAccredit");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("UserCode_", handle.getUserCode()).build();
        query.open();

        var list = query.records().stream().map(item -> {
            return item.getString("ObjCode_");
        }).collect(Collectors.toList());

        entity.Objects_ = String.join(",", list);
        return true;
    }

    public DataSet loadItems(IHandle handle, DataRow headIn) {
        return null;
    }

    // Removes this entity's cached copies for the given keys; call it after changing a user's
    // grants so the next lookup reads fresh codes.
    public static void delCache(IHandle handle, String... keys) {
        new EntityCache(handle, UserAccreditVirautl.class).del(keys);
    }

    /**
     * 权限过滤方法
     * 
     * @param query        目标数据
     * @param objFieldCode 代码字段
     * @param maxRecord    最大记录数（小于等于零则不受限）；
     */
    public static void filter(SqlQuery query, String objFieldCode, int maxRecord) {
        // Looks the entity up by the query's own user code; if none is found the records are left
        // as they are.
        var entity = EntityQuery.findOne(query, UserAccreditVirautl.class, query.getUserCode());
        if (entity.isEmpty()) {
            return;
        }

        List<String> list = entity.get().getObjects();
        // An empty code list, or one that holds "0000", means no restriction, and every row is
        // kept.
        if (list == null || list.size() <= 0 || list.contains("0000")) {
            return;
        }

        // Counts only matching rows; unmatched rows are removed without raising the count.
        int i = 1;
        query.disableStorage();
        query.first();
        // The loop calls next only on rows it keeps, so after delete it depends on the cursor
        // already sitting on the following record.
        while (!query.eof()) {
            String objType = query.getString(objFieldCode);
            if (list.stream().filter(item -> objType.startsWith(item)).findAny().isPresent()) {
                // 超出最大记录数的记录删除
                if (maxRecord > 0 && i > maxRecord) {
                    query.delete();
                } else {
                    query.next();
                }
                i++;
            } else {
                query.delete();
            }
        }
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getObjects_() {
        return Objects_;
    }

    public void setObjects_(String objects_) {
        Objects_ = objects_;
    }
}
