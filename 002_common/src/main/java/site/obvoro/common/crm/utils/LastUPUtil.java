/*
 * Reads OriUP_ values from t_part_cus_newup for one customer and a set of parts. The object acts
 * as its own IHandle, reusing the session of the handle it was built from. prepare must run before
 * get, since only prepare opens the query that get searches.
 */
package site.obvoro.common.crm.utils;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;

import java.util.Optional;
import java.util.Set;

import site.obvoro.common.crm.entity.CusInfoEntity;

@LastModified(name = "王明", date = "2024-01-17")
public class LastUPUtil implements IHandle {
    private ISession session;
    private BatchCache<CusInfoEntity> cusList = EntityQuery.findBatch(this, CusInfoEntity.class);
    private MysqlQuery query;

    public LastUPUtil(IHandle handle) {
        setSession(handle.getSession());
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }

    public void prepare(Set<String> partCodes, String cusCode, Datetime date) {
        // Customers with GetLastUP_ set use their own rows; unknown customers, or those without
        // the flag, fall back to rows filed under the company code. Only rows dated after date
        // count.
        Optional<CusInfoEntity> optional = cusList.get(cusCode);
        query = new MysqlQuery(this);
        query.add("select * from %s", "t_part_cus_newup");
        query.addWhere()
                .eq("CorpNo_",getCorpNo())
                .eq("CusCode_", optional.isPresent() && optional.get().getGetLastUP_() ? cusCode : getCorpNo())
                .gt("TBDate_", date)
                .in("PartCode_", partCodes).build();
        query.openReadonly();
    }

    public double get(String partCode) {
        return query.locate("PartCode_", partCode) ? query.getDouble("OriUP_") : 0;
    }
}
