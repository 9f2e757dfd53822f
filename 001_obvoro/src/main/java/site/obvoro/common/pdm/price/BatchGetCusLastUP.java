/*
 * Gives the latest price a customer paid for each part, using a cache table with the sales history
 * as a fallback. Parts are prepared first, and the first get loads all cached rows for them in one
 * query, limited to dates on or after the customer's last-traded limit date. When a part has no
 * cached row, get looks up the newest sale through getCusLastUP. It writes that result into the
 * cache table under a distributed lock and appends it to the in-memory set, so later calls for the
 * same part are answered from memory. Prices of 0 are returned as empty.
 */
package site.obvoro.common.pdm.price;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import site.obvoro.common.admin.options.corp.CusLastTradedLimitDate;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.entity.PartCusNewUPEntity;

public class BatchGetCusLastUP {
    private final IHandle handle;
    private final String cusCode;
    /**
     * Part codes to load, typed as Object so the list can go straight into the SQL in-list.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Cleared by every prepare, so the next get reloads the cache rows for all parts.
     */
    private boolean active;
    private DataSet dataSet;

    public BatchGetCusLastUP(IHandle handle, String cusCode) {
        this.handle = handle;
        this.cusCode = cusCode;
    }

    public void prepare(String partCode) {
        items.add(partCode);
        active = false;
    }

    /**
     * Searches the loaded cache rows first. Only when the part has no row does it query the sales
     * history, store the result and answer from it.
     */
    public Optional<Double> get(String partCode) throws WorkingException {
        Optional<Double> result = Optional.empty();
        init();
        if (!items.contains(partCode))
            throw new WorkingException(String.format("商品料号不存在于预加载列表", partCode));
        if (!dataSet.eof()) {
            Stream<DataRow> stream = dataSet.records().stream();
            stream = stream.filter((item) -> item.getString("PartCode_").equals(partCode));
            result = stream.findFirst().map((item) -> item.getDouble("OriUP_"));
        }
        if (result.isEmpty()) {
            LastUPRecord lastUPRecord = getCusLastUP(handle, cusCode, partCode);
            // 更新最后单价
            String key = String.join(".", handle.getCorpNo(), cusCode, partCode);
            try (Locker lock = new Locker(BatchGetCusLastUP.class.getSimpleName(), key)) {
                // Waits up to 3000 ms for the lock. If it cannot get it, the call ends with a
                // RuntimeException, not a WorkingException.
                if (!lock.requestLock("更新客户最新单价", 3000))
                    // 访问太频繁了
                    throw new RuntimeException(key + " is locked");
                // The callback fills the key fields, plus the price, document number and date
                // taken from the history record.
                EntityOne.open(handle, PartCusNewUPEntity.class, new String[]{cusCode, partCode})
                        .orElseInsert(item -> {
                            item.setCorpNo_(handle.getCorpNo());
                            item.setPartCode_(partCode);
                            item.setCusCode_(cusCode);
                            item.setBCNo_(lastUPRecord.getTbNo());
                            item.setOriUP_(lastUPRecord.getOriUP());
                            item.setTBDate_(lastUPRecord.getTbDate());
                        });
            }
            // Appending the row keeps later calls for this part away from the history query. The
            // row holds only price, part and date.
            dataSet.append();
            dataSet.setValue("OriUP_", lastUPRecord.getOriUP());
            dataSet.setValue("PartCode_", partCode);
            dataSet.setValue("TBDate_", lastUPRecord.getTbDate());
            result = Optional.of(lastUPRecord.getOriUP());
        }
        // result is always present at this point. A price of 0, including the one stored when
        // there is no history, is returned as empty.
        return result.get() != 0d ? result : Optional.empty();
    }

    private void init() throws WorkingException {
        // 如果已经打开表格，则无需重复操作
        if (active)
            return;
        if (items.size() == 0)
            throw new WorkingException("预加载的商品编号列表不允许为空");
        // 客户最后交易的有效日期
        Datetime limitDate = CusLastTradedLimitDate.getDate(handle);

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select OriUP_,PartCode_,TBDate_ from %s", "t_part_cus_newup");
        query.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("CusCode_", cusCode)
                .in("PartCode_", items)
                .gte("TBDate_", limitDate)
                .build();
        query.open();
        dataSet = query;
        active = true;
    }

    /**
     * Returns this customer's newest final sales line for the part since the limit date. Rows are
     * ordered by header date, then update time, and capped at one.
     */
    public static LastUPRecord getCusLastUP(IHandle handle, String cusCode, String partCode) {
        // 客户最后交易的有效日期
        Datetime limitDate = CusLastTradedLimitDate.getDate(handle);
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
        query.add("order by h.TBDate_ desc, h.UpdateDate_ desc");
        query.setMaximum(1);
        query.open();
        if (query.eof()) {
            // 无交易记录时，单价为0、单号为空、日期为有效期限日期
            return new LastUPRecord(0.0, "", limitDate);
        }
        return new LastUPRecord(query.getDouble("OriUP_"), query.getString("TBNo_"), query.getDatetime("TBDate_"));
    }

    /**
     * Like getCusLastUP but without the customer filter, so it gives the latest price the part was
     * sold at to any customer in the corporation. It reads no cache and writes none.
     */
    public static LastUPRecord getPartLastUP(IHandle handle, String partCode) {
        // 客户最后交易的有效日期
        Datetime limitDate = CusLastTradedLimitDate.getDate(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select b.OriUP_,b.TBNo_,h.TBDate_ from %s b", "TranB1B");
        query.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
        query.addWhere()
                .eq("b.CorpNo_", handle.getCorpNo())
                .eq("b.PartCode_", partCode)
                .eq("b.Final_", true)
                .gte("h.TBDate_", limitDate)
                .build();
        query.add("order by h.TBDate_ desc, h.UpdateDate_ desc");
        query.setMaximum(1);
        query.open();
        if (query.eof()) {
            // 无交易记录时，单价为0、单号为空、日期为有效期限日期
            return new LastUPRecord(0.0, "", limitDate);
        }
        return new LastUPRecord(query.getDouble("OriUP_"), query.getString("TBNo_"), query.getDatetime("TBDate_"));
    }

}
