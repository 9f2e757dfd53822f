/*
 * Keeps the BankAmount table of monthly bank deposits in step across months. carryForwardBank
 * opens the current month for each bank by copying the previous month's closing figures, skipping
 * banks that already have a row. updateExchangeRate then restates foreign-currency closing
 * balances at the newest rate. calBankYM instead recalculates deposits from a chosen month up to
 * today, replaying payment, receipt, purchase, sales, retail and accounting documents into the
 * bank book through ResetManager. All queries are limited to the session's corp number.
 */
package site.obvoro.task.vine.base.services.bank;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.other.ResetManager;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.ap.APCashH;
import site.obvoro.common.finance.ap.APDeptH;
import site.obvoro.common.finance.ar.ARCashH;
import site.obvoro.common.finance.core.AC_TranH;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.scm.bo.TranA2H;
import site.obvoro.common.trade.retail.TranB2H;
import site.obvoro.common.trade.sales.TranB1H;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.task.vine.finance.services.bank.book.BankTaskBook;

/**
 * 结转银行账户
 * 1、根据上个月的期末金额创建本月的期初账户存款金额
 */
@Component
@Scope("prototype")
@LastModified(name = "李伟", date = "2023-10-13")
public class TAppTaskBankInfo extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(TAppTaskBankInfo.class);
    @Autowired
    public CurrencyRate currencyRate;

    public TAppTaskBankInfo() {
    }

    /**
     * Lets another service run this logic under its own session, so getCorpNo and the queries use
     * the caller's company.
     */
    public TAppTaskBankInfo(CustomService sender) {
        setSession(sender.getSession());
    }

    // 回算银行存款
    public boolean calBankYM() throws Exception {
        DataRow headIn = dataIn().head();
        String ym = headIn.getString("YM");
        DataValidateException.stopRun("回算年月不允许为空", Utils.isEmpty(ym));
        String initYM = AccInitYearMonth.getYearMonth(this);
        DataValidateException.stopRun("期初年月不允许为空", Utils.isEmpty(initYM));
        // Months are compared as numbers, so YM 202301 with an initial month of 202306 starts the
        // recalculation at 202306; it never goes back before the opening balance month.
        if (Integer.parseInt(ym) < Integer.parseInt(initYM)) {
            ym = initYM;
        }

        ResetManager bm = new ResetManager(this);
        // The range runs from the chosen month up to the current time.
        bm.setDateRange(new Datetime(ym), new Datetime(), true);
        bm.addSource(new APCashH());
        bm.addSource(new APDeptH());
        bm.addSource(new ARCashH());
        bm.addSource(new TranA2H());
        bm.addSource(new TranB1H());
        bm.addSource(new TranB2H());
        bm.addSource(new AC_TranH());
        // The sources are the document types replayed; BankTaskBook receives them and rebuilds the
        // balances when execute runs.
        bm.addBook(new BankTaskBook());

        bm.execute();
        String tempStr = "银行存款回算执行完成";
        HistoryLevel.Month3.append(this, tempStr);
        return true;
    }

    // 将上月银行存款结转到本月
    public boolean carryForwardBank() throws WorkingException, DataValidateException {
        log.debug("正在处理corpNo:{}", this.getCorpNo());
        // Both months come from the current clock, so each run carries last month into this month.
        String proirMonth = new Datetime().inc(Datetime.DateType.Month, -1).getYearMonth();
        String yearMonth = new Datetime().getYearMonth();

        BatchScript bs = new BatchScript(this);
        bs.add("insert into %s(CorpNo_,YM_,BankCode_,InitAmount_,InAmount_,OutAmount_,EndAmount_,InitExRate_,LocalInitAmount_,EndExRate_,LocalEndAmount_)",
                "BankAmount");
        // The previous closing amount becomes both the opening and the closing amount, with in and
        // out set to zero. For example, EndAmount_ 1000 at EndExRate_ 7.1 gives InitAmount_ 1000
        // and LocalInitAmount_ 7100, and LocalEndAmount_ likewise starts at 7100.
        bs.add("select CorpNo_,%s,BankCode_,EndAmount_,0,0,EndAmount_,EndExRate_,EndAmount_*EndExRate_,EndExRate_,EndAmount_*EndExRate_",
                yearMonth);
        bs.add("from %s t ", "BankAmount");
        bs.add("where t.CorpNo_='%s' and t.YM_=%s ", this.getCorpNo(), proirMonth);
        // The not exists check keeps a rerun from inserting a second row for a bank already opened
        // this month.
        bs.add("and not exists(select * from %s ", "BankAmount");
        bs.add("where CorpNo_='%s' and BankCode_=t.BankCode_ and YM_=%s)",
                this.getCorpNo(), yearMonth);
        bs.exec();
        // 拿到最新月份的汇率表，修改最新月份的货币资金表最后一个月的汇率
        this.updateExchangeRate(yearMonth);
        return true;
    }

    // 根据最新的汇率表，修改本公司的银行存款年月部分的汇率
    private void updateExchangeRate(String yearMonth) throws WorkingException, DataValidateException {
        // 拿到本月非本位币的银行存款
        MysqlQuery query = new MysqlQuery(this);
        query.add("select b.*,s.Currency_ from %s b", "BankAmount");
        // Joining scmbank on the bank name supplies the currency. Rows in the default currency are
        // excluded and keep their copied values.
        query.add("inner join %s s on b.CorpNo_=s.CorpNo_ and b.BankCode_=s.Name_", "scmbank");
        query.add("where b.CorpNo_='%s' and b.YM_=%s and s.Currency_<>'%s'", getCorpNo(), yearMonth,
                currencyRate.getDefaultCurrency(this));
        query.open();
        while (query.fetch()) {
            // 找不到当前的币种时汇率按1处理，本位币金额为期末存款金额乘以汇率
            double newRate = EntityQuery.findOne(this, CurrencyHeadEntity.class, query.getString("Currency_"))
                    .map(CurrencyHeadEntity::getNewRate_).orElse(1.0);

            query.edit();
            query.setValue("EndExRate_", newRate);
            // For example, EndAmount_ 500 at a new rate of 7.2 stores 3600; edit and post write
            // each row back as it is read.
            query.setValue("LocalEndAmount_", query.getDouble("EndAmount_") * newRate);
            query.post();
        }
    }


}
