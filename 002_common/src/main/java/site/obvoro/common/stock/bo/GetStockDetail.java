/*
 * Returns the stock or available quantity of a part in one warehouse, from the StockNum row for
 * the current year and month. The values are cached in a MemoryBuffer keyed by buffer type,
 * corporation, part and warehouse. One query fills both values, so getStockNum and getAvaiNum
 * share one cache entry, and clear empties it.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.admin.services.cache.BufferType;

// 得到商品在某个库存中的库存量与可用量方法
public class GetStockDetail {

    // 得到某个库存商品的库存量
    public static double getStockNum(IHandle handle, String partCode, String cwCode) {
        return lookup(handle, partCode, cwCode, "Stock_");
    }

    // 得到某个库存商品的可用量
    public static double getAvaiNum(IHandle handle, String partCode, String cwCode) {
        return lookup(handle, partCode, cwCode, "AvaiStock_");
    }

    // field = Stock_（库存量） or AvaiStock_（可用库存）
    public static double lookup(IHandle handle, String partCode, String cwCode, String field) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, handle.getCorpNo(), partCode, cwCode)) {
            // On a cache miss, both fields are stored together. A part with no row this month is
            // cached as 0.0 for both fields rather than treated as an error.
            if (buff.isNull()) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select Stock_,AvaiStock_ from %s ", "StockNum");
                ds.addWhere()
                        .eq("CorpNo_", handle.getCorpNo())
                        .eq("YM_", new Datetime().getYearMonth())
                        .eq("PartCode_", partCode)
                        .eq("CWCode_", cwCode)
                        .build();
                ds.open();
                buff.setValue("Stock_", ds.eof() ? 0.0 : ds.getDouble("Stock_"));
                buff.setValue("AvaiStock_", ds.eof() ? 0.0 : ds.getDouble("AvaiStock_"));
            }
            // field must be one of the two names stored above.
            return buff.getDouble(field);
        }
    }

    public static void clear(IHandle handle, String partCode, String cwCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, handle.getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }
}
