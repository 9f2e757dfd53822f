/*
 * Closes out one company's monthly account for the month given in the input head's YM_. It
 * rebuilds that month's generated expense rows: a platform fee of one twelfth of the annual
 * charge, SMS at 0.06 each, and other fees from VIPPayTB. It then recreates the automatic free
 * payment and, for the current month only, refreshes the platform compensation total. Finally it
 * writes the CheckoutRecord row: opening balance, income, expense, closing balance and the next
 * payment month. Each step reads rows written by the one before it, so the call order inside
 * autoMakeCharging matters.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.ISystemTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.other.CorpNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.csp.api.ApiOrderMenu;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope gives each lookup its own instance, so the per-call company and session come
 * from that instance's own context.
 */
@Component
@Scope("prototype")
public class TAppTaskCharge extends CustomService {
    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private ISystemTable systemTable;

    /**
     * Safe to rerun for the same month: generated expense rows and the automatic free payment are
     * deleted before being written again, and the checkout row is edited rather than duplicated.
     */
    public boolean autoMakeCharging() throws ParseException, WorkingException, ServiceExecuteException, DataQueryException, CorpNotFindException {
        String ym = dataIn().head().getString("YM_");

        //取出收费设置
        BuildQuery f1 = new BuildQuery(this);
        // Picks the charge rule in force for the month, meaning the newest StartYM_ not later than
        // YM_. For example, with rows starting 202301 and 202306, month 202304 uses the 202301
        // row.
        f1.add("select * from %s", "Charges");
        f1.byField("CorpNo_", this.getCorpNo());
        f1.byParam(String.format("StartYM_<=%s ", new Datetime(ym).getYearMonth()));
        f1.setOrderText("order by StartYM_ desc");
        f1.setMaximum(1);
        MysqlQuery ds1 = f1.open();
        if (ds1.eof()) {
            throw new DataQueryException(Lang.as("收费标准未登记，请联系客服进行处理") + ":" + this.getCorpNo());
        }
        // Free_, Tcoin_ and StartYM_ from this single row drive the fee, the free payment and the
        // checkout record below.
        boolean free = ds1.getBoolean("Free_");

        //删除指定月份的费用记录
        BuildQuery f2 = new BuildQuery(this);
        f2.byField("CorpNo_", this.getCorpNo());
        // Only status 1 rows with record type 0 are removed, which matches what appendexpense
        // writes. Other kinds of expense rows for the month survive the rerun.
        f2.byBetween("ExpenseDate_", new Datetime(ym).toMonthBof().toDayStart(), new Datetime(ym).toMonthEof());
        f2.byField("Status_", 1);
        f2.byField("RecordType_", 0);
        f2.add("select * from %s", "ExpenseRecord");
        MysqlQuery ds2 = f2.open();
        if (!ds2.eof()) {
            ds2.first();
            // delete() moves the cursor to the next row, so the loop ends once the dataset is
            // empty. ds2 is then reused as the target for the new rows.
            while (!ds2.eof()) {
                ds2.delete();
            }
        }

        //费用汇总,0-平台使用费 2-短信汇总 3-其它费用汇总
        //平台使用费
        appendexpense(ds2, 0, ds1.getDouble("Tcoin_") / 12, Lang.as("平台使用费"), ym);
        //短信汇总
        BuildQuery f3 = new BuildQuery(this);
        f3.byField("CorpNo_", this.getCorpNo());
        f3.byBetween("TBDate_", new Datetime(ym).toMonthBof().toDayStart(), new Datetime(ym).toMonthEof());
        f3.add("select count(*) as Count_ from %s", "SendMsg");
        MysqlQuery ds3 = f3.open();
        // Each SMS sent in the month costs 0.06, so 500 messages book 30.
        appendexpense(ds2, 2, ds3.getDouble("Count_") * 0.06, Lang.as("短信汇总"), ym);
        //其它费用汇总
        BuildQuery f4 = new BuildQuery(this);
        f4.byField("CorpNo_", this.getCorpNo());
        f4.byBetween("Date_", new Datetime(ym).toMonthBof(), new Datetime(ym).toMonthEof());
        f4.byField("Type_", 2);
        // ifnull makes an empty month sum to 0, which appendexpense then skips.
        f4.add("select ifnull(sum(Amount_),0) as Amount_ from %s", "VIPPayTB");
        MysqlQuery ds4 = f4.open();
        appendexpense(ds2, 3, ds4.getDouble("Amount_"), Lang.as("其他费用汇总"), ym);

        //处理免费缴费记录
        freePayment(this.getCorpNo(), free, ds1.getDouble("Tcoin_") / 12, ym);

        //平台赔付处理
        padPayment(this.getCorpNo(), ym);

        appendCheckoutRecord(ym, ds1.getString("StartYM_"), ds1.getDouble("Tcoin_"), free);
        return true;
    }

    /**
     * The sum covers confirmed type-5 payments of every date for the company, not only this month.
     * The total is written onto the company's row in the book info table.
     */
    private void padPayment(String corpNo, String ym) {
        //当前统计的是当前月的账务，则计算平台赔付的服务费
        if (new Datetime().getYearMonth().equals(ym)) {
            MysqlQuery cdsPay = new MysqlQuery(this);
            cdsPay.add("select sum(PayTcoin_) as TotalPayTcoin from %s", "PaymentRecord");
            cdsPay.add("where CorpNo_='%s' and PayType_=5 and Status_=1", corpNo);
            cdsPay.open();

            double totalPayTcoin = cdsPay.getDouble("TotalPayTcoin");
            MysqlQuery cdsOur = new MysqlQuery(this);
            cdsOur.add("select * from %s", systemTable.getBookInfo());
            cdsOur.add("where CorpNo_='%s'", corpNo);
            cdsOur.open();

            cdsOur.edit();
            cdsOur.setValue("PadPayment_", totalPayTcoin);
            cdsOur.post();
        }
    }

    /**
     * Balance chain: InitAmount_ is last month's EndAmount_, so months need to be checked out in
     * order for the balances to carry forward.
     */
    private void appendCheckoutRecord(String ym, String ChargeYM, double Tcoin, boolean free) throws ParseException {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("CheckOutYM_", ym);
        f.add("select * from %s", "CheckoutRecord");
        MysqlQuery ds = f.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("CheckOutYM_", ym);
            ds.setValue("Remark_", "");
        } else {
            ds.edit();
        }

        ds.setValue("Tcoin_", Tcoin);
        ds.setValue("CharsgeYM_", ChargeYM);
        ds.setValue("Free_", free);
        ds.setValue("InitAmount_", getInit(ym));
        ds.setValue("InAmount_", getIn(ym));
        ds.setValue("OutAmount_", getExpenseTcoin(ym));
        double endAmount = ds.getDouble("InitAmount_") + ds.getDouble("InAmount_") - ds.getDouble("OutAmount_");
        // Residues within 0.1 either way are treated as zero. For example, 0.05 is stored as 0.0.
        ds.setValue("EndAmount_", (endAmount < 0.1 && endAmount > -0.1) ? 0.0 : endAmount);
        //每月服务费
        BigDecimal bigTcoin = new BigDecimal(Double.toString(Tcoin / 12));
        // Monthly fee is floored to three decimals via its decimal string. For example, 1000 / 12
        // gives 83.333.
        double monthlyTcoin = bigTcoin.setScale(3, RoundingMode.FLOOR).doubleValue();
        Datetime paymentDate = new Datetime(ym);
        //结余接近0，则下月缴费
        if (Math.abs(ds.getDouble("EndAmount_")) < 1 && Tcoin != 0) {
            paymentDate = paymentDate.inc(Datetime.DateType.Month, 1);
            //预收款不小于月服务费，就需要计算预收款下个可缴费月份
        } else if (monthlyTcoin - ds.getDouble("EndAmount_") < 1) {
            // With no annual charge, the next payment month is the start month of the earliest
            // charge row with a positive Tcoin_. If there is none, it falls back to the following
            // month.
            if (Tcoin == 0) {
                BuildQuery f2 = new BuildQuery(this);
                f2.add("select StartYM_ from %s", "Charges");
                f2.byField("CorpNo_", this.getCorpNo());
                f2.byParam("Tcoin_>0");
                f2.setOrderText("order by StartYM_ asc");
                f2.setMaximum(1);
                f2.open();
                if (!f2.dataSet().eof()) {
                    paymentDate = new Datetime(f2.dataSet().getString("StartYM_"));
                } else {
                    //后加一个月
                    paymentDate = paymentDate.inc(Datetime.DateType.Month, 1);
                }
            } else {
                // Covered months are balance divided by monthly fee, floored to three decimals.
                // For example, 350 against 100 gives 3.5, which Utils.ceil makes a whole count,
                // and one more month is added on top.
                BigDecimal bigMonth = new BigDecimal(Double.toString((ds.getDouble("EndAmount_") / monthlyTcoin)));
                double addMonth = bigMonth.setScale(3, RoundingMode.FLOOR).doubleValue();
                paymentDate = paymentDate.inc(Datetime.DateType.Month, Utils.ceil(addMonth) + 1);
            }
        }
        ds.setValue("PaymentDate_", paymentDate.getYearMonth());
        ds.post();
    }

    /**
     * Sums confirmed payments dated within the month, including the automatic free payment written
     * by freePayment.
     */
    private double getIn(String ym) throws ParseException {
        double Result = 0;
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byBetween("PayDate_", new Datetime(ym).toMonthBof(), new Datetime(ym).toMonthEof());
        f.byField("Status_", 1);
        f.add("select sum(PayTcoin_) as PayTcoin_ from %s", "PaymentRecord");
        MysqlQuery ds = f.open();
        if (!ds.eof()) {
            Result = ds.getDouble("PayTcoin_");
        }
        return Result;
    }

    /**
     * Starting from an older month with no prior checkout row gives an opening balance of 0.
     */
    private double getInit(String ym) throws ParseException {
        double Result = 0;
        String lastym = new Datetime(ym).inc(Datetime.DateType.Month, -1).toMonthBof().getYearMonth();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("CheckOutYM_", lastym);
        f.add("select * from %s", "CheckoutRecord");
        MysqlQuery ds = f.open();
        if (!ds.eof()) {
            Result = ds.getDouble("EndAmount_");
        }
        return Result;
    }

    /**
     * Sums confirmed expense rows for the month, including those just rebuilt by autoMakeCharging.
     */
    private double getExpenseTcoin(String ym) throws ParseException {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byBetween("ExpenseDate_", new Datetime(ym).toMonthBof(), new Datetime(ym).toMonthEof());
        f.byField("Status_", 1);
        f.add("select sum(ExpenseTcoin_) as ExpenseTcoin_ from %s", "ExpenseRecord");
        MysqlQuery ds = f.open();
        return ds.getDouble("ExpenseTcoin_");
    }

    /**
     * Zero amounts are skipped, so a free month or a month with no SMS leaves no row. Each row is
     * dated at month end so the month-range queries find it.
     */
    private void appendexpense(MysqlQuery ds2, int project, double amount, String remark, String ym) throws ParseException {
        if (amount != 0) {
            ds2.append();
            ds2.setValue("CorpNo_", this.getCorpNo());
            ds2.setValue("ExpenseProject_", project);
            ds2.setValue("ExpenseTcoin_", amount);
            ds2.setValue("RecordType_", 0);
            ds2.setValue("Remark_", remark);
            ds2.setValue("Status_", 1);
            ds2.setValue("ExpenseDate_", new Datetime(ym).toMonthEof());
            ds2.setValue("AppUser_", this.getSession().getUserName());
            ds2.setValue("AppDate_", new Datetime());
            ds2.setValue("UpdateUser_", this.getSession().getUserName());
            ds2.setValue("UpdateDate_", new Datetime());
            ds2.post();
        }
    }

    //自动建立月记录单
    public boolean createMonthlyOrderRecord() throws ServiceExecuteException {
        // Asks the CSP order-menu API to create this company's monthly record. elseThrow is
        // applied before isOk is read.
        return CspServer.target(ApiOrderMenu.class).createCusMenuRecord(this, DataRow.of("CorpNo_", this.getCorpNo()))
                .elseThrow().isOk();

    }


    private void freePayment(String corpNo, boolean free, double payTcoin, String ym) throws ParseException, WorkingException, ServiceExecuteException, CorpNotFindException {
        Datetime payDate = new Datetime(ym).toMonthBof();
        //把自动免费缴费的记录全部删除
        MysqlQuery cdsPay = new MysqlQuery(this);
        cdsPay.add("select * from  %s", "PaymentRecord");
        cdsPay.add("where CorpNo_='%s' and Remark_='(免费-自动缴费)'", corpNo);
        // The range runs from the first of the month to the first of the next month, which covers
        // the record written below at three hours past month start.
        cdsPay.add("and PayDate_ between '%s' and '%s'", payDate, payDate.inc(Datetime.DateType.Month, 1));
        cdsPay.open();
        if (!cdsPay.eof()) {
            cdsPay.first();
            while (!cdsPay.eof()) {
                cdsPay.delete();
            }
        }

        // Non-free plans get only the deletion, so switching a month from free to paid removes its
        // earlier free payment on rerun.
        if (free) {
            //添加一条免费的缴费记录
            //如果是测试版本,则缴费的天币为_ExpenseTcoin_
            //先获取是正式还是测试版本
            OurInfoEntity ourinfo = ourInfoList.get(corpNo).orElseThrow(() -> new CorpNotFindException(corpNo));

            // For test companies the free payment equals the month's actual expense instead of one
            // twelfth of the annual charge.
            if (ourinfo.getPaymentType_() == OurInfoEntity.PaymentTypeEnum.测试) {
                payTcoin = getExpenseTcoin(ym);
            }
            cdsPay.append();
            cdsPay.setValue("CorpNo_", corpNo);
            cdsPay.setValue("PayMoney_", 0);
            cdsPay.setValue("PayTcoin_", payTcoin);
            // Zero money but a Tcoin amount, so getIn counts it as income. For a paid-free plan
            // this offsets the platform fee booked for the month.
            cdsPay.setValue("PayType_", 4);
            cdsPay.setValue("PayProject_", 0);
            cdsPay.setValue("PayDate_", payDate.inc(Datetime.DateType.Hour, 3));
            cdsPay.setValue("Status_", 1);
            cdsPay.setValue("Remark_", "(免费-自动缴费)");
            cdsPay.setValue("AppUser_", this.getUserCode());
            cdsPay.setValue("AppDate_", new Datetime());
            cdsPay.setValue("UpdateUser_", this.getUserCode());
            cdsPay.setValue("UpdateDate_", new Datetime());
            cdsPay.post();
        }
    }
}
