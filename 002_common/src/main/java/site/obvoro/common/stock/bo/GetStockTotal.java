/*
 * Reads a part's total stock and available quantity from PartStock. Instance use needs prepare
 * calls first, then lookups. With more than 5 prepared codes, the first lookup loads them all in
 * one read-only query and later calls locate within it; otherwise each call runs its own
 * single-row query. The static methods read any corporation's figures through a MemoryBuffer
 * cache, and a missing part raises a RuntimeException with a localized message.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.other.MemoryBuffer;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.services.cache.BufferType;

// 得到商品库存总数
public class GetStockTotal {
    private final IHandle handle;
    /**
     * Codes passed to prepare, used in the in clause of the batch query.
     */
    private final List<Object> list = new ArrayList<>();
    private boolean active;
    private MysqlQuery query;

    public GetStockTotal(IHandle handle) {
        // 当前环境
        this.handle = handle;
    }

    /**
     * Resets active, so the next lookup rebuilds the batch query with the added code.
     */
    public void prepare(String parCode) {
        list.add(parCode);
        active = false;
    }

    public double getStockNum(String partCode) {
        return lookup(partCode, "Stock_");
    }

    public double getAvaiNum(String partCode) {
        return lookup(partCode, "AvaiStock_");
    }

    public double lookup(String partCode, String field) {
        // Example: after 6 prepare calls the batch path runs; with exactly 5, each lookup queries
        // the database on its own.
        if (list.size() > 5) {
            if (!active) {
                query = new MysqlQuery(handle);
                query.add("select Code_,Stock_,AvaiStock_ from %s", "PartStock");
                query.addWhere().eq("CorpNo_", handle.getCorpNo()).in("Code_", list).build();
                query.openReadonly();
                active = true;
            }
            // In batch mode only prepared codes can be located; any other code throws, even if the
            // part exists.
            if (query.locate("Code_", partCode)) {
                return query.current().getDouble(field);
            } else {
                throw new RuntimeException(Lang.as("\u627e\u4e0d\u5230\u5546\u54c1\u7f16\u53f7\uff1a") + partCode);
            }
        } else {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select Code_,Stock_,AvaiStock_ from %s", "PartStock");
            query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", partCode).build();
            query.openReadonly();
            if (query.eof()) {
                throw new RuntimeException(Lang.as("\u627e\u4e0d\u5230\u5546\u54c1\u7f16\u53f7\uff1a") + partCode);
            }
            return query.getDouble(field);
        }
    }

    public static double getStockNum(IHandle handle, String corpNo, String partCode) {
        return lookup(handle, corpNo, partCode, "Stock_");
    }

    public static double getAvaiNum(IHandle handle, String corpNo, String partCode) {
        return lookup(handle, corpNo, partCode, "AvaiStock_");
    }

    public static double lookup(IHandle handle, String corpNo, String partCode, String field) {
        // The cache key uses corpNo, the same corporation the query filters on, so each corpNo
        // has its own cached entry.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, corpNo, partCode)) {
            if (buff.isNull()) {
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select Stock_,AvaiStock_ from %s", "PartStock");
                query.addWhere().eq("CorpNo_", corpNo).eq("Code_", partCode).build();
                query.openReadonly();
                if (query.eof()) {
                    throw new RuntimeException(Lang.as("\u627e\u4e0d\u5230\u5546\u54c1\u7f16\u53f7\uff1a") + partCode);
                }
                buff.setValue("Stock_", query.getDouble("Stock_"));
                buff.setValue("AvaiStock_", query.getDouble("AvaiStock_"));
            }
            return buff.getDouble(field);
        }
    }

    /**
     * Clears the entry keyed by the handle's own corporation and the part, which is the key the
     * static lookup uses when it is given handle.getCorpNo().
     */
    public static void clear(IHandle handle, String partCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, handle.getCorpNo(), partCode)) {
            buff.clear();
        }
    }
}
