/*
 * Reads a part's total Stock_ and AvaiStock_ from PartStock. The instance methods serve the
 * handle's corp and, once more than five codes are queued with prepare, read all of them with one
 * read-only query. The static methods take a corp number and cache both values per corp and part
 * in a MemoryBuffer. clear removes that buffer entry for the handle's corp.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.BufferType;

public class GetStockTotal {
    private final IHandle handle;
    private final List<Object> list = new ArrayList<>();
    /**
     * Reset by prepare, so the next batch lookup reruns the query with the new list.
     */
    private boolean active;
    private MysqlQuery query;

    public GetStockTotal(IHandle handle) {
        super();
        this.handle = handle;
    }

    public void prepare(String parCode) {
        this.list.add(parCode);
        this.active = false;
    }

    public double getStockNum(String partCode) {
        return lookup(partCode, "Stock_");
    }

    public double getAvaiNum(String partCode) {
        return lookup(partCode, "AvaiStock_");
    }

    public double lookup(String partCode, String field) {
        // Six or more queued codes switch to the batch path; with five or fewer, each lookup runs
        // its own single-code query. On the batch path a code that was not queued is absent from
        // the result and throws.
        if (this.list.size() > 5) {
            if (!this.active) {
                this.query = new MysqlQuery(handle);
                this.query.add("select Code_,Stock_,AvaiStock_ from %s", "PartStock");
                this.query.addWhere().eq("CorpNo_", handle.getCorpNo()).in("Code_", this.list).build();
                this.query.openReadonly();
                this.active = true;
            }
            if (this.query.locate("Code_", partCode)) {
                return this.query.current().getDouble(field);
            }
            throw new RuntimeException("找不到商品编号：" + partCode);
        } else {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select Code_,Stock_,AvaiStock_ from %s", "PartStock");
            query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", partCode).build();
            query.openReadonly();
            if (query.eof()) {
                throw new RuntimeException("找不到商品编号：" + partCode);
            }
            return query.getDouble(field);
        }
    }

    /**
     * 获取商品编号的实际可用库存
     *
     * @param handle   IHandle
     * @param corpNo   帐套代码
     * @param partCode 商品编号
     * @return 商品库存
     */
    public static double getStockNum(IHandle handle, String corpNo, String partCode) {
        return GetStockTotal.lookup(handle, corpNo, partCode, "Stock_");
    }

    /**
     * 获取商品编号的实际剩余可用库存
     *
     * @param handle   IHandle
     * @param corpNo   帐套代码
     * @param partCode 商品编号
     * @return 商品库存
     */
    public static double getAvaiNum(IHandle handle, String corpNo, String partCode) {
        return GetStockTotal.lookup(handle, corpNo, partCode, "AvaiStock_");
    }

    /**
     * The buffer key uses corpNo, the same corp that the query uses, so each corp has its own
     * entry.
     */
    public static double lookup(IHandle handle, String corpNo, String partCode, String field) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, corpNo, partCode)) {
            // A missing part throws before anything is stored, so a failed lookup leaves no cache
            // entry and is retried on the next call.
            if (buff.isNull()) {
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select Stock_,AvaiStock_ from %s", "PartStock");
                query.addWhere().eq("CorpNo_", corpNo).eq("Code_", partCode).build();
                query.openReadonly();
                if (query.eof()) {
                    throw new RuntimeException("找不到商品编号：" + partCode);
                }
                buff.setValue("Stock_", query.getDouble("Stock_"));
                buff.setValue("AvaiStock_", query.getDouble("AvaiStock_"));
            }
            return buff.getDouble(field);
        }
    }

    /**
     * The key uses handle.getCorpNo(), so this removes only the entry for the handle's corp.
     * Entries stored through lookup with another corpNo stay cached.
     */
    public static void clear(IHandle handle, String partCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, handle.getCorpNo(), partCode)) {
            buff.clear();
        }
    }
}
