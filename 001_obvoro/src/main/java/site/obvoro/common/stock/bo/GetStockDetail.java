/*
 * Returns a part's stock for one warehouse from the StockNum row of the current year-month. Both
 * Stock_ and AvaiStock_ are cached in a MemoryBuffer keyed by corp, part and warehouse. clear
 * drops that entry, so the next lookup rereads the table.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.other.MemoryBuffer;

import site.obvoro.common.core.BufferType;

public class GetStockDetail {
	
    /**
     * 获取实际可用库存
     */
    public static double getStockNum(IHandle handle, String partCode, String cwCode) {
        return GetStockDetail.lookup(handle, partCode, cwCode, "Stock_");
    }    

    /**
     * 获取实际剩余可用库存
     */
    public static double getAvaiNum(IHandle handle, String partCode, String cwCode) {
        return GetStockDetail.lookup(handle, partCode, cwCode, "AvaiStock_");
    }    

    /**
     * field must be Stock_ or AvaiStock_, the only two values stored in the buffer.
     */
    public static double lookup(IHandle handle, String partCode, String cwCode, String field) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, handle.getCorpNo(), partCode, cwCode)) {
            // On a miss both fields are read and stored together, so later calls for either field
            // reuse the entry. When no row exists for the month, 0 is stored for both.
            if (buff.isNull()) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select Stock_,AvaiStock_ from %s ", "StockNum");
                ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("PartCode_", partCode).eq("CWCode_", cwCode).build();
                ds.add("and YM_=%s", new Datetime().getYearMonth());
                ds.open();
                buff.setValue("Stock_", ds.eof() ? 0 : ds.getDouble("Stock_"));
                buff.setValue("AvaiStock_", ds.eof() ? 0 : ds.getDouble("AvaiStock_"));
            }
            return buff.getDouble(field);
        }
    }

    public static void clear(IHandle handle, String partCode, String cwCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, handle.getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }
}
