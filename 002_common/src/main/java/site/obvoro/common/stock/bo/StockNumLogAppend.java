/*
 * Records one stock movement for a part in a warehouse as a StockNumLog row, with the balance
 * before and after the movement. It reads the month's balance for that part and warehouse, joined
 * with the part's description and spec. It then adds any movements already appended through the
 * same instance, and may reject a result below zero. The log row is inserted through the session's
 * MySQL client. Only after the insert succeeds is the movement added to an in-memory running
 * total, so later calls on this instance start from the updated figure.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldMeta.FieldKind;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlOperator;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlClient;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.MysqlServer;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.Optional;

import site.obvoro.common.stock.entity.StockCWListEntity;

@LastModified(name = "张三", date = "2023-10-16")
public class StockNumLogAppend {
    // 缓存当前事务中所有与此有关的库存暂存
    private DataSet dataSet = new DataSet();

    /**
     * stock is a signed delta: a positive value is stock in, zero or negative is stock out. tbDate
     * only supplies the year-month used for the balance lookup and the cache key.
     */
    public void append(IHandle handle, String tbNo, FastDate tbDate, String partCode, String cwCode, double stock, int status) throws DataValidateException {
        var ym = tbDate.getYearMonth();
        double num = stock;
        // 校验总库存是否为负数
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select pi.Desc_,pi.Spec_,sn.Stock_ from %s pi", "PartInfo");
        // The left join keeps the part's row even when the month has no balance row for this
        // warehouse.
        ds.add("left join %s sn on pi.CorpNo_=sn.CorpNo_ and pi.Code_=sn.PartCode_ and sn.YM_=%s and sn.CWCode_='%s'", "StockNum", ym, escapeText(cwCode));
        ds.add("where pi.CorpNo_='%s' and pi.Code_='%s'", escapeText(handle.getCorpNo()), escapeText(partCode));
        ds.open();
        var desc = ds.getString("Desc_");
        var spec = ds.getString("Spec_");
        // Rounds to four decimals. Example: the balance is 5, the cache already holds -2 and stock
        // is -4, so oldStock becomes 3 and newStock becomes -1.
        double oldStock = Utils.roundTo(ds.getDouble("Stock_"), -4);
        // 累加本次事务中已缓存的库存变动
        if (dataSet.locate("PartCode_;CWCode_;YM_", partCode, cwCode, ym))
            oldStock = Utils.roundTo(oldStock + dataSet.getDouble("Stock_"), -4);
        double newStock = Utils.roundTo(oldStock + num, -4);
		
        // 仓别启用库存控制时，检查库存是否为负数
        Optional<StockCWListEntity> entity = EntityQuery.findOne(handle, StockCWListEntity.class, cwCode);
        // Rejects a negative result only when all of these hold: the part code does not start with
        // "{", the warehouse entity exists, and its stock state is 1.
        if ((!partCode.startsWith("{") && !entity.isEmpty()) && entity.map(r -> r.getStockState_()).orElse(0) == 1 && newStock < 0)
            throw new DataValidateException(String.format(Lang.as("商品 %s,%s(%s) 当前库存 %s，扣减 %s 后变成负数"), desc, spec, partCode, oldStock, Math.abs(num)));

        // 构建新的库存异动日志
        DataRow rs = new DataRow();
        // UID_ is marked identity and autoincrement, so the insert leaves its value to the
        // database.
        rs.fields().add("UID_", FieldKind.Storage).setIdentification(true).setAutoincrement(true);
        rs.fields().add("CorpNo_", FieldKind.Storage);
        rs.setValue("CorpNo_", handle.getCorpNo());
        rs.fields().add("TBNo_", FieldKind.Storage);
        rs.setValue("TBNo_", tbNo);
        rs.fields().add("TBDate_", FieldKind.Storage);
        rs.setValue("TBDate_", tbDate);
        rs.fields().add("CWCode_", FieldKind.Storage);
        rs.setValue("CWCode_", cwCode);
        rs.fields().add("PartCode_", FieldKind.Storage);
        rs.setValue("PartCode_", partCode);
        rs.fields().add("Status_", FieldKind.Storage);
        rs.setValue("Status_", status);

        rs.fields().add("CurStock_", FieldKind.Storage);
        // CurStock_ already includes deltas cached earlier in this instance, not only the stored
        // balance.
        rs.setValue("CurStock_", oldStock);

        rs.fields().add("InNum_", FieldKind.Storage);
        rs.fields().add("OutNum_", FieldKind.Storage);
        // The delta is split by sign. Example: num -3 gives InNum_ 0 and OutNum_ 3.
        if (num > 0) {
            rs.setValue("InNum_", num);
            rs.setValue("OutNum_", 0);
        } else {
            rs.setValue("InNum_", 0);
            rs.setValue("OutNum_", -num);
        }

        rs.fields().add("NewStock_", FieldKind.Storage);
        rs.setValue("NewStock_", newStock);

        rs.fields().add("AppUser_", FieldKind.Storage);
        rs.setValue("AppUser_", handle.getUserCode());
        rs.fields().add("AppDate_", FieldKind.Storage);
        rs.setValue("AppDate_", new Datetime());

        // try-with-resources closes the client once the insert finishes, including when it throws.
        try (MysqlClient client = handle.getSession().getProperty("sqlSession", MysqlServer.class).getClient()) {
            SqlOperator operator = new SqlOperator(handle, SqlServerType.Mysql);
            operator.setTable("StockNumLog");
            operator.insert(client.getConnection(), rs);
        }

        // 缓存备用
        if (dataSet.locate("PartCode_;CWCode_;YM_", partCode, cwCode, ym)) {
            dataSet.setValue("Stock_", dataSet.getDouble("Stock_") + stock);
        } else {
            dataSet.append();
            dataSet.setValue("PartCode_", partCode);
            dataSet.setValue("CWCode_", cwCode);
            dataSet.setValue("YM_", ym);
            dataSet.setValue("Stock_", stock);
        }
    }

    /**
     * Escapes text for the single-quoted SQL literals built above; a null value becomes an empty
     * string. Example: O'Neil becomes O''Neil, and a\b becomes a\\b.
     */
    private static String escapeText(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
