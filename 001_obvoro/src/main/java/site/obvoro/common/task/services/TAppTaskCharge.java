/*
 * Builds a company's monthly billing for the month in the YM_ head field. It picks the charge
 * standard in force, rewrites that month's generated expense rows, and records an automatic
 * payment for free accounts. It then refreshes the PadPayment_ total and writes or updates the
 * CheckoutRecord row with opening, paid-in, spent and closing balances plus the next payment
 * month. autoMakeCharging drives the sequence, and each private helper reads or writes one table
 * for getCorpNo(). Order matters: expense rows and the free payment must be posted before
 * appendCheckoutRecord, because its totals are read back from ExpenseRecord and PaymentRecord.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.bo.CorpNotFindException;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.WorkingException;

@Component
@Scope("prototype")
public class TAppTaskCharge extends CustomService {

    /**
     * Running this again for the same month replaces earlier results instead of adding to them:
     * generated expense rows and free payments are deleted first, and the checkout row is edited
     * when it already exists.
     */
    public boolean autoMakeCharging() throws ParseException, WorkingException, ServiceExecuteException, DataQueryException, CorpNotFindException {
        String ym = dataIn().head().getString("YM_");

        BuildQuery chargeQuery = new BuildQuery(this);
        chargeQuery.add("select * from %s", "Charges");
        chargeQuery.byField("CorpNo_", getCorpNo());
        // Only standards whose StartYM_ is not after the billed month qualify; with the descending
        // order and a maximum of one row, the latest of them wins, e.g. standards starting in
        // January and July, billed for May, give the January one.
        chargeQuery.byParam(String.format("StartYM_<=%s ", new Datetime(ym).getYearMonth()));
        chargeQuery.setOrderText("order by StartYM_ desc");
        chargeQuery.setMaximum(1);

        //取得最后一条符合条件的收费标准
        MysqlQuery chargeDs = chargeQuery.open();

        if (chargeDs.eof()) {
            throw new DataQueryException("收费标准未登记，请联系客服进行处理");
        }
        // Tcoin_ is treated as a yearly amount, so both the platform fee row and the free payment
        // use Tcoin_/12, e.g. 1200 gives 100 for the month.
        boolean free = chargeDs.getBoolean("Free_");

        BuildQuery expenseQuery = new BuildQuery(this);
        expenseQuery.byField("CorpNo_", getCorpNo());
        // Selects status-1, RecordType_ 0 rows dated inside the month; the same dataset is reused
        // by appendexpense to append the new rows, so it must be opened before anything is
        // written.
        expenseQuery.byBetween("ExpenseDate_", new Datetime(ym).toMonthBof().toDayStart(), new Datetime(ym).toMonthEof());
        expenseQuery.byField("Status_", 1);
        expenseQuery.byField("RecordType_", 0);
        expenseQuery.add("select * from %s", "ExpenseRecord");
        MysqlQuery expenseDs = expenseQuery.open();
        if (!expenseDs.eof()) {
            expenseDs.first();
            // The loop relies on delete() leaving the cursor on the following row until the
            // dataset is exhausted.
            while (!expenseDs.eof()) {
                //删除该账套当月费用管理记录
                expenseDs.delete();
            }
        }

        //写入：费用管理-平台使用费
        appendexpense(expenseDs, 0, chargeDs.getDouble("Tcoin_") / 12, "平台使用费", ym);

        // 短信按条记录费用
        BuildQuery msgQuery = new BuildQuery(this);
        // Counts SendMsg rows for the month and charges 0.06 each, e.g. 150 messages give 9.0; a
        // month with no messages gives 0, which appendexpense skips.
        msgQuery.byField("CorpNo_", this.getCorpNo());
        msgQuery.byBetween("TBDate_", new Datetime(ym).toMonthBof().toDayStart(), new Datetime(ym).toMonthEof());
        msgQuery.add("select count(*) as Count_ from %s", "SendMsg");

        MysqlQuery msgDs = msgQuery.open();
        appendexpense(expenseDs, 2, msgDs.getDouble("Count_") * 0.06, "短信汇总", ym);

        //写入：费用管理-其他费用
        BuildQuery vipQuery = new BuildQuery(this);
        vipQuery.byField("CorpNo_", this.getCorpNo());
        vipQuery.byBetween("Date_", new Datetime(ym).toMonthBof(), new Datetime(ym).toMonthEof());
        vipQuery.byField("Type_", 2);
        // ifnull turns a month without matching VIPPayTB rows into 0, so no expense row is written
        // for it.
        vipQuery.add("select ifnull(sum(Amount_),0) as Amount_ from %s", "VIPPayTB");
        MysqlQuery vipDs = vipQuery.open();
        appendexpense(expenseDs, 3, vipDs.getDouble("Amount_"), "其他费用汇总", ym);

        //自动缴费
        freePayment(getCorpNo(), free, chargeDs.getDouble("Tcoin_")/12, ym);

        padPayment(getCorpNo(), ym);

        //写入：出账记录
        appendCheckoutRecord(ym, chargeDs.getString("StartYM_"), chargeDs.getDouble("Tcoin_"), free);
        return true;
    }

    private void padPayment(String corpNo, String ym) {
        Datetime inputM = new Datetime();
        // Returns without writing unless ym equals the current year-month, so billing an older
        // month leaves PadPayment_ untouched.
        if(!inputM.getYearMonth().equals(ym))
            return;

        MysqlQuery cdsPay = new MysqlQuery(this);
        // Sums every status-1 PayType_ 5 payment the company has, with no date limit, and stores
        // the total on its book info row.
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

    /**
     * 写入出账记录
     *
     * @param ym        出账年月
     * @param chargeYM  收费标准的开始年月
     * @param free      是否为免费账套
     * @throws ParseException
     */
    private void appendCheckoutRecord(String ym, String chargeYM, double tcoin, boolean free) throws ParseException {
        BuildQuery checkoutQuery = new BuildQuery(this);
        checkoutQuery.byField("CorpNo_", getCorpNo());
        checkoutQuery.byField("CheckOutYM_", ym);
        checkoutQuery.add("select * from %s", "CheckoutRecord");
        MysqlQuery checkoutDs = checkoutQuery.open();
        // A new row is created the first time a month is billed; otherwise the existing row is
        // overwritten, so Remark_ is only set on insert.
        if (checkoutDs.eof()) {
            checkoutDs.append();
            checkoutDs.setValue("CorpNo_", getCorpNo());
            checkoutDs.setValue("CheckOutYM_", ym);
            checkoutDs.setValue("Remark_", "");
        } else {
            checkoutDs.edit();
        }
        checkoutDs.setValue("Tcoin_", tcoin);
        checkoutDs.setValue("CharsgeYM_", chargeYM);
        checkoutDs.setValue("Free_", free);

        // 期初余额：上月期末余额
        checkoutDs.setValue("InitAmount_", getInit(ym));

        // 本月缴费
        checkoutDs.setValue("InAmount_", getIn(ym));

        // 本月费用汇总
        checkoutDs.setValue("OutAmount_", getExpenseTcoin(ym));

        // 期末余额 = 期初余额 + 本月缴费 - 本月费用
        double endAmount = checkoutDs.getDouble("InitAmount_") + checkoutDs.getDouble("InAmount_") - checkoutDs.getDouble("OutAmount_");
        // Values within 0.1 of zero are stored as 0, e.g. 0.05 or -0.08 become 0, so
        // floating-point leftovers do not show as tiny balances.
        checkoutDs.setValue("EndAmount_",
                (endAmount < 0.1 && endAmount > -0.1) ? 0 : endAmount);

        // The monthly fee is truncated, not rounded, to three decimals; going through
        // Double.toString keeps the digits as printed, e.g. 1000/12 = 83.3333... becomes 83.333.
        BigDecimal bigTcoin = new BigDecimal(Double.toString(tcoin / 12));
        double monthlyTcoin = bigTcoin.setScale(3, RoundingMode.FLOOR).doubleValue(); // 月金额

        // The next payment month starts at the billed month and only moves forward in two cases: a
        // balance under 1 in absolute value with a non-zero fee moves it one month, and a balance
        // that covers at least the monthly fee less 1 moves it further. Otherwise, e.g. a balance
        // of 50 against a monthly fee of 100, payment is due in the billed month itself.
        Datetime paymentDate = new Datetime(ym);

        // 计算下次缴费年月
        if (Math.abs(checkoutDs.getDouble("EndAmount_")) < 1 && tcoin != 0) {
            // 帐户余额 < 1
            paymentDate = paymentDate.inc(Datetime.DateType.Month, 1);
        } else if (monthlyTcoin - checkoutDs.getDouble("EndAmount_") < 1) {
            // With a zero fee the condition above reduces to a balance greater than -1; payment is
            // then due from the earliest standard that charges anything, or the next month if
            // there is none.
            if (tcoin == 0) { // 收费金额为0
                // 查找最早一条收费金额大于0的收费标准
                BuildQuery startQuery = new BuildQuery(this);
                startQuery.add("select StartYM_ from %s", "Charges");
                startQuery.byField("CorpNo_", getCorpNo());
                startQuery.byParam("Tcoin_>0");
                startQuery.setOrderText("order by StartYM_ asc");
                startQuery.setMaximum(1);
                startQuery.open();
                if (!startQuery.dataSet().eof())
                    paymentDate = new Datetime(startQuery.dataSet().getString("StartYM_"));
                else
                    paymentDate = paymentDate.inc(Datetime.DateType.Month, 1);
            } else {
                // Months ahead = balance / monthly fee, truncated to three decimals, rounded up,
                // plus one: e.g. a balance of 250 and a monthly fee of 100 give 2.5, then 3, so
                // payment is due four months after the billed month.
                BigDecimal bigMonth = new BigDecimal(Double.toString(checkoutDs.getDouble("EndAmount_") / monthlyTcoin));
                double addMonth = bigMonth.setScale(3, RoundingMode.FLOOR).doubleValue();
                paymentDate = paymentDate
                        .inc(Datetime.DateType.Month, Utils.ceil(addMonth) + 1);
            }
        }
        checkoutDs.setValue("PaymentDate_", paymentDate.getYearMonth());
        checkoutDs.post();
    }

    /**
     * Sums status-1 payments dated within the month, including the free payment posted by
     * freePayment earlier in the same run.
     */
    private double getIn(String ym) throws ParseException {
        double result = 0;

        BuildQuery query = new BuildQuery(this);
        query.byField("CorpNo_", this.getCorpNo());
        query.byBetween("PayDate_", new Datetime(ym).toMonthBof(), new Datetime(ym).toMonthEof());
        query.byField("Status_", 1);
        query.add("select sum(PayTcoin_) as PayTcoin_ from %s", "PaymentRecord");
        MysqlQuery ds = query.open();
        if (!ds.eof())
            result = ds.getDouble("PayTcoin_");

        return result;
    }

    private double getInit(String ym) throws ParseException {
        double result = 0;

        // The opening balance is the previous month's EndAmount_, e.g. billing March reads
        // February's checkout row; with no such row it stays 0.
        String lastym = new Datetime(ym).inc(Datetime.DateType.Month, -1).toMonthBof().getYearMonth();

        BuildQuery query = new BuildQuery(this);
        query.byField("CorpNo_", getCorpNo());
        query.byField("CheckOutYM_", lastym);
        query.add("select * from %s", "CheckoutRecord");
        MysqlQuery ds = query.open();
        if (!ds.eof())
            result = ds.getDouble("EndAmount_");

        return result;
    }

    private double getExpenseTcoin(String ym) throws ParseException {

        BuildQuery query = new BuildQuery(this);
        query.byField("CorpNo_", getCorpNo());
        // Counts every status-1 expense in the month, not only the RecordType_ 0 rows this task
        // writes, so other expense rows for the month are included.
        query.byBetween("ExpenseDate_", new Datetime(ym).toMonthBof(), new Datetime(ym).toMonthEof());
        query.byField("Status_", 1);
        query.add("select sum(ExpenseTcoin_) as ExpenseTcoin_ from %s", "ExpenseRecord");

        MysqlQuery ds = query.open();

        return ds.getDouble("ExpenseTcoin_");

    }

    /*
     * 写入费用清单,project,amount,remark,ym
     */
    private void appendexpense(MysqlQuery expenseDs, int project, double amount, String remark, String ym) throws ParseException {
        // Zero amounts add no row. Rows are dated at the month end, inside the range the next run
        // deletes, so a rerun replaces them.
        if (amount != 0) {
            expenseDs.append();
            expenseDs.setValue("CorpNo_", getCorpNo());
            expenseDs.setValue("ExpenseProject_", project);
            expenseDs.setValue("ExpenseTcoin_", amount);
            expenseDs.setValue("RecordType_", 0);
            expenseDs.setValue("Remark_", remark);
            expenseDs.setValue("Status_", 1);
            expenseDs.setValue("ExpenseDate_", new Datetime(ym).toMonthEof());
            expenseDs.setValue("AppUser_", this.getSession().getUserName());
            expenseDs.setValue("AppDate_", new Datetime());
            expenseDs.setValue("UpdateUser_", this.getSession().getUserName());
            expenseDs.setValue("UpdateDate_", new Datetime());
            expenseDs.post();
        }
    }

    public boolean createMonthlyOrderRecord() throws ServiceExecuteException {
        // Asks the central admin service to create the menu record for this company; isOkElseThrow
        // turns a failed reply into an exception instead of returning false.
        return AdminServices.TAppOrderMenu.createCusMenuRecord.callRemote(new CenterToken(this),
                DataRow.of("CorpNo_", this.getCorpNo())).isOkElseThrow();
    }

    /*
     * 免费：点券支付
     *
     * @param corpNo
     * @param free
     * @param payTcoin
     * @param ym
     * @throws ParseException
     * @throws WorkingException
     * @throws ServiceExecuteException
     */
    private void freePayment(String corpNo, boolean free, double payTcoin, String ym) throws ParseException, WorkingException, ServiceExecuteException, CorpNotFindException {
        // The cleanup window runs from the month's first day to the first day of the next month,
        // and the inserted PayDate_ is three hours into the month, so each run first removes the
        // previous run's free payment for that month.
        Datetime payDate = new Datetime(ym).toMonthBof();

        MysqlQuery cdsPay = new MysqlQuery(this);
        cdsPay.add("select * from  %s", "PaymentRecord");
        cdsPay.add("where CorpNo_='%s' and Remark_='(免费-自动缴费)'", corpNo);
        cdsPay.add("and PayDate_ between '%s' and '%s'", payDate, payDate.inc(Datetime.DateType.Month, 1));
        cdsPay.open();
        if (!cdsPay.eof()) {
            // 先删除之前生成的记录
            while (cdsPay.fetch()) {
                cdsPay.delete();
            }
        }
        if (free) {
            // 免费账套自动缴费，测试账套按当月费用缴纳
            OurInfoEntity ourinfo = OurInfoList.get(corpNo)
                    .orElseThrow(() -> new CorpNotFindException(corpNo));
            // Accounts of payment type 测试 pay exactly the month's expense total instead of the
            // monthly fee; that total already includes the rows appended earlier in
            // autoMakeCharging.
            if (ourinfo.getPaymentType_() == OurInfoEntity.PaymentTypeEnum.测试) {
                payTcoin = getExpenseTcoin(ym);
            }
            cdsPay.append();
            cdsPay.setValue("CorpNo_", corpNo);
            cdsPay.setValue("PayMoney_", 0);
            cdsPay.setValue("PayTcoin_", payTcoin);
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
