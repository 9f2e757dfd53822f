/*
 * Wipes business data belonging to the current getCorpNo() value, one data kind per public method.
 * Each public method opens a Transaction, sends delete statements one at a time through ExecSQL,
 * commits and returns true. DeleteTranData and DeletePartCode first collect their statements in a
 * TStringList. A caller can then ask only for the statement count (GetTotal), run a single
 * statement by index (RecordNo_), or run them all in list order. Several methods also remove
 * MongoDB documents, either with a direct collection delete or through deleteMongoDB. In the SQL
 * lists, detail tables are emptied before the header tables that their subqueries read.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.ISystemTable;

import com.mongodb.client.model.Filters;

import java.text.ParseException;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;

/**
 * Prototype scope makes the Spring container build a new instance for each lookup, so one
 * instance's request data is not shared with another lookup.
 */
@Component
@Scope("prototype")
public class TAppDatabase extends CustomService {
    /**
     * Injected table-name source; only DeleteOtherData uses it, to find the user-messages table
     * whose name is not fixed in this class.
     */
    @Autowired
    private ISystemTable systemTable;

    /**
     * Runs one SQL statement right away: a new BatchScript bound to the owner receives just this
     * statement and executes it. Every caller here calls it while its own Transaction on the same
     * owner is still open.
     */
    @SuppressWarnings("resource")
    private static void ExecSQL(CustomService AOwner, final String SQLCmd) {
        // One BatchScript per statement, so statements run in the exact order the callers issue
        // them.
        BatchScript bs = new BatchScript(AOwner);
        bs.add(SQLCmd);
        bs.exec();
    }

    // 删除供应商资料及供应商分类
    public boolean DeleteSupData() {
        // commit is reached only when every statement before it ran without throwing;
        // try-with-resources closes the Transaction on both paths.
        try (Transaction tx = new Transaction(this)) {
            // Removes every supinfo row of this corp number; no other condition narrows it.
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "supinfo", this.getCorpNo()));
            // The LIKE pattern '1002%' matches ObjType codes that begin with 1002: a code 100205
            // is deleted, while 100105 or 1003 is kept.
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s' and Code_ like '%s'",
                    "ObjType", this.getCorpNo(), "1002%"));

            tx.commit();
            return true;
        }
    }

    // 删除交易数据，指定 DateTo 时只删除此日期之前的单据
    public boolean DeleteTranData() throws ParseException {
        // All statements chosen below run inside this one Transaction, and it commits only after
        // the selected ones have executed.
        try (Transaction tx = new Transaction(this)) {
            // Statement order in sl matters for two reasons: RecordNo_ indexes into it, and the
            // full loop runs it front to back.
            TStringList sl = new TStringList();
            // With DateTo present, only documents dated before DateTo are removed and the list has
            // 64 statements. Without it, every row of the corp number in each table goes and the
            // list has 66.
            if (this.dataIn().head().exists("DateTo")) {
                var DateTo = dataIn().head().getFastDate("DateTo").getDate();
                // ym is the cutoff month as yyyyMM. Both parts have fixed width, so text
                // comparison follows calendar order. The YM_ deletes further down therefore drop
                // months before DateTo's month and keep that month itself.
                String ym = new Datetime(DateTo).format("yyyyMM");
                // ScanBCB rows are matched through their SBNo_ against TranB1H headers dated
                // before DateTo. They must go before the TranB1H delete further down, or the
                // subquery would find no headers and these rows would stay.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and SBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "ScanBCB", this.getCorpNo(), "TranB1H", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and SBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "ScanBCH", this.getCorpNo(), "TranB1H", this.getCorpNo(), DateTo));
                // Here the direction is reversed: ScanBCT's TBNo_ is compared with the SBNo_
                // column of the same TranB1H headers.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select SBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "ScanBCT", this.getCorpNo(), "TranB1H", this.getCorpNo(), DateTo));
                // From here on most pairs repeat one pattern: first the B/detail table, chosen by
                // TBNo_ through a subquery on its header, then the header itself by TBDate_. The
                // order matters because the subquery needs the headers to still exist.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranB3B", this.getCorpNo(), "TranB3H", this.getCorpNo(), DateTo));
                // Header delete placed after its detail delete so the detail subquery above still
                // sees these headers.
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranB3H", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranB2B", this.getCorpNo(), "TranB2H", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranB2H", this.getCorpNo(), DateTo));
                // TranB1B and TranB1H come after all three ScanBC statements, which also read
                // TranB1H headers; moving this pair earlier would leave those ScanBC rows behind.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranB1B", this.getCorpNo(), "TranB1H", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranB1H", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranA2B", this.getCorpNo(), "TranA2H", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranA2H", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranC2B", this.getCorpNo(), "TranC2H", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranC2H", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranD2B", this.getCorpNo(), "TranD2H", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranD2H", this.getCorpNo(), DateTo));
                // TranHAE has no header table here and is cut by its own AppDate_ column.
                sl.add(String.format("delete from %s where CorpNo_='%s' and AppDate_<'%s'",
                        "TranHAE", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "PurB", this.getCorpNo(), "PurH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "PurH", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "OrdB", this.getCorpNo(), "OrdH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "OrdH", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "ARCashB", this.getCorpNo(), "ARCashH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "ARCashH", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "APCashB", this.getCorpNo(), "APCashH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "APCashH", this.getCorpNo(), DateTo));
                // TodayTotal is filtered directly on TBDate_, with no header lookup.
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TodayTotal", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "APDeptB", this.getCorpNo(), "APDeptH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "APDeptH", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "AC_TranB", this.getCorpNo(), "AC_TranH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "AC_TranH", this.getCorpNo(), DateTo));
                // The next four tables hold monthly rows keyed by YM_ and compare against ym, not
                // the full date. For example, with DateTo in month 07, rows for months 01 to 06 of
                // that year are deleted and month 07 stays.
                sl.add(String.format("delete from %s where CorpNo_='%s' and YM_<'%s'",
                        "AC_Init", this.getCorpNo(), ym));
                sl.add(String.format("delete from %s where CorpNo_='%s' and YM_<'%s'",
                        "AC_Amount2", this.getCorpNo(), ym));
                sl.add(String.format("delete from %s where CorpNo_='%s' and YM_<'%s'", "ARAPamount",
                        this.getCorpNo(), ym));
                sl.add(String.format("delete from %s where CorpNo_='%s' and YM_<'%s'", "BankAmount",
                        this.getCorpNo(), ym));
                // TranP1B/TranP1H follow the same detail-then-header pattern as the Tran tables
                // above.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranP1B", this.getCorpNo(), "TranP1H", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranP1H", this.getCorpNo(), DateTo));

                // The supply, depute, daily, transfer, DE and apply groups up to applyh each keep
                // the same two-step order.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "PartSupplyB", this.getCorpNo(), "PartSupplyH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "PartSupplyH", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "OrdSupplyB", this.getCorpNo(), "OrdSupplyH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "OrdSupplyH", this.getCorpNo(), DateTo));

                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "ProcDeputeB", this.getCorpNo(), "ProcDeputeH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "ProcDeputeH", this.getCorpNo(), DateTo));

                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "stepdeputeb", this.getCorpNo(), "stepdeputeh", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "stepdeputeh", this.getCorpNo(), DateTo));

                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "ProDayB", this.getCorpNo(), "ProDayH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "ProDayH", this.getCorpNo(), DateTo));

                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "transferb", this.getCorpNo(), "transferh", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "transferh", this.getCorpNo(), DateTo));

                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "TranDEB", this.getCorpNo(), "TranDEH", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "TranDEH", this.getCorpNo(), DateTo));

                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "applyb", this.getCorpNo(), "applyh", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "applyh", this.getCorpNo(), DateTo));

                // The five single-table statements that follow have no detail table and are
                // filtered on their own date column, TBDate_ or AppDate_.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "prepareanalysis", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and AppDate_<'%s'",
                        "t_wp_proc_detail", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and AppDate_<'%s'",
                        "WorkPlan", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "MakeListB", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "StockNumLog", this.getCorpNo(), DateTo));

                // WorkPiece is cut by WorkDate_, unlike the TBDate_ and AppDate_ tables above.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and WorkDate_<'%s'",
                        "WorkPiece", this.getCorpNo(), DateTo));
                // Two detail tables, workpiecehr and workpieceb, both look up workpieceh, so both
                // must run before the workpieceh delete below.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "workpiecehr", this.getCorpNo(), "workpieceh", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "workpieceb", this.getCorpNo(), "workpieceh", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "workpieceh", this.getCorpNo(), DateTo));
                // crbill and cpbill pairs close the dated list with the same detail-then-header
                // order.
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "crbillb", this.getCorpNo(), "crbillh", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "crbillh", this.getCorpNo(), DateTo));
                sl.add(String.format(
                        "delete from %s where CorpNo_='%s' and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and TBDate_<'%s')",
                        "cpbillb", this.getCorpNo(), "cpbillh", this.getCorpNo(), DateTo));
                sl.add(String.format("delete from %s where CorpNo_='%s' and TBDate_<'%s'",
                        "cpbillh", this.getCorpNo(), DateTo));
            } else {
                // Full wipe: each statement removes every row of the corp number with no date
                // test, so the detail-before-header order has no effect on which rows are removed
                // here.
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ScanBCB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ScanBCH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ScanBCT", this.getCorpNo()));
                // ScanBCSite appears only in this branch; a DateTo run leaves it untouched.
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ScanBCSite", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranB3B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranB3H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranB2B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranB2H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranB1B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranB1H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranA2B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranA2H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranC2B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranC2H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranD2B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranD2H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranHAE", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "PartSupplyB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "PartSupplyH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "OrdSupplyB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "OrdSupplyH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ProcDeputeB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ProcDeputeH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "stepdeputeb", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "stepdeputeh", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranP1B", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranP1H", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranDEB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranDEH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "applyb", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "applyh", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ProDayB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ProDayH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "transferb", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "transferh", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "prepareanalysis", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "t_wp_proc_detail", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "WorkPlan", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "MakeListB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "PurB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "PurH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "OrdB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "OrdH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ARCashB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ARCashH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "APCashB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "APCashH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TodayTotal", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "APDeptB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "APDeptH", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "AC_TranB", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "AC_TranH", this.getCorpNo()));
                // The monthly YM_ tables are emptied completely here, with no month cutoff.
                sl.add(String.format("delete from %s where CorpNo_='%s'", "AC_Init", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "AC_Amount2", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "ARAPamount", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "BankAmount", this.getCorpNo()));
                // TranNoDate is cleared only by a full wipe and has no dated counterpart above.
                sl.add(String.format("delete from %s where CorpNo_='%s'", "TranNoDate", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "StockNumLog", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "WorkPiece", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "workpiecehr", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "workpieceb", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "workpieceh", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "crbillb", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "crbillh", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "cpbillb", this.getCorpNo()));
                sl.add(String.format("delete from %s where CorpNo_='%s'", "cpbillh", this.getCorpNo()));
            }

            // GetTotal makes the call report only the number of statements, 64 with DateTo and 66
            // without, and execute nothing. It returns before commit, so the Transaction closes
            // with no writes.
            if (this.dataIn().head().exists("GetTotal")) {
                // A client can use Total_ to call again once per index from 0 to Total_ - 1 with
                // RecordNo_ set. Each such call runs one statement in its own Transaction.
                this.dataOut().head().setValue("Total_", sl.count());
                return true;
            }

            // RecordNo_ is a zero-based position in sl, and only that one statement runs. The
            // caller must send the same DateTo on every call so the list, and so the index
            // meaning, stays the same.
            if (this.dataIn().head().exists("RecordNo_")) {
                int i = this.dataIn().head().getInt("RecordNo_");
                ExecSQL(this, sl.Strings(i));
            } else {
                // Without RecordNo_, every statement runs in list order, which keeps each detail
                // delete ahead of its header delete.
                for (int i = 0; i <= sl.count() - 1; i++) {
                    ExecSQL(this, sl.Strings(i));
                }
            }

            // Reached in both the single-statement and the run-all paths, so either one is
            // committed as a unit.
            tx.commit();
            return true;
        }
    }

    /**
     * Clears customer-side tables for the corp number. It has no GetTotal or RecordNo_ handling;
     * every statement runs on each call.
     */
    public boolean DeleteCusData() {
        try (Transaction tx = new Transaction(this)) {
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "CusContact", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "CusSales", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "PH_Record", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "PH_Group", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "PH_Book", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "cusinfo", this.getCorpNo()));
            // Prefix '1001%' limits the ObjType delete to codes starting with 1001, so the 1002
            // and 1003 ranges cleared by other methods stay.
            ExecSQL(this, String.format("Delete from %s where CorpNo_='%s' and Code_ like '%s'", "ObjType",
                    this.getCorpNo(), "1001%"));

            // 清空会员卡
            EntityMany.open(this, VipCardEntity.class).deleteAll();
            // VipCardD is removed by raw SQL after the VipCardEntity rows have been deleted
            // through the entity layer just above.
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "VipCardD", this.getCorpNo()));
            tx.commit();
            return true;
        }
    }

    /**
     * Clears assorted tables for the corp number, including the ware_ family, plus user logs and
     * several MongoDB collections.
     */
    public boolean DeleteOtherData() {
        try (Transaction tx = new Transaction(this)) {
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ReportDevice", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "scmbank", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "dept", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "PurLog", this.getCorpNo()));

            // Deletes MongoDB documents directly on the userlogs collection, matching the field
            // corp_no_. The collections handled through deleteMongoDB match corpNo_ instead. The
            // MongoDB write is not governed by the MySQL Transaction's commit.
            MongoConfig.getDatabase().getCollection("userlogs").deleteMany(Filters.eq("corp_no_", this.getCorpNo()));
            // The user-messages table name comes from systemTable, so it follows whatever that
            // component returns.
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", systemTable.getUserMessages(), this.getCorpNo()));
            // The ware_ tables come in b/h pairs with the b table first, followed by the month,
            // share, log, info, class and basic tables.
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_afb", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_afh", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_ajb", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_ajh", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_bdb", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_bdh", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_bfb", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_bfh", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_dcb", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_dch", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_fbb", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_fbh", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_month_to_acc", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_share_detail", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_share_total", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_info_logs", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_plan_logs", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_info", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_class", this.getCorpNo()));
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "ware_basic", this.getCorpNo()));

            //删除mongoDB数据
            deleteMongoDB(this.getCorpNo(), MongoTable.getTranDEH());
            // Each call removes one collection's documents for this corp number. The collection
            // name comes from a MongoTable getter, and each removal happens as its call runs.
            deleteMongoDB(this.getCorpNo(), MongoTable.getCusPart());
            deleteMongoDB(this.getCorpNo(), MongoTable.getCusInfo());
            deleteMongoDB(this.getCorpNo(), MongoTable.getPartClass());//部件类别
            deleteMongoDB(this.getCorpNo(), MongoTable.getGridManager());
            deleteMongoDB(this.getCorpNo(), MongoTable.getBookInfo());
            deleteMongoDB(this.getCorpNo(), MongoTable.getTemplate()); //打印模板
            tx.commit();
            return true;
        }
    }

    /**
     * Selects every document in the named collection whose corpNo_ equals corpNo, then walks the
     * result and deletes each document in turn. With no match the loop body never runs. Time grows
     * with the number of matching documents because each one is deleted separately.
     */
    private void deleteMongoDB(String corpNo, String tableName) {
        MongoQuery ds = new MongoQuery(this);
        // The table name is inserted as given, so it must be a valid collection name for
        // MongoQuery.
        ds.add("select * from %s ", tableName);
        ds.add("where corpNo_='%s' ", corpNo);
        ds.open();
        // fetch() moves to the next matching document and returns false when none remain; delete()
        // acts on the current one.
        while (ds.fetch()) {
            ds.delete();
        }
    }

    /**
     * Clears part-related data for the corp number. It uses the same GetTotal/RecordNo_ protocol
     * as DeleteTranData, over a fixed list of 16 statements.
     */
    public boolean DeletePartCode() {
        try (Transaction tx = new Transaction(this)) {
            TStringList sl = new TStringList();
            // BOMProcess, BOML2 and BOML1 are listed before BOMB and BOMH, and lot, area and stock
            // tables follow; every statement is filtered only on CorpNo_ plus the noted extra
            // conditions.
            sl.add(String.format("delete from %s where CorpNo_='%s'", "code_class_inventory", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "BOMProcess", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "BOML2", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "BOML1", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "BOMB", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "BOMH", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "t_lotno_detail", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "t_lotno_total", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "PartAreaD", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "PartAreaT", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "StockNum", this.getCorpNo()));
            // Rows whose CWCode_ equals this fixed literal are kept; every other stockcwlist row
            // of the corp number is deleted.
            sl.add(String.format("delete from %s where CorpNo_='%s' and CWCode_<>'仓库'", "stockcwlist", this.getCorpNo()));
            // Only PartStock rows with UPControl_ of 0 or more go; a row with UPControl_ -1 stays.
            // The PartinfoEntity delete below uses the same condition.
            sl.add(String.format("delete from %s where CorpNo_='%s' and UPControl_>=0", "PartStock", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "CusShareBrand", this.getCorpNo()));
            sl.add(String.format("delete from %s where CorpNo_='%s'", "SCMSupBrand", this.getCorpNo())); //供应商品牌
            // Prefix '1003%' removes the ObjType codes that start with 1003.
            sl.add(String.format("delete from %s where CorpNo_='%s' and Code_ like '%s'", "ObjType", this.getCorpNo(), "1003%"));

            // Returns Total_ = 16 before anything runs, including the entity and MongoDB deletes
            // further down.
            if (this.dataIn().head().exists("GetTotal")) {
                this.dataOut().head().setValue("Total_", sl.count());
                return true;
            }

            // The PartinfoEntity delete and the MongoDB part-info delete after this if/else run on
            // every call that is not GetTotal. When a client steps RecordNo_ from 0 to 15, those
            // two deletes run once per step.
            if (this.dataIn().head().exists("RecordNo_")) {
                int i = this.dataIn().head().getInt("RecordNo_");
                // The index picks one statement out of the 16 in the order they were added above.
                String sql = sl.Strings(i);
                ExecSQL(this, sql);
            } else {
                // The run-all path executes the 16 statements in list order before the part-info
                // removal that follows.
                for (int i = 0; i <= sl.count() - 1; i++) {
                    ExecSQL(this, sl.Strings(i));
                }
            }

            // 删除部件档案
            EntityMany.open(this, PartinfoEntity.class, (Consumer<SqlWhere>) where -> where.gte("UPControl_", 0)).deleteAll();

            // 删除mongoDB中的部件资料
            deleteMongoDB(this.getCorpNo(), MongoTable.getPartInfo());

            // Commits the SQL statements and the entity delete together. The MongoDB document
            // deletes were already issued one by one in deleteMongoDB.
            tx.commit();
            return true;
        }
    }

    /**
     * Removes only the AccType2 rows of the corp number, as one statement in its own Transaction.
     */
    public boolean DeleteAccData() {
        try (Transaction tx = new Transaction(this)) {
            // 删除会计科目
            ExecSQL(this, String.format("delete from %s where CorpNo_='%s'", "AccType2", this.getCorpNo()));
            // With a single statement, commit is reached exactly when that delete succeeded.
            tx.commit();
            return true;
        }
    }
}
