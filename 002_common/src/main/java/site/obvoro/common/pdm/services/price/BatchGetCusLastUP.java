/*
 * Looks up a customer's last traded unit price for a batch of part codes. Callers register parts
 * with prepare, then call get; the first get after any prepare runs one query against
 * t_part_cus_newup for the corp, customer and all registered parts, and keeps the rows in a shared
 * DataSet. A part with no cached row is looked up from the newest final sales line in
 * TranB1H/TranB1B. That price is inserted into the cache table under a Locker if the table has no
 * row for the part, and appended to the in-memory DataSet. A zero price is returned as empty.
 */
package site.obvoro.common.pdm.services.price;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.CusLastTradedLimitDate;
import site.obvoro.common.pdm.entity.PartCusNewUPEntity;

public class BatchGetCusLastUP {
    private final IHandle handle;
    private final String cusCode;

    /**
     * Part codes registered by prepare, passed as the IN list of the load query; repeated codes
     * are added again, not skipped.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * False means the DataSet must be reloaded; prepare clears it so a part added after a load is
     * covered by the next query.
     */
    private boolean active;
    private DataSet dataSet;

    public BatchGetCusLastUP(IHandle handle, String cusCode) {
        this.handle = handle;
        this.cusCode = cusCode;
    }

    public void prepare(String partCode) {
        items.add(partCode);
        this.active = false;
    }

    /**
     * Throws WorkingException for a part never passed to prepare. Returns empty when the resolved
     * price is 0, so a caller can fall through to another price source.
     */
    public Optional<Double> get(String partCode) throws WorkingException {
        Optional<Double> result = Optional.empty();
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format(Lang.as("商品料号%s不存在于预加载列表"), partCode));
        // The stream search is skipped when the DataSet cursor is at its end, as it is when the
        // load returned no rows.
        if (!dataSet.eof()) {
            Stream<DataRow> stream = dataSet.records().stream();
            // Matches on PartCode_ only; the first matching row wins.
            stream = stream.filter(item -> item.getString("PartCode_").equals(partCode));
            result = stream.findFirst()
                    .map(item -> item.getDouble("OriUP_"));
        }
        if (result.isEmpty()) {
            var lastUPRecord = getCusLastUP(handle, cusCode, partCode);
            // For example, corp A01, customer C1 and part P9 give the key A01.C1.P9, so only
            // writers for the same triple wait on each other.
            String key = String.join(".", handle.getCorpNo(), cusCode, partCode);
            try (var lock = new Locker(BatchGetCusLastUP.class.getSimpleName(), key)) {
                // Waits for the lock with a limit of 3000 and throws a RuntimeException naming the
                // key if the lock is not obtained. An existing cache row is left unchanged. When
                // no sales line matched, the inserted row holds price 0, an empty document number
                // and the limit date.
                if (lock.requestLock("更新客户最新单价", 3000)) {
                    EntityOne.open(handle, PartCusNewUPEntity.class, new String[]{cusCode, partCode})
                            .orElseInsert(item -> {
                                item.setCorpNo_(handle.getCorpNo());
                                item.setPartCode_(partCode);
                                item.setCusCode_(cusCode);
                                item.setBCNo_(lastUPRecord.getTbNo());
                                item.setOriUP_(lastUPRecord.getOriUP());
                                item.setTBDate_(lastUPRecord.getTbDate());
                            });
                } else
                    throw new RuntimeException(key + " is locked");
            }
            // Appending the row lets a repeat get for this part in the same batch find it without
            // another query.
            dataSet.append();
            dataSet.setValue("OriUP_", lastUPRecord.getOriUP());
            dataSet.setValue("PartCode_", partCode);
            dataSet.setValue("TBDate_", lastUPRecord.getTbDate());
            result = Optional.of(lastUPRecord.getOriUP());
        }
        // For example, the fallback record with price 0 ends up here as Optional.empty().
        return result.get() != 0 ? result : Optional.empty();
    }

    /**
     * Queries only when not active, then sets active. An empty prepare list raises
     * WorkingException.
     */
    private void init() throws WorkingException {
        if (active)
            return;
        if (items.size() == 0)
            throw new WorkingException(Lang.as("预加载的商品编号列表不允许为空"));
        // Cached rows dated before this limit are not loaded. Such a part is then looked up again
        // from sales lines, which use the same limit.
        Datetime limitDate = CusLastTradedLimitDate.getDate(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select OriUP_,PartCode_,TBDate_ from %s", "t_part_cus_newup");
        query.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("CusCode_", this.cusCode)
                .in("PartCode_", items)
                .gte("TBDate_", limitDate)
                .build();
        query.open();
        this.dataSet = query;
        this.active = true;
    }

    /**
     * Returns the newest final sales line for this customer and part, ordered by document date and
     * then update time, newest first. When nothing matches, it returns price 0, an empty number
     * and the limit date.
     */
    public static LastUPRecord getCusLastUP(IHandle handle, String cusCode, String partCode) {
        final Datetime limitDate = CusLastTradedLimitDate.getDate(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select b.OriUP_,h.TBNo_,h.TBDate_ from %s h", "TranB1H");
        query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        query.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.CusCode_", cusCode)
                .eq("b.PartCode_", partCode)
                .eq("b.Final_", true)
                .gte("h.TBDate_", limitDate)
                .build();
        query.add("order by h.TBDate_ desc, h.UpdateDate_ desc");// 查到最新的单据
        query.setMaximum(1);
        query.open();
        if (query.eof()) {
            return new LastUPRecord(0, "", limitDate);
        } else {
            return new LastUPRecord(query.getDouble("OriUP_"), query.getString("TBNo_"), query.getDatetime("TBDate_"));
        }
    }

    /**
     * Same as getCusLastUP, but across all customers of the corp for the part.
     */
    public static LastUPRecord getPartLastUP(IHandle handle, String partCode) {
        final Datetime limitDate = CusLastTradedLimitDate.getDate(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select b.OriUP_,b.TBNo_,h.TBDate_ from %s b", "TranB1B");
        query.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
        query.addWhere()
                .eq("b.CorpNo_", handle.getCorpNo())
                .eq("b.PartCode_", partCode)
                .eq("b.Final_", true)
                .gte("h.TBDate_", limitDate)
                .build();
        query.add("order by h.TBDate_ desc, h.UpdateDate_ desc");// 查到最新的单据
        query.setMaximum(1);
        query.open();
        if (query.eof()) {
            return new LastUPRecord(0, "", limitDate);
        } else {
            return new LastUPRecord(query.getDouble("OriUP_"), query.getString("TBNo_"), query.getDatetime("TBDate_"));
        }
    }


}
