/*
 * Two accounts-payable jobs for the current corporation, both taking the corporation from the
 * service context. calAPYM rebuilds AP monthly amounts from a requested year-month up to now. It
 * registers the payable document sources and one amount book with a ResetManager, executes it,
 * then appends a history message. carryForwardAP opens the current month in ARAPamount by copying
 * each prior-month AP ending balance that has no current-month row yet. The two methods do not
 * depend on each other.
 */
package site.obvoro.common.task;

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
import site.obvoro.common.finance.ap.APCashH;
import site.obvoro.common.finance.ap.APDeptH;
import site.obvoro.common.finance.ap.APInvoiceH;
import site.obvoro.common.finance.ap.CPBillH;
import site.obvoro.common.finance.ap.TranAUH;
import site.obvoro.common.finance.pa.core.WareafH;
import site.obvoro.common.cargo.services.ArrangeCarAP;
import site.obvoro.common.scm.bo.TranA2H;
import site.obvoro.common.stock.bo.TranC2H;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.task.vine.finance.services.ap.book.APTaskAmountBook;

@LastModified(name = "张三", date = "2023-12-19")
@Component
@Scope("prototype")
public class TAppTaskTranAP extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(TAppTaskTranAP.class);
    
    /**
     * 从系统连续日期开始回算应付账款
     *
     * @return 布尔值
     * @throws Exception
     */
    public boolean calAPYM() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");// 回算年月
        // The year-month is later passed to Integer.parseInt, so it must be a numeric string; an
        // empty value stops the run with the shown message before any work is done.
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccInitYearMonth.getYearMonth(this);
        // When no initial accounting month is configured, the job reports success without
        // recalculating anything.
        if (Utils.isEmpty(initYM)) {
            return true;
        }
        // Recalculation never starts before the initial month: if the request asks for an earlier
        // month, the initial month is used as the start of the date range instead.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM))
            ym = initYM;
        ResetManager bm = new ResetManager(this);
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        bm.addSource(new APCashH());
        bm.addSource(new TranA2H());
        bm.addSource(new APDeptH());
        bm.addSource(new TranC2H());
        bm.addSource(new CPBillH());
        bm.addSource(new WareafH());
        bm.addSource(new APInvoiceH());
        bm.addSource(new TranAUH());
        // The car-arrangement payable source is added only when the server reports the
        // fpl-original configuration; otherwise its documents take no part in the rebuild.
        if (ServerConfig.isFplOriginal()) {
            bm.addSource(new ArrangeCarAP());
        }
        bm.addBook(new APTaskAmountBook());
        bm.execute();
        String message = "应付账款回算执行成功";
        HistoryLevel.Month3.append(this, message);
        return true;
    }
    
    /**
     * 对上月数据检索本月是否存在，不存在则向本月录入初始数据
     * 应付账款结转任务
     */
    public boolean carryForwardAP() {
        log.debug("正在处理corpNo: {}", getCorpNo());
        // Both months come from the current clock rather than the request, so the run date alone
        // decides which month is carried into which.
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,TB_,ObjCode_,Currency_,", "ARAPamount");
        bs.add("InitAmount_,AddAmount_,BackAmount_,ActualAmount_,AdjAmount_,EndAmount_)");
        // Last month's EndAmount_ becomes both InitAmount_ and EndAmount_, and the four movement
        // columns start at zero; a prior balance of 500 opens this month as 500, 0, 0, 0, 0, 500.
        bs.add("select CorpNo_,%s,'%s',ObjCode_,Currency_,EndAmount_,0,0,0,0,EndAmount_", yearMonth, TBType.AP.name());
        bs.add("from %s t ", "ARAPamount");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s and t.TB_='AP'", this.getCorpNo(), proirMonth);
        // The not-exists guard skips ObjCode_ and Currency_ pairs that already have a
        // current-month AP row, so rerunning inserts no duplicates and never overwrites current
        // balances.
        bs.add("and not exists(select * from %s ", "ARAPamount");
        bs.add("where CorpNo_='%s' and TB_='AP' and ObjCode_=t.ObjCode_ and Currency_=t.Currency_ and YM_=%s)", this.getCorpNo(), yearMonth);
        bs.exec();
        return true;
    }
}
