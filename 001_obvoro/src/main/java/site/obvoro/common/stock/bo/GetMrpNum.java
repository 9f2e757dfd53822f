/*
 * Computes MRP balance and purchase request quantities per part from PartStock joined with
 * PartInfo. Callers first queue part codes with prepare. The first lookup then locks the object,
 * loads every queued code with one query into buff, and serves later calls from buff or from a
 * single-part query whose row is also appended. getBalanceNum nets stock, purchase and make
 * quantities against warning, order and plan quantities. getReqNum turns a negative balance into
 * an order quantity, rounded to whole boxes for parts bought by the box.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.pdm.other.PartNotFindException;

public class GetMrpNum {
    private IHandle handle;
    private DataSet buff = new DataSet();
    private StringBuffer sql = new StringBuffer();
    /**
     * Set by the first lookup; from then on prepare throws, because the batch query has already
     * run.
     */
    private boolean locked = false;
    private boolean readBuff = true;
    /**
     * prepare stops queueing after 100 codes; later codes are not in the batch and are read one at
     * a time by lookup.
     */
    private int count = 0;
    private String fields;
    /**
     * A value above 0 makes getBalanceNum treat a positive balance smaller than one box as 0.
     */
    private int level = 0;

    public GetMrpNum(IHandle handle) {
        super();
        this.handle = handle;
        this.fields = "ps.Code_,ps.Stock_,ps.PurNum_,ps.MakeNum_,ps.WarnNum_,ps.OrdNum_,ps.PlanNum_,pi.BoxNum_,pi.BoxPurchase_,pi.ForecastCountMRP_,ps.MaxStock_,ps.ForecastNum_";
    }

    public void prepare(String partCode) {
        if (this.locked)
            throw new RuntimeException("locked is true");
        if (this.count < 100) {
            if (this.count > 0) {
                this.sql.append(",");
            }
            this.sql.append(String.format("'%s'", quote(partCode)));
            this.count++;
        }
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a quoted SQL literal; for
     * example A'B becomes A''B.
     */
    private static String quote(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    public double getBalanceNum(String partCode) throws PartNotFindException {
        DataRow rs = this.lookup(partCode);
        return this.getBalanceNum(rs);
    }

    /**
     * 获取商品编号的采购请求数量
     */
    public double getReqNum(String partCode) throws PartNotFindException {
        DataRow rs = lookup(partCode);
        return getReqNum(rs);
    }

    public double getReqNum(DataRow rs) {
        double num = this.getBalanceNum(rs);
        if (num >= 0)
            return 0;

        // Example: MaxStock_ 100, WarnNum_ 20 and a balance of -15 give 100 - 20 + 15 = 95.
        double reqNum = rs.getDouble("MaxStock_") - rs.getDouble("WarnNum_")
                - num;
        // 考虑箱装商品进行的特别处理
        if (rs.getBoolean("BoxPurchase_")) {
            double boxNum = rs.getDouble("BoxNum_");
            if (boxNum > 1) {
                if (rs.getDouble("MaxStock_") != 0) {
                    // With BoxNum_ 12, the 95 above rounds down to 84 here and up to 96 in the
                    // branch below.
                    reqNum = Utils.trunc(reqNum / boxNum) * boxNum; // 如果有最大库存，则向下取整
                } else {
                    reqNum = Utils.ceil(reqNum / boxNum) * boxNum; // 如果没有最大库存，则向上取整
                }
            }
        }
        return reqNum;
    }

    public double getBalanceNum(DataRow rs) {
        // Example: 50 + 10 + 0 minus 20 + 30 + 5 gives num 5.
        double num1 = rs.getDouble("Stock_") + rs.getDouble("PurNum_")
                + rs.getDouble("MakeNum_");
        double num2 = rs.getDouble("WarnNum_") + rs.getDouble("OrdNum_")
                + rs.getDouble("PlanNum_");
        if (rs.getBoolean("ForecastCountMRP_")) { // 该商品参与预估仓
            // 预估仓参与MRP运算
            num2 = num2 + rs.getDouble("ForecastNum_");
            // Only for corp 131001, and only when ForecastNum_ exceeds OrdNum_, this month's final
            // outbound quantity and OrdNum_ are subtracted back out of num2.
            if ("131001".equals(handle.getCorpNo()) && rs.getDouble("ForecastNum_") > rs.getDouble("OrdNum_")) {
                num2 = num2 - getCurrentMonthBCNum(rs.getString("Code_")) - rs.getDouble("OrdNum_");
            }
        }

        double num = num1 - num2;
        // 非顶阶材料的结余未达到一箱时，视为0
        if (level > 0 && num > 0 && num < rs.getDouble("BoxNum_"))
            num = 0;

        return num;
    }

    /**
     * 获取当月出库的数据
     */
    private double getCurrentMonthBCNum(String partCode) {
        // Sums Num_ of TranB1B lines where both the line and its header are Final_ and the header
        // date lies in the current calendar month.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select sum(b.Num_) as OutNum from %s b", "TranB1B");
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
        ds.add("where b.CorpNo_='%s' and b.PartCode_='%s' and h.TBDate_ between '%s' and '%s'", quote(handle.getCorpNo()), quote(partCode), new Datetime().toMonthBof().getDate(), new Datetime().toMonthEof().getDate());
        ds.add("and b.Final_=1 and h.Final_=1");
        ds.open();
        return ds.getDouble("OutNum");
    }

    public DataRow lookup(String partCode) throws PartNotFindException {
        if (!locked) {
            locked = true;
            if (!(this.sql.length() <= 0)) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select %s from %s ps", this.fields, "PartStock");
                ds.add("inner join %s pi on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartInfo");
                ds.add("where ps.CorpNo_='%s'", handle.getCorpNo());
                ds.add("and ps.Code_ in (%s)", sql);
                ds.open();
                buff.appendDataSet(ds);
            }
        }
        DataRow rs = buff.lookup("Code_", partCode);
        // 关闭 readBuff 时强制读取数据库，以取得实时数据
        if ((rs != null && readBuff))
            return rs;
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select %s from %s ps", this.fields, "PartStock");
        ds.add("inner join %s pi on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartInfo");
        ds.add("where ps.CorpNo_='%s'", handle.getCorpNo());
        ds.add("and ps.Code_='%s'", quote(partCode));
        ds.open();
        if (ds.eof()) {
            throw new PartNotFindException(partCode);
        }
        buff.appendDataSet(ds);
        return ds.current();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReadBuff(boolean readBuff) {
        this.readBuff = readBuff;
    }
}
