/*
 * Turns warehouse documents, joined from TranC2H headers and TranC2B lines, into book entries.
 * These are StockData for posted stock movements, DeptStockData for a department's product output,
 * and MrpNumStockData for planning quantities. open builds one query for the corp, date range and
 * optional part. output walks it once per row: it first adds planning entries decided by Status_,
 * Final_ and OrdNo_, then, for final rows only, at most one stock entry chosen by TB_. output must
 * follow open, and it clears the query at the end.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.manufacture.make.DeptStockData;

public class TranC2B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranC2B.class);
    private MysqlQuery ds;

    @Override
    public void open(BatchManager manage) {
        IHandle handle = manage;
        String corpNo = handle.getCorpNo();
        ds = new MysqlQuery(handle);
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,h.DeptCode_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,b.OrdNo_,");
        ds.add("h.Status_,h.Final_ as HFinal,b.Final_ as BFinal,h.Status_,b.ProductCode_,b.MakeNum_,b.TakeNum_,b.MLFinish_");
        ds.add("from %s h", "TranC2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        ds.add("where h.CorpNo_='%s'", corpNo);
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        else
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode()))
            ds.add("and b.PartCode_='%s' ", manage.getPartCode());
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        String partCode, TB, cwCode;
        StockData dataSTD;
        double num;
        // Recomputed for every row from Status_ (true for 0 or 2). It is separate from the Final_
        // flag, and the planning checks combine the two.
        boolean notFinal = false;
        DeptStockData dept;
        MrpNumStockData mrp;
        int status = 0;
        while (ds.fetch()) {
            // 库存动作分析
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException(Lang.as("单头与单身Final值不同步"));
            }
            TB = ds.getString("TB_");
            partCode = ds.getString("PartCode_");
            cwCode = ds.getString("CWCode_");
            num = ds.getDouble("Num_");
            status = ds.getInt("Status_");
            if (status == 0 || status == 2)
                notFinal = true;
            else
                notFinal = false;
            // Pick quantity for BA or AM rows with Status_ 0 or 2 and Final_ false. BA adds Num_
            // and AM subtracts it: Num_ 4 gives pickNum 4 for BA and -4 for AM.
            if ((TBType.BA.name().equals(TB) || TBType.AM.name().equals(TB)) && notFinal && !ds.getBoolean("HFinal")) {// C2H-BA不参与认证前生成预计需求
                // 预计需求
                mrp = new MrpNumStockData();
                mrp.setDate(ds.getDatetime("TBDate_"));
                mrp.setPartCode(partCode);
                mrp.setCwCode(cwCode);
                mrp.setPickNum(TBType.BA.name().equals(TB) ? num : num * -1);
                list.add(mrp);
            }
            // This check ignores Final_, so a BA or AM row with no OrdNo_ and Status_ 0 or 2
            // always adds a planNum entry. A non-final row can receive both a pick entry and a
            // plan entry.
            if ((TBType.BA.name().equals(TB) || TBType.AM.name().equals(TB)) && notFinal && Utils.isEmpty(ds.getString("OrdNo_"))) {// 非订单提料记入预计需求或预计生产量
                mrp = new MrpNumStockData();
                mrp.setDate(ds.getDatetime("TBDate_"));
                mrp.setPartCode(partCode);
                mrp.setCwCode(cwCode);
                mrp.setPlanNum(TBType.BA.name().equals(TB) ? num : num * -1);
                list.add(mrp);
            }
            // An AD row with open status, no Final_ and no order number counts its Num_ as pending
            // make quantity.
            if (TBType.AD.name().equals(TB) && notFinal && !ds.getBoolean("HFinal") && (ds.getString("OrdNo_") == null || "".equals(ds.getString("OrdNo_")))) {// 非订单入库写入MRP未完工入库
                mrp = new MrpNumStockData();
                mrp.setDate(ds.getDatetime("TBDate_"));
                mrp.setPartCode(partCode);
                mrp.setCwCode(cwCode);
                mrp.setMakeNum(num);
                list.add(mrp);
            }
            // Only final rows go past this point; non-final rows end after their planning entries.
            if (ds.getBoolean("HFinal")) {
                // The plan quantity is what is still to be taken: Num_ 10 with TakeNum_ 3 gives
                // planNum 7. ML matches none of the stock branches below, so this is its only
                // entry.
                if (TBType.ML.name().equals(TB) && ds.getInt("MLFinish_") == 0) {// 生产领料分析预计生产量
                    mrp = new MrpNumStockData();
                    mrp.setDate(ds.getDatetime("TBDate_"));
                    mrp.setPartCode(partCode);
                    mrp.setCwCode(cwCode);
                    mrp.setPlanNum(num - ds.getDouble("TakeNum_"));
                    list.add(mrp);
                }
            } else {
                continue;
            }
            // Each final row goes into one branch at most, and TB_ codes not listed here add no
            // stock entry. AD and AO are booked identically, as inbound quantity and amount.
            if (TBType.AD.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                dataSTD.setStock(num);
                dataSTD.setInNum(num);
                dataSTD.setInAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
            } else if (TBType.AE.name().equals(TB)) {// 盘点
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                dataSTD.setStock(num);
                // Num_ is applied to stock as it stands, so a negative Num_ lowers stock.
                dataSTD.setAdjuNum(num);
                dataSTD.setAdjuAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
            } else if (TBType.BA.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                // Stock falls by Num_ while outNum and outAmount stay positive. BO and BI are
                // booked the same way.
                dataSTD.setStock(num * -1);
                dataSTD.setOutNum(num);
                dataSTD.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
                // 部门资料（ML生产领料,MZ委外领料）
                if (!"".equals(ds.getString("ProductCode_"))) {// 生产数量
                    dept = new DeptStockData();
                    dept.setDate(ds.getDatetime("TBDate_"));
                    dept.setDeptCode(ds.getString("DeptCode_"));
                    dept.setPartCode(ds.getString("ProductCode_"));
                    dept.setInNum(ds.getDouble("MakeNum_"));
                    list.add(dept);
                }
            } else if (TBType.AM.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                // This mirrors BA: Num_ 4 with OriAmount_ 20 gives stock +4, outNum -4 and
                // outAmount -20, which offsets a matching BA.
                dataSTD.setStock(num);
                dataSTD.setOutNum(num * -1);
                dataSTD.setOutAmount(ds.getDouble("OriAmount_") * -1);
                list.add(dataSTD);
                // 部门资料（ML生产退料,MZ委外退料）
                if (!"".equals(ds.getString("ProductCode_"))) {
                    dept = new DeptStockData();
                    dept.setDate(ds.getDatetime("TBDate_"));
                    dept.setDeptCode(ds.getString("DeptCode_"));
                    dept.setPartCode(ds.getString("ProductCode_"));
                    dept.setInNum(ds.getDouble("MakeNum_"));
                    list.add(dept);
                }
            } else if (TBType.BR.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                // Stock decreases, with the quantity and amount kept in the BR fields rather than
                // the out fields.
                dataSTD.setStock(num * -1);
                dataSTD.setBrNum(num);
                dataSTD.setBrAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
            } else if (TBType.AO.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                dataSTD.setStock(num);
                dataSTD.setInNum(num);
                dataSTD.setInAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
            } else if (TBType.BO.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                dataSTD.setStock(num * -1);
                dataSTD.setOutNum(num);
                dataSTD.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
            } else if (TBType.BI.name().equals(TB)) {
                dataSTD = new StockData();
                dataSTD.setDate(ds.getDatetime("TBDate_"));
                dataSTD.setCwCode(cwCode);
                dataSTD.setPartCode(partCode);
                dataSTD.setStock(num * -1);
                dataSTD.setOutNum(num);
                dataSTD.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(dataSTD);
            }
        }
        // After clearing, open has to run again before another output.
        ds.clear();
    }

}
