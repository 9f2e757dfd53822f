/*
 * Moves the document date of old, still-open documents forward to the first day of a cutoff month.
 * The window is six months back, or nine for the one corp number tested in check. check computes
 * the cutoff, opens a transaction, and runs seven checks in a fixed sequence, all sharing one
 * MysqlQuery. It commits only after the last check. Each check either edits matching header rows
 * directly, or first collects document numbers into a set and then reopens each header. Every edit
 * sets TBDate_ to the cutoff and appends a note with the old date to HistoryLevel.Year1.
 */
package site.obvoro.task.vine.stock.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * 单据日期超过半年时自动调整为半年内
 */
@Component
@Scope("prototype")
public class SvrOverHalfYearTB extends CustomService {

    public boolean check() {

        // 指定帐套的单据账期为九个月
        String dateFrom = "";
        // The cutoff is today moved back nine or six months and then snapped to the first day of
        // that month. For example, run in the middle of month M with the six-month rule, rows
        // dated before the first of month M-6 are moved to that first day.
        if ("131001".equals(getCorpNo())) {
            dateFrom = new Datetime()
                    .inc(Datetime.DateType.Month, -9)
                    .toMonthBof()
                    .getDate();
        } else {
            dateFrom = new Datetime()
                    .inc(Datetime.DateType.Month, -6)
                    .toMonthBof()
                    .getDate();
        }

        try (Transaction tx = new Transaction(this)) {
            // One query object is reused by every check. Each check calls clear before adding SQL,
            // so no earlier statement or result carries into the next query.
            MysqlQuery ds = new MysqlQuery(this);
            // 生产订单、销售订单
            checkOrdB(ds, dateFrom);
            // 采购订单（未审核、审核未完成）
            checkPurB(ds, dateFrom);
            // 检查进货单、进货退回单（临时档）
            checkTranA2B(ds, dateFrom);
            // 检查销货单（临时档）
            checkTranB1B(ds, dateFrom);
            // 检查销货退货单（未审核）
            checkTranB2B(ds, dateFrom);
            // 检查生产用料单
            checkTranC2B(ds, dateFrom);
            // 检查订单用料表
            checkMakeListB(ds, dateFrom);

            // The commit comes after all seven checks, so the date edits and history notes are
            // committed together.
            tx.commit();
        }
        return true;
    }

    // 检查订单：未审核或审核未完成
    private void checkOrdB(MysqlQuery ds, String dateFrom) {
        // 未审核直接更新单据日期
        ds.clear();
        ds.add("select * from %s", "OrdH");
        // Pass one covers draft production orders only (TB_='MK', Status_=0, Final_=0). These rows
        // are edited in place while iterating the result set.
        ds.add("where CorpNo_='%s' and TBDate_<'%s' and TB_='MK' and Status_=0 and Final_=0", getCorpNo(), dateFrom);
        ds.open();
        while (ds.fetch()) {
            String oldDate = ds.getFastDate("TBDate_").getDate();
            ds.edit();
            ds.setValue("TBDate_", dateFrom);
            ds.post();
            String tbNo = ds.getString("TBNo_");
            String tempStr = String.format("生产订单 %s 日期修改至(%s)半年内，原日期：%s", tbNo, dateFrom, oldDate);
            HistoryLevel.Year1.append(this, tempStr);
        }

        // 已审核未完成的销售订单
        Set<String> tbNoList = new HashSet<>();
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "OrdH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
        ds.add("where h.CorpNo_='%s' and TBDate_<'%s' and h.TB_='OD' and h.Status_=1 and h.Final_=1 and b.Finish_=0", getCorpNo(), dateFrom);
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }
        // 已审核生产未完成
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "OrdH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
        // This query has no TB_ filter. Any approved order type with a line that has MakeNum_>0
        // and MKFinish_=0 qualifies, not only MK orders.
        ds.add("where h.CorpNo_='%s' and TBDate_<'%s' and b.MakeNum_>0 and h.Status_=1 and h.Final_=1 and b.MKFinish_=0", getCorpNo(), dateFrom);
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }
        for (String tbNo : tbNoList) {
            ds.clear();
            // Each collected number is reopened on the header table, because the join queries
            // above return only numbers and cannot be edited directly.
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "OrdH", getCorpNo(), tbNo);
            ds.open();
            if (!ds.eof()) {
                String tb = ds.getString("TB_");
                String oldDate = ds.getFastDate("TBDate_").getDate();
                ds.edit();
                ds.setValue("TBDate_", dateFrom);
                ds.post();
                // The label depends on the header's TB_: "OD" is logged as a sales order and every
                // other type as a production order.
                var tempStr = String.format("%s %s 日期修改至(%s)半年内，原日期：%s", "OD".equals(tb) ? "销售订单" : "生产订单", tbNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
        }
    }

    // 检查采购订单：未审核或审核未完成
    private void checkPurB(MysqlQuery ds, String dateFrom) {
        ds.clear();
        ds.add("select * from %s", "PurH");
        // Draft purchase orders of type DA are re-dated in place, the same way as draft production
        // orders.
        ds.add("where CorpNo_='%s' and TBDate_<'%s' and TB_='DA' and Status_=0 and Final_=0", getCorpNo(), dateFrom);
        ds.open();
        while (ds.fetch()) {
            String oldDate = ds.getFastDate("TBDate_").getDate();
            ds.edit();
            ds.setValue("TBDate_", dateFrom);
            ds.post();
            String tbNo = ds.getString("TBNo_");
            String tempStr = String.format("采购订单 %s 日期修改至(%s)半年内，原日期：%s", tbNo, dateFrom, oldDate);
            HistoryLevel.Year1.append(this, tempStr);
        }

        Set<String> tbNoList = new HashSet<>();
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "PurH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        // Approved purchase orders qualify when any line still has Finish_=0. No TB_ filter
        // applies here, so every purchase type in PurH is covered.
        ds.add("where h.CorpNo_='%s' and TBDate_<'%s' and h.Status_=1 and h.Final_=1 and b.Finish_=0", getCorpNo(), dateFrom);
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }
        for (String tbNo : tbNoList) {
            ds.clear();
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "PurH", getCorpNo(), tbNo);
            ds.open();
            if (!ds.eof()) {
                String oldDate = ds.getFastDate("TBDate_").getDate();
                ds.edit();
                ds.setValue("TBDate_", dateFrom);
                ds.post();
                var tempStr = String.format("采购订单 %s 日期修改至(%s)半年内，原日期：%s", tbNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
        }
    }

    // 检查进货单、进货退回单：未审核且未关联采购单
    private void checkTranA2B(MysqlQuery ds, String dateFrom) {
        Set<String> tbNoList = new HashSet<>();
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "TranA2H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_<'%s' and h.TB_ in('AB','BG')", getCorpNo(), dateFrom);
        // A document qualifies when it is a draft and at least one of its lines has no purchase
        // order number. Because the query is distinct per document, one unlinked line is enough to
        // re-date the whole document.
        ds.add("and h.Status_=0 and h.Final_=0 and ifnull(b.PurNo_,'')=''");
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }
        for (String tbNo : tbNoList) {
            ds.clear();
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranA2H", getCorpNo(), tbNo);
            ds.open();
            if (!ds.eof()) {
                String tb = ds.getString("TB_");
                String oldDate = ds.getFastDate("TBDate_").getDate();
                ds.edit();
                ds.setValue("TBDate_", dateFrom);
                ds.post();
                // AB is logged as a goods receipt and every other type, here only BG, as a receipt
                // return.
                var tempStr = String.format("%s %s 日期修改至(%s)半年内，原日期：%s", "AB".equals(tb) ? "进货单" : "进货退回单", tbNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
        }
    }

    // 检查销货单
    private void checkTranB1B(MysqlQuery ds, String dateFrom) {
        Set<String> tbNoList = new HashSet<>();
        // 未审核或临时档未拣货
        ds.clear();
        ds.add("select distinct h.TBNo_ from %s h", "TranB1H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        // The warehouse join keeps only lines stored in warehouses with NotScan_=0. An unapproved
        // document then qualifies if it is still a draft or has a non-zero ScanStatus_, whatever
        // its TB_.
        ds.add("inner join %s cw on b.CorpNo_=cw.CorpNo_ and b.CWCode_=cw.CWCode_ and cw.NotScan_=0", "stockcwlist");
        ds.add("where h.CorpNo_='%s' and h.TBDate_<'%s' and h.Status_=0 and (h.Final_=0 or h.ScanStatus_<>0)", getCorpNo(), dateFrom);
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }

        // 未审核且未关联订单
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "TranB1H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_<'%s' and h.TB_='BC'", getCorpNo(), dateFrom);
        // The second query adds draft BC documents that have any line without an order number. The
        // set merges both results, so a document is edited once.
        ds.add("and h.Status_=0 and h.Final_=0 and ifnull(b.OrdNo_,'')=''");
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }
        for (String tbNo : tbNoList) {
            ds.clear();
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranB1H", getCorpNo(), tbNo);
            ds.open();
            if (!ds.eof()) {
                String oldDate = ds.getFastDate("TBDate_").getDate();
                ds.edit();
                ds.setValue("TBDate_", dateFrom);
                ds.post();
                var tempStr = String.format("销售单 %s 日期修改至(%s)半年内，原日期：%s", tbNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
        }
    }

    // 销货退货单：未审核且未关联销货单
    private void checkTranB2B(MysqlQuery ds, String dateFrom) {
        Set<String> tbNoList = new HashSet<>();
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "TranB2H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        ds.add("where h.CorpNo_='%s' and h.TBDate_<'%s' and h.TB_='AG'", getCorpNo(), dateFrom);
        // Only draft AG documents qualify, and only when some line has no linked sales document
        // number.
        ds.add("and h.Status_=0 and h.Final_=0 and ifnull(b.BCNo_,'')=''");
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }
        for (String tbNo : tbNoList) {
            ds.clear();
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranB2H", getCorpNo(), tbNo);
            ds.open();
            if (!ds.eof()) {
                String oldDate = ds.getFastDate("TBDate_").getDate();
                ds.edit();
                ds.setValue("TBDate_", dateFrom);
                ds.post();
                var tempStr = String.format("销售退货单 %s 日期修改至(%s)半年内，原日期：%s", tbNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
        }
    }

    // 生产领用单、完工入库单
    private void checkTranC2B(MysqlQuery ds, String dateFrom) {
        // 领退料未审核
        ds.clear();
        ds.add("select * from %s", "TranC2H");
        // Pass one re-dates draft BA and AM headers directly, whether or not their lines are
        // linked to an order. BA is logged as material issue and AM as issue return.
        ds.add("where CorpNo_='%s' and TBDate_<'%s' and TB_ in('%s','%s') and Status_=0 and Final_=0", getCorpNo(), dateFrom,
                TBType.BA.name(), TBType.AM.name());
        ds.open();
        while (ds.fetch()) {
            String oldDate = ds.getFastDate("TBDate_").getDate();
            ds.edit();
            ds.setValue("TBDate_", dateFrom);
            ds.post();
            String tbNo = ds.getString("TBNo_");
            String tb = ds.getString("TB_");
            String tempStr = String.format("生产%s单 %s 日期修改至(%s)半年内，原日期：%s", TBType.BA.name().equals(tb) ? "领料" : "领料退回", tbNo, dateFrom, oldDate);
            HistoryLevel.Year1.append(this, tempStr);
        }

        Set<String> tbNoList = new HashSet<>();
        // 未审核且未关联订单
        ds.clear();
        ds.add("select distinct b.TBNo_ from %s h", "TranC2H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B");
        // The second query also takes AD, together with BA and AM, limited to drafts that have any
        // line without an order number.
        ds.add("where h.CorpNo_='%s' and h.TBDate_<'%s' and h.TB_ in('%s','%s','%s')", getCorpNo(), dateFrom,
                TBType.AD.name(), TBType.BA.name(), TBType.AM.name());
        ds.add("and h.Status_=0 and h.Final_=0 and ifnull(b.OrdNo_,'')=''");
        ds.open();
        while (ds.fetch()) {
            tbNoList.add(ds.getString("TBNo_"));
        }

        for (String tbNo : tbNoList) {
            ds.clear();
            ds.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranC2H", getCorpNo(), tbNo);
            ds.open();
            if (!ds.eof()) {
                String tb = ds.getString("TB_");
                String oldDate = ds.getFastDate("TBDate_").getDate();
                ds.edit();
                ds.setValue("TBDate_", dateFrom);
                ds.post();
                // BA maps to material issue, AD to completion receipt, and any other type, here
                // AM, to issue return.
                String text = TBType.BA.name().equals(tb) ? "生产领料单"
                        : TBType.AD.name().equals(tb) ? "完工入库单"
                        : "生产领料退回单";
                String tempStr = String.format("%s %s 日期修改至(%s)半年内，原日期：%s", text, tbNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
        }
    }

    /**
     * 检查订单用料表：未完成的更新日期
     */
    private void checkMakeListB(MysqlQuery ds, String dateFrom) {
        ds.clear();
        ds.add("select * from %s", "MakeListB");
        // Rows are edited one by one, so an order with several unfinished lines has each of them
        // moved to the cutoff.
        ds.add("where CorpNo_='%s' and TBDate_<'%s' and Finish_=0", getCorpNo(), dateFrom);
        // Sorting by order number keeps each order's rows together, which the lastOrdNo comparison
        // below relies on.
        ds.add("order by OrdNo_");
        ds.open();
        String lastOrdNo = "";
        while (ds.fetch()) {
            String oldDate = ds.getFastDate("TBDate_").getDate();
            ds.edit();
            ds.setValue("TBDate_", dateFrom);
            ds.post();
            String ordNo = ds.getString("OrdNo_");
            // 一个订单会有多条数据，避免记录多条
            if (!lastOrdNo.equals(ordNo)) {
                var tempStr = String.format("订单 %s 订单用料表日期修改至(%s)半年内，原日期：%s", ordNo, dateFrom, oldDate);
                HistoryLevel.Year1.append(this, tempStr);
            }
            lastOrdNo = ordNo;
        }
    }
}
