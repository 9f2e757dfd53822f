/*
 * Recalculates cash-flow account balances and rolls them into the current month. calCashAccYM
 * takes a year-month from the request head and raises it to the opening month if it is earlier. A
 * ResetManager then replays AC_TranB documents into a CashAccTaskBook from that month to now, and
 * a history entry is written. carryForwardCashAcc seeds current-month rows of
 * ac_accounting_cash_amount in SQL from the prior month's closing balances.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.finance.core.AC_TranB;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrCashAccAmount extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(SvrCashAccAmount.class);

    public boolean calCashAccYM() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));

        String initYM = AccInitYearMonth.getYearMonth(this);
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));

        // Both values are compared as plain integers, so they must be digit-only year-months in
        // one layout. A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            ym = initYM;
        }

        // 设置回算会计期间
        ResetManager bm = new ResetManager(this);
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        AC_TranB tranB = new AC_TranB();
        CashAccTaskBook book = new CashAccTaskBook();

        // 科目余额已回算源头（需要回算的单据）
        bm.addSource(tranB);
        bm.addBook(book);
        bm.execute();
        String msg = "科目科目余额回算执行完成";
        HistoryLevel.Month3.append(this, msg);
        return true;
    }

    /**
     * 复制上月现金流量科目余额到本月
     */
    public boolean carryForwardCashAcc() {
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        // Both months come from the clock at call time, not from the request.
        var proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        var yearMonth = new Datetime().getYearMonth();
        var bs = new BatchScript(this);
        // 复制上月尚未存在于本月的科目余额
        bs.add("insert into %s(corp_no_,ym_,code_,parent_code_,", "ac_accounting_cash_amount");
        bs.add("acc_code_,init_amount_,dr_amount_,cr_amount_,end_amount_,update_user_,update_time_,update_key_)");
        bs.add("select corp_no_,%s,code_,parent_code_,acc_code_,end_amount_,0,0,end_amount_,", yearMonth);
        // One GUID is generated per call, so all rows inserted by this run share one update_key_.
        bs.add("update_user_,now(),'%s'", Utils.newGuid());
        bs.add("from %s t ", "ac_accounting_cash_amount");
        bs.add("where t.corp_no_='%s' and t.ym_='%s' ", this.getCorpNo(), proirMonth);
        // Pairs of code_ and acc_code_ that already exist this month are skipped, so a repeat run
        // only fills gaps. For example, a prior row with end_amount_ 500 becomes init 500, debit
        // 0, credit 0, end 500.
        bs.add("and not exists(select * from %s ", "ac_accounting_cash_amount");
        bs.add("where corp_no_='%s' and ym_='%s' and code_=t.code_ and acc_code_=t.acc_code_)", this.getCorpNo(), yearMonth);
        bs.exec();
        return true;
    }
}
