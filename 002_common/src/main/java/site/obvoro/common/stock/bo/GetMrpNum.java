/*
 * Computes MRP balances and required purchase quantities from PartStock joined with PartInfo for
 * the handle's corporation. Callers register codes with prepare first. The first lookup locks the
 * object and loads every registered code in one query into buff; later lookups read buff or query
 * one part at a time. The balance is stock plus incoming quantities minus reserved ones, and the
 * requirement refills toward MaxStock_, optionally in whole boxes.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.pdm.other.PartNotFindException;

// MRP 查找
public class GetMrpNum {
    private IHandle handle;
    private DataSet buff = new DataSet();
    private List<String> codes = new ArrayList<>();
    /**
     * Set by the first lookup; after that, prepare throws, because the batch query has already
     * run.
     */
    private boolean locked = false;
    /**
     * When false, lookup ignores buffered rows and queries the part again on each call, appending
     * the new row to buff.
     */
    private boolean readBuff = true;
    private int count = 0;
    private String fields;
    // 计算计价类型0代计全部 1计算零件 2计算半成品
    private int level = 0;

    public GetMrpNum(IHandle handle) {
        super();
        this.handle = handle;
        this.fields = "ps.Code_,ps.Stock_,ps.PurNum_,ps.MakeNum_,ps.WarnNum_,ps.OrdNum_,ps.PlanNum_,pi.BoxNum_,pi.BoxPurchase_,ps.MaxStock_";
    }

    public void prepare(String partCode) {
        if (this.locked)
            throw new RuntimeException("locked is true");
        // 最多预读100条，其余的在 lookup 中逐条查询
        if (count < 100) {
            codes.add(partCode);
            count++;
        }
    }

    public double getBalanceNum(String partCode) throws PartNotFindException {
        // 找出物料信息
        DataRow rs = this.lookup(partCode);
        return getBalanceNum(rs);
    }

    public double getReqNum(String partCode) throws PartNotFindException {
        // 找出物料信息
        DataRow rs = this.lookup(partCode);
        return getReqNum(rs);
    }

    /**
     * Example: Stock_ 10, WarnNum_ 5, OrdNum_ 20 and all other quantities 0 give a balance of -15.
     * With MaxStock_ 100 the need is 100 - 5 + 15 = 110. With BoxPurchase_ set and BoxNum_ 12,
     * that quotient by 12 passes through trunc when MaxStock_ is nonzero, or ceil when it is zero,
     * and is multiplied back by 12.
     */
    public double getReqNum(DataRow rs) {
        // 得出采购数量
        double num = this.getBalanceNum(rs);
        // 小于零时，计算采购数量
        if (num >= 0) {
            return 0;
        } else {
            // 计算安全库存 = 最大库存 - 警戒库存 - 余额num，不足部份则需采购，多用部份则不需要采购
            double reqNum = rs.getDouble("MaxStock_") - rs.getDouble("WarnNum_") - num;
            if (rs.getBoolean("BoxPurchase_")) {
                double boxNum = rs.getDouble("BoxNum_");
                // A BoxNum_ of 0 or 1 skips the box step, which also avoids dividing by zero.
                if (boxNum > 1) {
                    if (rs.getDouble("MaxStock_") != 0.0) {
                        reqNum = Utils.trunc(reqNum / boxNum) * boxNum;
                    } else {
                        reqNum = Utils.ceil(reqNum / boxNum) * boxNum;
                    }
                }
            }
            return reqNum;
        }
    }

    public double getBalanceNum(DataRow rs) {
        // 计算余额
        double num1 = rs.getDouble("Stock_") + rs.getDouble("PurNum_") + rs.getDouble("MakeNum_");
        double num2 = rs.getDouble("WarnNum_") + rs.getDouble("OrdNum_") + rs.getDouble("PlanNum_");
        double num = num1 - num2;
        // 计算计价类型0代计全部 1计算零件 2计算半成品
        if (level > 0 && (num > 0) && (num < rs.getDouble("BoxNum_"))) {
            num = 0;
        }
        return num;
    }

    public DataRow lookup(String code) throws PartNotFindException {
        if (!locked) {
            locked = true;
            if (codes.size() > 0) {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select %s from %s ps", fields, "PartStock");
                ds.add("inner join %s pi on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartInfo");
                ds.addWhere().eq("ps.CorpNo_", this.handle.getCorpNo()).in("ps.Code_", codes).build();
                ds.open();
                buff.appendDataSet(ds);
            }
        }

        DataRow rs = buff.lookup("Code_", code);
        if ((rs != null) && readBuff)
            return rs;
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select %s from %s ps", fields, "PartStock");
        ds.add("inner join %s pi on pi.CorpNo_=ps.CorpNo_ and pi.Code_=ps.Code_", "PartInfo");
        ds.addWhere().eq("ps.CorpNo_", this.handle.getCorpNo()).eq("ps.Code_", code).build();
        ds.open();
        // A part missing from PartStock or PartInfo for this corporation ends in
        // PartNotFindException. A found row is appended to buff, so later buffered lookups can see
        // it.
        if (ds.eof())
            throw new PartNotFindException(code);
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
