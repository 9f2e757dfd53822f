/*
 * Stock accounting helpers that query MySQL directly, scoping every query to the handle's
 * corporation number. saveToAccBook totals the inbound and outbound amounts of a
 * disassembly/assembly document's lines. When the totals differ, it posts the difference as a
 * debit/credit pair through FinancialDocument. getPartInitStock builds one UNION ALL query over
 * confirmed documents and opening records in a date range, summing signed quantities per part, or
 * per part and warehouse, into InitStock_.
 */
package site.obvoro.common.stock.utils;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.accounting.config.AccBaseImpl;
import site.obvoro.common.accounting.services.FinancialDocument;

public class StockTools {
    /**
     * 拆装月出入单据生结立帐
     *
     * @param handle 处理句柄
     * @param tbNo   单据编号
     * @return 是否成功
     * @throws DataException 异常信息
     */
    public static boolean saveToAccBook(IHandle handle, String tbNo) throws DataException {
        // Result stays false when inbound and outbound amounts balance, in which case nothing is
        // posted.
        boolean Result = false;
        double OAmount = 0, InAmount = 0;
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        MysqlQuery cdsTranB = new MysqlQuery(handle);
        // 由表头获取数据
        cdsTranH.add("select * From %s where CorpNo_=N'%s' and TBNo_='%s'", "TranD2H", handle.getCorpNo(), tbNo);
        cdsTranH.open();
        // A document number with no header row raises DataQueryException instead of returning
        // false.
        if (cdsTranH.eof())
            throw new DataQueryException(Lang.as("找不到单据编号：%s"), tbNo);
        // 汇总表身的出入金额
        cdsTranB.add("select * From %s where CorpNo_='%s' and TBNo_='%s'", "TranD2B", handle.getCorpNo(), tbNo);
        cdsTranB.open();
        cdsTranB.first();
        while (!cdsTranB.eof()) {
            // A true Type_ marks an inbound line and a false one an outbound line; both add
            // OriAmount_ to their own total.
            if (cdsTranB.getBoolean("Type_"))
                InAmount += cdsTranB.getDouble("OriAmount_");
            else
                OAmount += cdsTranB.getDouble("OriAmount_");
            cdsTranB.next();
        }
        // The totals are compared as exact doubles. For example, out 120.5 and in 100 give AAmount
        // 20.5, which is debited to ACC_4100_1010 and credited to ACC_1200_1000. If inbound is
        // larger, AAmount is negative and is posted with the same sides.
        if (OAmount != InAmount) {
            double AAmount = OAmount - InAmount;
            FinancialDocument abr = Application.getBean(handle, FinancialDocument.class);
            // An empty Remark_ falls back to a fixed label as the voucher subject.
            if (!"".equals(cdsTranH.getString("Remark_")))
                abr.setSubject(cdsTranH.getString("Remark_"));
            else
                abr.setSubject(Lang.as("商品拆装单"));
            abr.setTB(cdsTranH.getString("TB_"));
            abr.setTBNo(cdsTranH.getString("TBNo_"));
            abr.setTBDate(cdsTranH.getFastDate("TBDate_"));
            abr.addRecord(AccBaseImpl.accDr, AccBaseFactory.get(handle).ACC_4100_1010(), AAmount);
            abr.addRecord(AccBaseImpl.accCr, AccBaseFactory.get(handle).ACC_1200_1000(), AAmount);
            // The outcome of saveToBook becomes the method's return value.
            Result = abr.saveToBook(1);
        }
        return Result;
    }

    /**
     * 获取初始库存数据集
     *
     * @param handle    处理句柄
     * @param beginDate 起始日期
     * @param endDate   结束日期
     * @param partCode  商品编号
     * @param cwCode    仓库编号
     * @param isCW      是否包含仓库信息
     * @return 初始库存数据集
     */
    public static DataSet getPartInitStock(IHandle handle, Datetime beginDate, Datetime endDate, String partCode, String cwCode, boolean isCW) {

        // An empty partCode or cwCode drops that filter from every branch below.
        boolean hasCWCode = !Utils.isEmpty(cwCode);
        boolean hasPartCode = !Utils.isEmpty(partCode);

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select PartCode_,CWCode_,");
        // Every union branch fills exactly one of the seven Result columns and puts zeros in the
        // others, so the columns line up by position. The outer sum then subtracts Result2 and
        // adds the other six.
        ds.add("(sum(Result1)-sum(Result2)+sum(Result3)+sum(Result4)+sum(Result5)+sum(Result6)+sum(Result7)) as InitStock_ from (");
        // 生产入库单
        ds.add("select b.PartCode_,b.CWCode_,sum(case when h.TB_='BG' then -b.Num_ else b.Num_ end) as Result1,0 as Result2,");
        ds.add("0 as Result3,0 as Result4,0 as Result5,0 as Result6,0 as Result7 from %s h", "TranA2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranA2B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Final_=1", handle.getCorpNo(), beginDate, endDate);
        if (hasPartCode)
            ds.add("and b.PartCode_='%s'", partCode);
        if (hasCWCode)
            ds.add("and b.CWCode_='%s'", cwCode);
        ds.add("group by b.PartCode_%s", isCW ? ",b.CWCode_" : "");
        ds.add("union all");
        // 核准状态的生产领料单记为超发数
        ds.add("select b.PartCode_,b.CWCode_,0,sum(b.Num_) as Result2,0,0,0,0,0 from %s h", "TranB1H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranB1B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Final_=1", handle.getCorpNo(), beginDate, endDate);
        if (hasPartCode)
            ds.add("and b.PartCode_='%s'", partCode);
        if (hasCWCode)
            ds.add("and b.CWCode_='%s'", cwCode);
        ds.add("group by b.PartCode_%s", isCW ? ",b.CWCode_" : "");
        ds.add("union all");
        // 生产补料单
        ds.add("select b.PartCode_,b.CWCode_,0,0,sum(case when h.TB_='BE' then -b.Num_ else b.Num_ end) as Result3,0,0,0,0");
        ds.add("from %s h", "TranB2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranB2B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Final_=1", handle.getCorpNo(), beginDate, endDate);
        if (hasPartCode)
            ds.add("and b.PartCode_='%s'", partCode);
        if (hasCWCode)
            ds.add("and b.CWCode_='%s'", cwCode);
        ds.add("group by b.PartCode_%s", isCW ? ",b.CWCode_" : "");
        // Transfers are counted only when a warehouse is given. Quantity leaving cwCode subtracts,
        // quantity arriving at it adds, and other lines count zero. For example, moving 5 out of
        // cwCode gives -5. CWCode_ is forced to cwCode.
        if (hasCWCode) {
            ds.add("union all");
            // 商品异仓调拨单
            ds.add("select b.PartCode_,'%s' as CWCode_,0,0,0,sum(case when h.SrcWHCode_='%s'", cwCode, cwCode);
            ds.add("then -b.Num_ when h.TarWHCode_='%s' then b.Num_ else 0 end) as a_Result4,0,0,0", cwCode);
            ds.add("from %s h", "TranB3H");
            ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranB3B");
            ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Final_=1", handle.getCorpNo(), beginDate, endDate);
            if (hasPartCode)
                ds.add("and b.PartCode_='%s'", partCode);
            ds.add("group by b.PartCode_");
        }
        ds.add("union all");
        // 商品保管调整单
        ds.add("select b.PartCode_,b.CWCode_,0,0,0,0,sum(case when h.TB_ in('BR','BA','BO','BI') then -b.Num_ else b.Num_ end) as Result5,0,0");
        ds.add("from %s h", "TranC2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranC2B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Final_=1", handle.getCorpNo(), beginDate, endDate);
        if (hasPartCode)
            ds.add("and b.PartCode_='%s'", partCode);
        if (hasCWCode)
            ds.add("and b.CWCode_='%s'", cwCode);
        ds.add("group by b.PartCode_%s", isCW ? ",b.CWCode_" : "");
        ds.add("union all");
        // 拆装月出入凭证
        if (hasCWCode) {
            ds.add("select b.PartCode_,'%s' as CWCode_,0,0,0,0,0,", cwCode);
            ds.add("sum(case when h.WHCode0_='%s' and b.Type_=0 then -b.Num_ when h.WHCOde1_='%s' and b.Type_<>0 then b.Num_ else 0 end) as Result6,0",
                    cwCode, cwCode);
        } else {
            ds.add("select b.PartCode_,(case when b.Type_=0 then h.WHCode0_ else h.WHCode1_ end) as CWCode_,");
            ds.add("0,0,0,0,0,sum(case when b.Type_=0 then -b.Num_ else b.Num_ end) as Result6,0");
        }
        ds.add("from %s h", "TranD2H");
        ds.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranD2B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Final_=1", handle.getCorpNo(), beginDate, endDate);
        if (hasPartCode)
            ds.add("and b.PartCode_='%s'", partCode);
        // When isCW is set, grouping also on both header warehouses and Type_ keeps quantities for
        // different warehouses in separate rows.
        ds.add("group by b.PartCode_%s", isCW ? ",h.WHCode0_,h.WHCode1_,b.Type_" : "");
        ds.add("union all");
        // 增加商品期初记录
        ds.add("select PartCode_,CWCode_,0,0,0,0,0,0,sum(Num_) as Result7 from %s", "TranHAE");
        ds.add("where CorpNo_='%s' and AppDate_ between '%s' and '%s'", handle.getCorpNo(), beginDate, endDate);
        if (hasPartCode)
            ds.add("and PartCode_='%s'", partCode);
        if (hasCWCode)
            ds.add("and CWCode_='%s'", cwCode);
        ds.add("and TBNo_ is null and Type_=1 group by PartCode_%s", isCW ? ",CWCode_" : "");
        // The outer grouping merges all branch rows into one InitStock_ per part, or per part and
        // warehouse when isCW is true.
        ds.add(")a group by PartCode_%s", isCW ? ",CWCode_" : "");
        ds.openReadonly();
        return ds;
    }

}
