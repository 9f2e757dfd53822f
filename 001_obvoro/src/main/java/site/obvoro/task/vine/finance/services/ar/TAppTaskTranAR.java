/*
 * Provides service calls that keep receivable balances up to date. calARYM rebuilds several amount
 * books from a requested year-month through today by passing a list of sources and books to a
 * ResetManager. The three carry-forward methods each open the current month by copying last
 * month's closing balances into new rows: AR rows and AS rows of ARAPamount, and rows of
 * objtypeamount. The carry-forward methods read no input and share no state, so they can run in
 * any order, and a rerun adds nothing once the month's rows exist.
 */
package site.obvoro.task.vine.finance.services.ar;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.finance.ap.APDeptH;
import site.obvoro.common.finance.ar.ARCashH;
import site.obvoro.common.finance.ar.ARInvoiceH;
import site.obvoro.common.finance.ar.CRBillH;
import site.obvoro.common.cargo.services.ArrangeCarAR;
import site.obvoro.common.trade.retail.TranB2H;
import site.obvoro.common.trade.sales.TranB1H;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.task.vine.finance.services.ar.book.ARTaskAmountBook;
import site.obvoro.task.vine.finance.services.ar.book.ASTaskAmountBook;
import site.obvoro.task.vine.retail.services.book.VipTaskAmountBook;

@LastModified(name = "张三", date = "2023-10-18")
@Component
@Scope("prototype")
public class TAppTaskTranAR extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(TAppTaskTranAR.class);

    /**
     * Needs YM in the input head and returns true on every path that gets past the validation.
     */
    public boolean calARYM() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");

        // stopRun aborts with the message when the condition is true, so a missing or empty YM
        // never reaches the parse below.
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccInitYearMonth.getYearMonth(this);
        // With no configured initial year-month there is nothing to recalculate from, so the call
        // succeeds without touching any book.
        if (Utils.isEmpty(initYM)) {
            return true;
        }
        // Clamps the start to the initial month, e.g. YM 202301 with initial month 202306
        // recalculates from 202306, so no month before the books began is touched.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            ym = initYM;
        }

        ResetManager bm = new ResetManager(this);
        // The range runs from the first day of the chosen month to the current moment, so every
        // later month is rebuilt as well.
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        bm.addSource(new TranB1H());
        bm.addSource(new TranB2H());
        bm.addSource(new ARCashH());
        bm.addSource(new APDeptH());
        bm.addSource(new CRBillH());
        bm.addSource(new ARInvoiceH());
        // The extra source is added only when the server configuration flag is set.
        if (ServerConfig.isFplOriginal()) {
            bm.addSource(new ArrangeCarAR());
        }
        bm.addBook(new ARTaskAmountBook());
        bm.addBook(new ASTaskAmountBook());
        bm.addBook(new VipTaskAmountBook());
        bm.execute();

        String message = "应收账款回算执行成功";
        // Records a success entry in the history log only after execute returns; an exception from
        // execute skips it.
        HistoryLevel.Month3.append(this, message);
        return true;
    }

    /**
     * Inserts one AR row for each object and currency that had an AR row last month, carrying
     * EndAmount_ into both InitAmount_ and EndAmount_ with zero movements, e.g. a prior close of
     * 1500 opens the month at 1500.
     */
    public boolean carryForwardAR(){
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,TB_,ObjCode_,Currency_,", "ARAPamount");
        bs.add("InitAmount_,AddAmount_,BackAmount_,ActualAmount_,AdjAmount_,EndAmount_)");
        bs.add("select CorpNo_,%s,'%s',ObjCode_,Currency_,EndAmount_,0,0,0,0,EndAmount_", yearMonth, TBType.AR.name());
        bs.add("from %s t ", "ARAPamount");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s and t.TB_='AR'", this.getCorpNo(), proirMonth);
        // The not-exists guard skips pairs that already have a row this month, so repeated runs
        // never create duplicates.
        bs.add("and not exists(select * from %s ", "ARAPamount");
        bs.add("where CorpNo_='%s' and TB_='AR' and ObjCode_=t.ObjCode_ and Currency_=t.Currency_ and YM_=%s)", getCorpNo(),
                yearMonth);
        bs.exec();
        return true;
    }

    /**
     * Same carry-forward as carryForwardAR but for rows whose TB_ is 'AS'.
     */
    public boolean carryForwardAS() {
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,TB_,ObjCode_,Currency_,", "ARAPamount");
        bs.add("InitAmount_,AddAmount_,BackAmount_,ActualAmount_,AdjAmount_,EndAmount_)");
        bs.add("select CorpNo_,%s,'%s',ObjCode_,Currency_,EndAmount_,0,0,0,0,EndAmount_", yearMonth, "AS");
        bs.add("from %s t ", "ARAPamount");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s and t.TB_='AS'", this.getCorpNo(), proirMonth);
        bs.add("and not exists(select * from %s ", "ARAPamount");
        bs.add("where CorpNo_='%s' and TB_='AS' and ObjCode_=t.ObjCode_ and Currency_=t.Currency_ and YM_=%s)", getCorpNo(),
                yearMonth);
        bs.exec();
        return true;
    }

    /**
     * Carries each ObjType_ and Currency_ balance of objtypeamount from last month into the
     * current month in the same way, guarded against existing rows.
     */
    public boolean carryForwardObjType() {
        log.info("正在处理：{}", this.getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();

        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,ObjType_,Currency_,", "objtypeamount");
        bs.add("InitAmount_,AddAmount_,BackAmount_,ActualAmount_,AdjAmount_,EndAmount_)");
        bs.add("select CorpNo_,%s,ObjType_,Currency_,EndAmount_,0,0,0,0,EndAmount_", yearMonth);
        bs.add("from %s t ", "objtypeamount");
        bs.add("where t.CorpNo_='%s' and t.YM_='%s'", this.getCorpNo(), proirMonth);
        bs.add("and not exists(select * from %s ", "objtypeamount");
        bs.add("where CorpNo_='%s' and ObjType_=t.ObjType_ and Currency_=t.Currency_ and YM_=%s)", getCorpNo(),
                yearMonth);
        bs.exec();
        return true;
    }
}
