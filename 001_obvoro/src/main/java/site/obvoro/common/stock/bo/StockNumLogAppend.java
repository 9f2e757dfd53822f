/*
 * Writes one StockNumLog row for each stock change of a document line, recording stock before and
 * after the change. The starting stock comes from the StockNum row for the document's month and
 * warehouse. Changes already logged by the same instance for that part, warehouse and month are
 * added to it. A change that would go below zero is rejected when the warehouse's StockState_ is
 * 1, unless the part code starts with "{". After each insert the delta is added to the in-memory
 * totals, so several calls on one instance build on each other.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlOperator;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlClient;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import site.obvoro.common.stock.entity.StockCWListEntity;

@LastModified(name = "王五", date = "2023-10-16")
public class StockNumLogAppend {
    /**
     * Holds the net changes already logged by this instance, per part, warehouse and month, so later calls in the same
     * run build on earlier ones.
     */
    private DataSet dataSet = new DataSet();

    /**
     * 进存货变动日志
     *
     * @param handle  MIS内部处理对象
     * @param tbNo    单据号
     * @param tbDate  单据日期
     * @param partCode 商品代号
     * @param cwCode  目标仓别
     * @param stock   库存变动数量
     * @param status  单据状态
     * @throws DataValidateException 数据验证异常
     */
    public void append(IHandle handle, String tbNo, FastDate tbDate,
                       String partCode, String cwCode, double stock, int status) throws DataValidateException {

        String ym = tbDate.getYearMonth(); // 根据 tbDate 来提取 ym
        double num = stock;
        MysqlQuery ds = new MysqlQuery(handle);

        // A left join keeps the part's description even when it has no StockNum row for that month
        // and warehouse.
        ds.add("select pi.Desc_,pi.Spec_,sn.Stock_ from %s pi", "PartInfo");
        ds.add("left join %s sn on pi.CorpNo_=sn.CorpNo_ and pi.Code_=sn.PartCode_ and sn.YM_=%s and sn.CWCode_='%s'", "StockNum", ym, escapeSql(cwCode));
        ds.add("where pi.CorpNo_='%s' and pi.Code_='%s'", escapeSql(handle.getCorpNo()), escapeSql(partCode));
        ds.open();

        // 获取旧的库存
        String desc = ds.getString("Desc_");
        String spec = ds.getString("Spec_");
        double oldStock = Utils.roundTo(ds.getDouble("Stock_"), -4);

        // 检查是否存在变动数据
        if (dataSet.locate("PartCode_;CWCode_;YM_", partCode, cwCode, ym)) {
            oldStock = Utils.roundTo(oldStock + dataSet.getDouble("Stock_"), -4);
        }

        double newStock = Utils.roundTo(oldStock + num, -4);

        // 查询仓库库存状态，确认是否允许负库存
        Optional<StockCWListEntity> entity = EntityQuery.findOne(handle, StockCWListEntity.class, cwCode);
        // The rejection happens only when the warehouse is found and has state 1; a missing
        // warehouse or any other state lets the negative value through.
        if (!partCode.startsWith("{") && !entity.isEmpty()
                && entity.map(StockCWListEntity::getStockState_).orElse(0) == 1
                && newStock < 0) {
            throw new DataValidateException(
                    String.format("商品 %s,%s(%s) 当前库存 %s，扣减 %s 后变成负数", desc, spec, partCode, oldStock, Math.abs(num))
            );
        }

        // 创建 DataRow 并设置字段
        DataRow rs = new DataRow();

        rs.fields().add("UID_", FieldMeta.FieldKind.Storage).setIdentification(true).setAutoincrement(true);  // 关键字段

        rs.fields().add("CorpNo_", FieldMeta.FieldKind.Storage);
        rs.setValue("CorpNo_", handle.getCorpNo());

        rs.fields().add("TBNo_", FieldMeta.FieldKind.Storage);
        rs.setValue("TBNo_", tbNo);

        rs.fields().add("TBDate_", FieldMeta.FieldKind.Storage);
        rs.setValue("TBDate_", tbDate);  // 使用 tbDate 设置日期

        rs.fields().add("CWCode_", FieldMeta.FieldKind.Storage);
        rs.setValue("CWCode_", cwCode);

        rs.fields().add("PartCode_", FieldMeta.FieldKind.Storage);
        rs.setValue("PartCode_", partCode);

        rs.fields().add("Status_", FieldMeta.FieldKind.Storage);
        rs.setValue("Status_", status);

        rs.fields().add("CurStock_", FieldMeta.FieldKind.Storage);
        rs.setValue("CurStock_", oldStock);

        rs.fields().add("InNum_", FieldMeta.FieldKind.Storage);
        rs.fields().add("OutNum_", FieldMeta.FieldKind.Storage);
        // Positive changes count as inbound; a change of zero or less goes to the outbound branch,
        // e.g. num -9 logs InNum_ 0 and OutNum_ 9.
        if (num > 0) {
            rs.setValue("InNum_", num);  // 进仓数量
            rs.setValue("OutNum_", 0);   // 出仓数量
        } else {
            rs.setValue("InNum_", 0);    // 进仓数量
            rs.setValue("OutNum_", -num); // 出仓数量
        }

        rs.fields().add("NewStock_", FieldMeta.FieldKind.Storage);
        rs.setValue("NewStock_", newStock);

        rs.fields().add("AppUser_", FieldMeta.FieldKind.Storage);
        rs.setValue("AppUser_", handle.getUserCode());

        rs.fields().add("AppDate_", FieldMeta.FieldKind.Storage);
        rs.setValue("AppDate_", new Datetime());

        // 直接执行插入数据库操作
        try (MysqlClient client = handle.getMysql().getClient()) {
            SqlOperator operator = new SqlOperator(handle, SqlServerType.Mysql);
            operator.setTable("StockNumLog");
            operator.insert(client.getConnection(), rs);  // 将 DataRow 插入数据库
        }

        // 更新缓冲区内的数据集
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
     * Doubles backslashes and single quotes for use inside quoted SQL literals; null passes
     * through unchanged.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
