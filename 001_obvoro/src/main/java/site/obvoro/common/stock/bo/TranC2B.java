/*
 * Turns the company's joined document header and line rows for the book period into book entries.
 * Before the finalized check, pending rows can add MRP pick, plan and make figures. The remaining
 * steps run only for rows whose header is finalized. Those rows can add a pending-receipt figure,
 * at most one stock movement chosen by document type, and for two types a department stock
 * receipt. open must run first to build and run the query; output then walks it once and clears
 * it.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.TBType;
import site.obvoro.common.manufacture.make.DeptStockData;

/**
 * Book source whose query is built in open and consumed in output, so the two calls share the ds
 * field.
 */
public class TranC2B implements IBookSource {
    private static final Logger log = LoggerFactory.getLogger(TranC2B.class);
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        IHandle handle = manage;
        String corpNo = handle.getCorpNo();
        ds = new MysqlQuery(handle);
        // A maximum of -1 is passed so the query is not capped at a fixed row count.
        ds.setMaximum(-1);
        ds.add("select h.TB_,h.TBDate_,h.DeptCode_,b.PartCode_,b.CWCode_,b.Num_,b.OriAmount_,b.OrdNo_,");
        ds.add("h.Status_,h.Final_ as HFinal,b.Final_ as BFinal,h.Status_,b.ProductCode_,b.MakeNum_,b.TakeNum_,b.MLFinish_");
        ds.add("from %s h", "TranC2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        ds.add("where h.CorpNo_='%s'", corpNo);
        // For a past book month the dates are bounded by the period's range; for the current month
        // only a lower bound applies, so later-dated rows are included too.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            ds.add("and h.TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        else
            ds.add("and h.TBDate_ >= '%s'", manage.getDateFrom());
        // 部份产品条码
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            // An empty or null part code leaves this filter out, so every part of the company is
            // read.
            ds.add("and b.PartCode_='%s' ", manage.getPartCode());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws DataValidateException {
        while (ds.fetch()) {
            // Header and line Final_ must agree; on the first mismatch the SQL is logged and the
            // exception stops output, with entries from earlier rows already in the list.
            if (ds.getBoolean("HFinal") != ds.getBoolean("BFinal")) {
                log.warn("source error: {}", ds.sql().text());
                throw new DataValidateException("单头与单身Final值不同步");
            }

            String tb = ds.getString("TB_");
            String partCode = ds.getString("PartCode_");
            String cwCode = ds.getString("CWCode_");
            double num = ds.getDouble("Num_");
            final int status = ds.getInt("Status_");
            // Only status 0 or 2 counts as pending for the MRP figures below; any other status
            // adds none of them.
            final boolean notFinal = status == 0 || status == 2;

            // MRP待领料量 BA,AM
            if ((TBType.BA.name().equals(tb) || TBType.AM.name().equals(tb)) && notFinal && !ds.getBoolean("HFinal")) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(partCode);
                data.setCwCode(cwCode);
                data.setPickNum(TBType.BA.name().equals(tb) ? num : num * -1);
                list.add(data);
            }

            // 随销售订单自动生成的生产单不累加计划量
            if ((TBType.BA.name().equals(tb) || TBType.AM.name().equals(tb)) && notFinal && Utils.isEmpty(ds.getString("OrdNo_"))) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(partCode);
                data.setCwCode(cwCode);
                data.setPlanNum(TBType.BA.name().equals(tb) ? num : num * -1);
                list.add(data);
            }

            // 生产准备 在制量
            if (TBType.AD.name().equals(tb) && notFinal && !ds.getBoolean("HFinal")) {
                // Only AD rows without an order number add to the make figure, and always with a
                // positive quantity.
                if (ds.getString("OrdNo_") == null || "".equals(ds.getString("OrdNo_"))) {
                    MrpNumStockData data = new MrpNumStockData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setPartCode(partCode);
                    data.setCwCode(cwCode);
                    data.setMakeNum(num);
                    list.add(data);
                }
            }

            // 以下仅处理已生效的单据
            if (!ds.getBoolean("HFinal")) {
                continue;
            }

            // 部门领料 领料在途量
            if (TBType.ML.name().equals(tb) && ds.getInt("MLFinish_") == 0) {
                MrpNumStockData data = new MrpNumStockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setPartCode(partCode);
                data.setCwCode(cwCode);
                data.setPlanNum(num - ds.getDouble("TakeNum_"));
                list.add(data);
            }

            // 生产入库
            if (TBType.AD.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num);
                data.setInNum(num);
                data.setInAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
            // 调整入库
            else if (TBType.AE.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num);
                data.setAdjuNum(num);
                data.setAdjuAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
            // 出库
            else if (TBType.BA.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num * -1);
                data.setOutNum(num);
                data.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(data);

                // 部门库存入库
                if (!"".equals(ds.getString("ProductCode_"))) {
                    DeptStockData dept = new DeptStockData();
                    dept.setDate(ds.getDatetime("TBDate_"));
                    dept.setDeptCode(ds.getString("DeptCode_"));
                    dept.setPartCode(ds.getString("ProductCode_"));
                    dept.setInNum(ds.getDouble("MakeNum_"));
                    list.add(dept);
                }
            }
            // 部门领料
            else if (TBType.AM.name().equals(tb)) {
                // AM raises stock yet books a negative outgoing amount, so Num_ 3 with OriAmount_
                // 30 gives stock 3, OutNum -3 and OutAmount -30.
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num);
                data.setOutNum(num * -1);
                data.setOutAmount(ds.getDouble("OriAmount_") * -1);
                list.add(data);

                // 部门库存入库
                if (!"".equals(ds.getString("ProductCode_"))) {
                    DeptStockData dept = new DeptStockData();
                    dept.setDate(ds.getDatetime("TBDate_"));
                    dept.setDeptCode(ds.getString("DeptCode_"));
                    dept.setPartCode(ds.getString("ProductCode_"));
                    dept.setInNum(ds.getDouble("MakeNum_"));
                    list.add(dept);
                }
            }
            // 以旧换新
            else if (TBType.BR.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num * -1);
                data.setBrNum(num);
                data.setBrAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
            // 客退入库
            else if (TBType.AO.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num);
                data.setInNum(num);
                data.setInAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
            // 采购补货退货
            else if (TBType.BO.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num * -1);
                data.setOutNum(num);
                data.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
            // 采购购货退货
            else if (TBType.BI.name().equals(tb)) {
                StockData data = new StockData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCwCode(cwCode);
                data.setPartCode(partCode);
                data.setStock(num * -1);
                data.setOutNum(num);
                data.setOutAmount(ds.getDouble("OriAmount_"));
                list.add(data);
            }
        }
        // The query is emptied once every row has been processed; on a mismatch exception this
        // line is not reached.
        ds.clear();
    }
}
