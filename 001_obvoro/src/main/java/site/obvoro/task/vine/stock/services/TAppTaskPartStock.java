/*
 * Recomputes MRP quantities and available stock for the session's company, optionally for one
 * part, and rolls monthly stock and department stock balances forward. calMrpNum holds a Redis
 * lock named after MRPAutoLocker and registers the document sources and books with ResetManager
 * for a recent date window. It lets the books rebuild their tables, then, when the safety-stock
 * option is on, copies this month's summed safety and maximum stock into PartStock. The two
 * carry-forward methods are separate SQL batches that seed the current month from the previous
 * one.
 */
package site.obvoro.task.vine.stock.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.stock.services.book.InBoundApply;
import site.obvoro.common.stock.services.book.OutBoundApply;
import site.obvoro.common.pur.services.book.TranSourceIS;
import site.obvoro.common.csm.bookSource.TranSourceOS;
import site.obvoro.common.stock.services.book.MakeListB;
import site.obvoro.common.scm.bo.PurB;
import site.obvoro.common.scm.bo.TranA2B;
import site.obvoro.common.stock.bo.TranC2B;
import site.obvoro.common.trade.retail.TranB2B;
import site.obvoro.common.trade.sales.OrdB;
import site.obvoro.common.trade.sales.TranB1B;
import site.obvoro.common.stock.utils.MRPAutoLocker;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.stock.queue.data.CheckStockData;
import site.obvoro.common.stock.queue.QueueCheckStockNum;
import site.obvoro.common.stock.services.book.CsmMrpNumStockBook;
import site.obvoro.common.stock.services.book.MrpNumDetailBook;
import site.obvoro.common.stock.services.book.MrpNumStockBook;

@Component
@Scope("prototype")
public class TAppTaskPartStock extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(TAppTaskPartStock.class);

    /**
     * An empty PartCode_ means every part of the company; a non-empty one narrows both the rebuild
     * and the PartStock update, which reads the same field. It returns true on success, and a busy
     * lock or any failure surfaces as an exception.
     */
    public boolean calMrpNum() throws Exception {
        String partCode = this.dataIn().head().getString("PartCode_");
        // The lock covers two keys, the company code plus "OD" and plus "DA", so it collides with
        // any other holder of either key for this company. Try-with-resources releases it only
        // after the history line is written.
        try (Locker locker = new Locker(MRPAutoLocker.class.getSimpleName(), Set.of(getCorpNo() + "OD", getCorpNo() + "DA"))) {
            locker.setTimeout(1800000);//半小时
            // If the lock cannot be obtained within the 3000 wait given here, the run aborts with
            // the locker's message instead of waiting longer.
            if (!locker.requestLock(String.format("%s进行MRP计算中", partCode), 3000))
                throw new DataValidateException(locker.message());

            ResetManager bm = new ResetManager(this);
            if (!"".equals(partCode))
                bm.setPartCode(partCode);
            // 指定客户的计算区间为最近9个月，其余为最近6个月
            if (CustomerList.langWangCsmCorpNos().contains(getCorpNo())) {
                // The window starts at the first day of the month nine months back and ends now,
                // so it spans nine whole months plus the days of the current one.
                bm.setDateRange(new Datetime().inc(DateType.Month,-9).toMonthBof(), new Datetime(), true);
            } else {
                // This is the same window reaching six months back: when called midway through a
                // month, it covers the six previous whole months and the days so far of the
                // current one.
                bm.setDateRange(new Datetime().inc(DateType.Month, -6).toMonthBof(), new Datetime(), true);
            }

            // Every run registers these seven sources, and the books added below receive the data
            // they produce.
            bm.addSource(new OrdB());
            bm.addSource(new PurB());
            bm.addSource(new TranB1B());
            bm.addSource(new TranB2B());
            bm.addSource(new TranC2B());
            bm.addSource(new TranA2B());
            bm.addSource(new MakeListB());
            // Only the csm application adds the inbound/outbound apply and source documents, plus
            // the CsmMrpNumStockBook that writes t_entrust_partstock.
            if ("csm".equals(ServerConfig.getAppOriginal())) {
                bm.addSource(new InBoundApply());
                bm.addSource(new TranSourceIS());
                bm.addSource(new OutBoundApply());
                bm.addSource(new TranSourceOS());
                bm.addBook(new CsmMrpNumStockBook());
            }

            // These two books are registered for every application.
            bm.addBook(new MrpNumStockBook());
            bm.addBook(new MrpNumDetailBook());
            // Runs the rebuild over the registered sources and books, so it must come after every
            // addSource and addBook call.
            bm.execute();

            // The PartStock sync runs after execute, so it reads StockNum only once the books have
            // run.
            if (SafetyStockSynPartStock.isOn(this)) {
                this.updatePartStock();
            }

            String tempStr = String.format("%s 执行回算MRP参量与可用库存完成", getSession().getUserName());
            // The completion note goes to the three-month history level under the session user's
            // name.
            HistoryLevel.Month3.append(this, tempStr);
        }
        return true;
    }

    /**
     * 更新零件档中对应的安全库存、最高库存，来源于本月库存表的汇总
     */
    protected void updatePartStock() {
        // Empty means all parts of the company, matching calMrpNum.
        String partCode = this.dataIn().head().getString("PartCode_");
        String corpNo = this.getCorpNo();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", corpNo);
        if (!"".equals(partCode)) {
            f.byField("PartCode_", partCode);
        }
        f.byField("YM_", new Datetime().getYearMonth());
        // Sums SafeStock_ and UpSafeStock_ over all StockNum rows of the current year-month per
        // company and part. For example, a part held in two warehouses with safe stock 10 and 5
        // gets 15.
        f.add("select CorpNo_,PartCode_,sum(SafeStock_) as SafeStock_,sum(UpSafeStock_) as UpSafeStock_ from %s", "StockNum");
        f.setOrderText("group by CorpNo_,PartCode_");
        f.setMaximum(-1);
        // The grouped query is never opened; only its SQL text is taken and embedded below as a
        // derived table.
        String tmpTable = f.getCommandText();

        // 将 StockNum 中的安全库存、最高库存更新到零件档 PartStock
        BatchScript bs = new BatchScript(this);
        	bs.add("update %s ps", "PartStock");
        	// Because of the inner join, PartStock rows with no StockNum row this month keep their
        	// WarnNum_ and MaxStock_. For parts that do match, ifnull turns a null sum into 0.
        	bs.add("inner join (%s) t on ps.CorpNo_=t.CorpNo_ and ps.Code_=t.PartCode_", tmpTable);
        	bs.add("set ps.WarnNum_=ifnull(t.SafeStock_,0),ps.MaxStock_=ifnull(t.UpSafeStock_,0)");
        	bs.add("where ps.CorpNo_='%s'", corpNo);
        if (!"".equals(partCode)) {
            // escapeSqlText doubles quotes, so a code like A'1 becomes A''1 inside the literal.
            bs.add("and ps.Code_='%s'", escapeSqlText(partCode));
        }
        bs.exec();
    }

    /**
     * 库存结转，将上月库存结转为本月的期初库存
     *
     * @return 成功或失败
     */
    public boolean carryForwardStock() {
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        // Datetime does the month arithmetic, so the month before the first month of a year is the
        // last month of the previous year.
        String proirMonth = new Datetime().inc(DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();

        BatchScript bs = new BatchScript(this);

        bs.add("insert into %s(CorpNo_,YM_,PartCode_,CWCode_,CostUP_,InitStock_,Stock_,", "StockNum");
        bs.add("Surplus_,PickNum_,AvaiStock_,SafeStock_,UpSafeStock_,UpdateUser_,UpdateDate_)");

        // The copied Stock_ fills both InitStock_ and Stock_, making last month's closing stock
        // this month's opening and current stock. Cost, surplus, pick, available and safety
        // figures are copied unchanged.
        bs.add("select CorpNo_, %s,PartCode_,CWCode_,CostUP_,Stock_,Stock_,Surplus_,PickNum_,AvaiStock_,", yearMonth);
        bs.add("SafeStock_,UpSafeStock_,UpdateUser_,UpdateDate_ from %s t", "StockNum");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s ", this.getCorpNo(), proirMonth);
        // The not-exists guard skips any part/warehouse pair that already has a row this month, so
        // a rerun inserts only missing pairs and never overwrites this month's data.
        bs.add("and not exists(select * from %s ", "StockNum");
        bs.add("where CorpNo_='%s' and PartCode_=t.PartCode_ and CWCode_=t.CWCode_ ", this.getCorpNo());
        bs.add("and YM_=%s)", yearMonth);
        bs.exec();

        // 提交本月库存数据的检查
        QueueCheckStockNum check = new QueueCheckStockNum();
        // Queues a stock check for this company covering only the current month, with the same
        // year-month as both start and end.
        check.appendToLocal(this, new CheckStockData(getCorpNo(), yearMonth, yearMonth));
        return true;
    }

    /**
     * 部门库存结转，将上月部门库存结转为本月的期初库存
     *
     * @return 成功或失败
     */
    public boolean carryForwardDeptStock() {
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        String proirMonth = new Datetime().inc(DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();

        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,PartCode_,DeptCode_,Init_,InNum_,OutNum_,Stock_,SrcapNum_,UpdateDate_)", "DeptStock");

        // Init_ and Stock_ take last month's Stock_, while the in, out and scrap counts restart at
        // 0 and UpdateDate_ takes the database time.
        bs.add("select CorpNo_,%s,PartCode_,DeptCode_,Stock_,0,0,Stock_,0,now() ", yearMonth);
        bs.add("from %s t", "DeptStock");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s ", this.getCorpNo(), proirMonth);
        // The same guard, keyed on part and department, stops reruns from duplicating rows; unlike
        // the stock carry-forward, no check is queued.
        bs.add("and not exists(select * from %s ", "DeptStock");
        bs.add("where CorpNo_='%s' and PartCode_=t.PartCode_ and DeptCode_=t.DeptCode_ ", this.getCorpNo());
        bs.add("and YM_=%s)", yearMonth);
        bs.exec();

        return true;
    }

    /**
     * Doubles each backslash and each single quote for a single-quoted literal, so a\b'c becomes
     * a\\b''c.
     */
    private static String escapeSqlText(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
