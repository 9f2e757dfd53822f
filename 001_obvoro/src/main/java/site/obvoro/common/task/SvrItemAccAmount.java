/*
 * Recalculates project account balances and carries them into the current month. calItemAccYM
 * raises the requested year-month to the general-ledger opening month if it is earlier and hands
 * that opening month to a ResetManager. The manager replays AC_TranB documents into an
 * ItemAccTaskBook up to now, and a history entry is written. carryForwardItemAcc seeds the current
 * month's ac_accounting_amount rows from the prior month's closing balances, but only when the
 * opening-month check allows it.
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

import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.accounting.services.book.ItemAccBook;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.finance.core.AC_TranB;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SvrItemAccAmount extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(SvrItemAccAmount.class);

    /**
     * 回算项目会计科目余额
     */
    public boolean calItemAccYM() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccGeneralInitYearMonth.getYearMonth(this);
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));
        // The integer comparison orders the months only if both are digit strings of the same
        // layout. After it, ym is never earlier than initYM.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            ym = initYM;
        }
        // 设置回算会计期间
        ResetManager bm = new ResetManager(this);
        // 设置期初年月
        bm.setInitMonth(initYM);
        // setInitMonth runs before setDateRange and receives the opening month itself, not the
        // clamped ym.
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        AC_TranB tranB = new AC_TranB();
        ItemAccBook book = new ItemAccBook();
        // 科目余额已回算源头（需要回算的单据）
        bm.addSource(tranB);
        bm.addBook(book);
        bm.execute();
        String msg = "项目科目余额回算执行完成";
        HistoryLevel.Month3.append(this, msg);
        return true;
    }

    /**
     * 复制上月项目的科目余额到本月
     */
    public boolean carryForwardItemAcc() {
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        var proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        var yearMonth = new Datetime().getYearMonth();
        // 上月早于会计期初时不结转
        if (!AccGeneralInitYearMonth.isLtAccOpening(this, proirMonth)) {
            var bs = new BatchScript(this);
            // 复制上月尚未存在于本月的科目余额
            bs.add("insert into %s(corp_no_,ym_,code_,parent_code_,", "ac_accounting_amount");
            bs.add("acc_code_,init_amount_,dr_amount_,cr_amount_,end_amount_,update_user_,update_time_,update_key_)");
            bs.add("select corp_no_,%s,code_,parent_code_,acc_code_,end_amount_,0,0,end_amount_,", yearMonth);
            bs.add("update_user_,now(),'%s'", Utils.newGuid());
            bs.add("from %s t ", "ac_accounting_amount");
            bs.add("where t.corp_no_='%s' and t.ym_='%s' ", this.getCorpNo(), proirMonth);
            bs.add("and not exists(select * from %s ", "ac_accounting_amount");
            // Pairs of code_ and acc_code_ already present this month are skipped. Each copied row
            // opens and closes at the prior end_amount_, with zero debit and credit.
            bs.add("where corp_no_='%s' and ym_='%s' and code_=t.code_ and acc_code_=t.acc_code_)", this.getCorpNo(), yearMonth);
            bs.exec();
        }
        return true;
    }
}
