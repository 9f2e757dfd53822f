/*
 * Recalculates account balances and opens the current month's account balances for the corp bound
 * to the service. calAccYM replays AC_TranB postings into AccBook through a ResetManager, from a
 * requested month up to now. carryForwardAcc copies the previous month's closing amounts in
 * AC_Amount2 into the current month. The two methods are independent.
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
import site.obvoro.common.accounting.services.book.AccBook;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.finance.core.AC_TranB;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class TAppAccAmount extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(TAppAccAmount.class);

    /**
     * Rejects an empty YM or an empty opening month. Both are parsed as integers, so non-numeric
     * values throw. The opening month, date range, source and book are all set before execute
     * starts the replay. Returns true after logging completion to the Month3 history.
     */
    public boolean calAccYM() throws Exception {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM");
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccGeneralInitYearMonth.getYearMonth(this);
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));
        //如果传入的回算年月小于期初年月 则按期初年月重置
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            // Clamping to the opening month stops the replay from covering periods before it.
            ym = initYM;
        }
        ResetManager bm = new ResetManager(this);
        //设置期初年月
        bm.setInitMonth(initYM);
        //设置回算的日期范围
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        AC_TranB src = new AC_TranB();
        AccBook book = new AccBook();
        //添加流水来源
        bm.addSource(src);
        //添加记账处理类
        bm.addBook(book);
        //启动回算
        bm.execute();

        String tempStr = "科目余额回算执行完成";
        HistoryLevel.Month3.append(this, tempStr);
        return true;
    }

    //科目余额结转的特殊处理
    public boolean carryForwardAcc() {
        // Returns true without writing when no opening month is configured, or when isLtAccOpening
        // reports that the previous month is before it.
        log.debug("正在处理corpNo: {}", this.getCorpNo());
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();
        //执行科目上月结转
        String initYM = AccGeneralInitYearMonth.getYearMonth(this);
        if (Utils.isEmpty(initYM) || AccGeneralInitYearMonth.isLtAccOpening(this, proirMonth)) {
            return true;
        }
        BatchScript bs = new BatchScript(this);
        // Inserts one current-month row per previous-month AccCode_. The opening and closing
        // amounts are taken from EndAmount_, and debit, credit and profit are zeroed. Codes that
        // already have a current-month row are skipped, which makes reruns harmless. One GUID is
        // used as the update key for the whole batch.
        bs.add("insert into %s(CorpNo_,YM_,ParentCode_,AccCode_,InitAmount_,DrAmount_,", "AC_Amount2");
        bs.add("CrAmount_,ProfitAmount_,EndAmount_,UpdateUser_,UpdateDate_,UpdateKey_)");
        bs.add("select CorpNo_,%s,ParentCode_,AccCode_,EndAmount_,0,0,0,EndAmount_,", yearMonth);
        bs.add("UpdateUser_,Now(),'%s'", Utils.newGuid());
        bs.add("from %s t ", "AC_Amount2");
        bs.add("where t.CorpNo_='%s' and t.YM_='%s' ", this.getCorpNo(), proirMonth);
        bs.add("and not exists(select * from %s ", "AC_Amount2");
        bs.add("where CorpNo_='%s' and AccCode_=t.AccCode_ and YM_='%s')", this.getCorpNo(), yearMonth);
        bs.exec();
        return true;
    }

}
