/*
 * Loads recent unit prices (`OriUP_`) for a set of part codes from `t_part_cus_newup` and answers
 * lookups by part code. `prepare` must run before `get`. It uses the customer's own rows when that
 * customer's entry has `GetLastUP_` set, and otherwise the rows keyed by the corp number, limited
 * to `TBDate_` after the given date. `get` searches the opened read-only result and returns 0 when
 * the part is absent.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;

import java.util.Set;

import site.obvoro.common.crm.entity.CusInfoEntity;

/**
 * 读取料号的最近单价（OriUP_）
 */
@LastModified(name = "王磊", date = "2024-01-17")
public class LastUPUtil implements IHandle {
    private ISession session;
    /**
     * Built during field initialization, which runs before the constructor assigns the session.
     */
    private BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
    private MysqlQuery query;

    public LastUPUtil(IHandle handle) {
        this.setSession(handle.getSession());
    }

    @Override
    public ISession getSession() {
        return this.session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    public void prepare(Set<String> partCodes, String cusCode, Datetime date) {
        var optional = cusList.get(cusCode);
        this.query = new MysqlQuery(this);
        query.add("select * from %s", "t_part_cus_newup");
        // An unknown customer code falls back to the corp number, just like a customer whose flag
        // is off.
        query.addWhere().eq("CorpNo_", this.getCorpNo())
                .eq("CusCode_", optional.isPresent() && optional.get().getGetLastUP_() ? cusCode : this.getCorpNo())
                .gt("TBDate_", date)
                .in("PartCode_", partCodes)
                .build();
        query.openReadonly();
    }

    public double get(String partCode) {
        // Calling `get` before `prepare` fails because `query` is still null.
        if (query.locate("PartCode_", partCode)) {
            return query.getDouble("OriUP_");
        }
        return 0;
    }
}
