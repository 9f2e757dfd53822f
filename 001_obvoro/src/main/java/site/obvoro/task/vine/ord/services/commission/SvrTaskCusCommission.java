/*
 * Works out each customer's yearly commission from sales and return documents, per company and per
 * current calendar year. execute reads every commission setting still in force and passes each
 * customer, rate and threshold to process. process keeps the customer's yearly total rows in
 * t_commission_cus_total. getAmountAndSaveDetail and appendDetail record each document in
 * t_commission_cus_detail and report only the amount that changed since the last run. The first
 * run of the year therefore sums everything from the first of January. Later runs add only what is
 * new or changed onto the open total row.
 */
package site.obvoro.task.vine.ord.services.commission;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;

@Description("客户佣金结算")
@Component
@Scope("prototype")
public class SvrTaskCusCommission extends CustomService {

    /**
     * Always returns true. Each customer setting row is handled in turn, and each one reads and
     * writes its own query objects.
     */
    public boolean execute() {
        String year = new Datetime().getYear();
        String yearBeginDate = year + "-01-01";

        // 取佣金设置中所有在有效期内的客户返点记录
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select distinct CusCode_,CusScale_,CusAmount_ from %s", "t_commission_cus_set");
        // Adding one day to EndDate_ keeps a setting active for the whole of its last day, not
        // only until that day's midnight.
        ds.add("where CorpNo_='%s' and date_add(EndDate_, interval 1 day)>=now()", getCorpNo());
        ds.open();
        while (ds.fetch()) {
            // 获取客户和返点点数
            String cusCode = ds.getString("CusCode_");
            double cusScale = ds.getDouble("CusScale_");
            double cusAmount = ds.getDouble("CusAmount_");

            // If DISTINCT returns the same customer with two rates or thresholds, process runs
            // once for each.
            process(cusCode, cusScale, cusAmount, year, yearBeginDate);
        }
        return true;
    }

    /**
     * Picks between two paths by whether a yearly total row already exists for the customer. The
     * first path adds only new or changed document amounts since the last run. The other starts a
     * fresh row and sums the year so far.
     */
    private void process(String cusCode, double cusScale, double cusAmount, String year, String yearBeginDate) {
        // 判断是否存在该客户的年度累计记录
        MysqlQuery dsTotal = new MysqlQuery(this);
        dsTotal.add("select * from %s", "t_commission_cus_total");
        dsTotal.add("where CorpNo_='%s' and Year_=%s and CusCode_='%s'", getCorpNo(), year, cusCode);
        dsTotal.open();
        // dsTotal.eof() is false, so at least one yearly row exists and this is not the first run
        // for the customer this year.
        if (!dsTotal.eof()) { // 第2次扫描到该客户
            // 取得最后一次单据日期
            int uid = 0;
            double totalSaleAmount = 0; // 累计销售金额
            boolean hasNotFinal = false; // 是否存在非结算单据
            // Starts as yesterday, then is overwritten by the LastDate_ of each row read, up to
            // and including the first non-final row. If every row is final, it ends as the last
            // row's date.
            String lastDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
            dsTotal.first();
            // Rows are read in query order. Only the SaleAmount_ of final rows seen before the
            // first non-final row adds to totalSaleAmount.
            while (dsTotal.fetch()) {
                lastDate = dsTotal.getFastDate("LastDate_").getDate();
                if (!dsTotal.getBoolean("Final_")) {
                    hasNotFinal = true;
                    uid = dsTotal.getInt("UID_");
                    break;
                }
                // 统计累计销售金额
                totalSaleAmount += dsTotal.getDouble("SaleAmount_");
            }
            // Every existing row is final, so a new open row is appended. Its UID_ links the
            // detail records created below.
            if (!hasNotFinal) { // 没有未结算单据
                appendTotal(cusCode, year, dsTotal);
                uid = dsTotal.getInt("UID_");
            }
            // 获取自最后日期以来的发货金额
            double amount = getAmountAndSaveDetail(uid, cusCode, cusScale, lastDate, false, year);
            dsTotal.first();
            // Every non-final row gets the new amount, including a row just added by appendTotal.
            while (dsTotal.fetch()) {
                if (!dsTotal.getBoolean("Final_")) {
                    double tAmount = dsTotal.getDouble("SaleAmount_") + amount;
                    dsTotal.edit();
                    dsTotal.setValue("SaleAmount_", tAmount);
                    // The threshold uses final plus open sales, but commission is paid only on the
                    // open part. For example, final 7000, open 2000 + new 1500 = 3500, threshold
                    // 10000, rate 0.03 gives 10500 ≥ 10000, so Amount_ = 105. Below the threshold,
                    // Amount_ keeps its earlier value.
                    if (tAmount + totalSaleAmount >= cusAmount) {
                        dsTotal.setValue("Amount_", Utils.roundTo(tAmount * cusScale, -2));
                        dsTotal.setValue("TAmount_", dsTotal.getDouble("Amount_") + dsTotal.getDouble("DiffAmount_"));
                    }
                    dsTotal.setValue("LastDate_", new Datetime());
                    dsTotal.post();
                }
            }
        } else { // 第一次扫描到该客户
            // First run for this customer this year. The new row starts at zeros and is posted
            // here so that UID_ can be read on the next line.
            appendTotal(cusCode, year, dsTotal);
            int uid = dsTotal.getInt("UID_");
            // 统计当年发货单金额
            double amount = getAmountAndSaveDetail(uid, cusCode, cusScale, yearBeginDate, true, year);
            dsTotal.edit();
            dsTotal.setValue("SaleAmount_", amount);
            // For example, threshold 10000, rate 0.03, sales 12000 gives Amount_ and TAmount_ =
            // 360. With sales of 8000, both stay at the 0 set by appendTotal.
            if (amount >= cusAmount) {
                dsTotal.setValue("Amount_", Utils.roundTo(amount * cusScale, -2));
                dsTotal.setValue("TAmount_", Utils.roundTo(amount * cusScale, -2));
            }
            dsTotal.setValue("LastDate_", new Datetime());
            dsTotal.post();
        }
    }

    /**
     * Appends and posts a zeroed, non-final yearly row. Afterwards the cursor stays on the new
     * row, which the callers read and edit.
     */
    private void appendTotal(String cusCode, String year, MysqlQuery dsTotal) {
        dsTotal.append();
        dsTotal.setValue("CorpNo_", getCorpNo());
        dsTotal.setValue("Year_", year);
        dsTotal.setValue("CusCode_", cusCode);
        dsTotal.setValue("SaleAmount_", 0);
        dsTotal.setValue("Amount_", 0);
        dsTotal.setValue("DiffAmount_", 0);
        dsTotal.setValue("TAmount_", 0);
        dsTotal.setValue("Final_", false);
        dsTotal.setValue("LastDate_", new Datetime());
        dsTotal.setValue("UpdateUser_", getUserCode());
        dsTotal.setValue("UpdateDate_", new Datetime());
        dsTotal.setValue("AppUser_", getUserCode());
        dsTotal.setValue("AppDate_", new Datetime());
        dsTotal.post();
    }

    /**
     * Returns the net change in qualifying document amounts, with sales added and AG returns
     * subtracted. The amount per document comes from appendDetail, so a document already recorded
     * adds only its difference.
     */
    private double getAmountAndSaveDetail(int cusUid, String cusCode, double cusScale, String beginDate,
                                          boolean isFirst, String year) {
        double amount = 0;
        MysqlQuery dsBC = new MysqlQuery(this);
        dsBC.add("select b.TBNo_,sum(b.OriAmount_) as Amount_,h.TBDate_,h.Status_ from %s h", "TranB1H");
        dsBC.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        dsBC.add("where h.CorpNo_='%s' and h.CusCode_='%s'", getCorpNo(), cusCode);
        // Documents are picked by last update date, from beginDate through today, not by document
        // date.
        dsBC.add("and h.UpdateDate_ between '%s' and '%s'", beginDate, new Datetime().getDate());
        // Lines marked Exclude_=1 in t_commission_part are left out of the sum.
        dsBC.add("and not exists(select * from %s where CorpNo_='%s' and TBNo_=b.TBNo_ and it_=b.It_ and Exclude_=1)", "t_commission_part", getCorpNo());
        dsBC.add("group by b.TBNo_");
        dsBC.open();
        while (dsBC.fetch()) {
            String tbNo = dsBC.getString("TBNo_");
            double bcAmount = dsBC.getDouble("Amount_");
            String tbDate = dsBC.getFastDate("TBDate_").getDate();
            int status = dsBC.getInt("Status_");
            amount += appendDetail(cusCode, cusUid, cusScale, tbNo, bcAmount, year, tbDate, status);
        }

        MysqlQuery dsAG = new MysqlQuery(this);
        dsAG.add("select b.TBNo_,sum(b.OriAmount_) as Amount_,h.TBDate_,h.Status_ from %s h", "TranB2H");
        dsAG.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        dsAG.add("where h.CorpNo_='%s' and h.CusCode_='%s' and h.TB_='%s'", getCorpNo(), cusCode, TBType.AG.name());
        dsAG.add("and h.UpdateDate_ between '%s' and '%s'", beginDate, new Datetime().getDate());
        dsAG.add("group by b.TBNo_");
        dsAG.open();
        while (dsAG.fetch()) {
            String tbNo = dsAG.getString("TBNo_");
            double agAmount = dsAG.getDouble("Amount_");
            String tbDate = dsAG.getFastDate("TBDate_").getDate();
            int status = dsAG.getInt("Status_");
            // Return amounts are negated, so a return of 400 lowers the result by 400.
            amount += appendDetail(cusCode, cusUid, cusScale, tbNo, -agAmount, year, tbDate, status);
        }
        // 以下处理容易产生抵消的单据，如：非第一次扫描，则需要考虑是否存在作废单据
        if (!isFirst) {
            // 取近期更新过的商品设置所涉及的单号，然后重新统计金额
            MysqlQuery ds = new MysqlQuery(this);
            // Finds this customer's sales documents whose part settings were updated from
            // yesterday to today. The sum is rebuilt without excluded lines, which can change an
            // amount that was already recorded.
            ds.add("select distinct TBNo_ from %s", "t_commission_part");
            ds.add("where CorpNo_='%s' and UpdateDate_ between '%s' and '%s'",
                    getCorpNo(), new Datetime().inc(Datetime.DateType.Day, -1).getDate(), new Datetime().getDate());
            ds.add("and TBNo_ in (select TBNo_ from %s where CorpNo_='%s' and CusCode_='%s')", "TranB1H", getCorpNo(), cusCode);
            ds.open();
            while (ds.fetch()) {
                String tbNo = ds.getString("TBNo_");
                // 获取单据金额
                dsBC.clear();
                dsBC.add("select sum(b.OriAmount_) as Amount_,h.TBDate_,h.Status_ from %s b", "TranB1B");
                dsBC.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
                dsBC.add("where b.CorpNo_='%s' and b.TBNo_='%s'", getCorpNo(), tbNo);
                dsBC.add("and not exists(select * from %s where CorpNo_='%s' and TBNo_=b.TBNo_ and it_=b.It_ and Exclude_=1)", "t_commission_part", getCorpNo());
                dsBC.open();
                if (!dsBC.eof()) {
                    double oriAmount = dsBC.getDouble("Amount_");
                    int status = dsBC.getInt("Status_");
                    String tbDate = dsBC.getFastDate("TBDate_").getDate();
                    double diffAmount = appendDetail(cusCode, cusUid, cusScale, tbNo, oriAmount, year, tbDate, status);
                    // The difference counts only for documents with status 1. For any other
                    // status, appendDetail returns 0.
                    if (status == 1) {
                        amount += diffAmount;
                    }
                }
            }
        }
        return amount;
    }

    /**
     * Keeps one detail row per document and returns how much the caller's total should change. A
     * new document with status 1 returns its full amount. A recorded document with status 1
     * returns new minus old, for example 650 − 500 = 150. In every other case it returns 0.
     */
    private double appendDetail(String cusCode, int cusUid, double cusScale, String tbNo, double amount, String year, String tbDate, int status) {
        double detailAmount = 0;
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_commission_cus_detail");
        ds.add("where CorpNo_='%s' and TBNo_='%s'", getCorpNo(), tbNo);
        ds.open();
        if (ds.eof()) {
            // A document not yet recorded and not at status 1 leaves no row and adds nothing.
            if (status == 1) { // 未生效的金额不保留记录
                ds.append();
                ds.setValue("CorpNo_", getCorpNo());
                ds.setValue("Year_", year);
                ds.setValue("CusUID_", cusUid);
                ds.setValue("CusCode_", cusCode);
                ds.setValue("TBDate_", tbDate);
                ds.setValue("TBNo_", tbNo);
                ds.setValue("TB_", Utils.copy(tbNo, 1, 2));
                ds.setValue("TAmount_", amount);
                ds.setValue("CusScale_", cusScale);
                ds.setValue("Amount_", Utils.roundTo(amount * cusScale, -2));
                ds.post();
                detailAmount = amount;
            }
        } else {
            if (status == 1) {
                // 只返回与原记录的差额
                detailAmount = amount - ds.getDouble("TAmount_");
                ds.edit();
                ds.setValue("CusScale_", cusScale);
                ds.setValue("TAmount_", amount);
                ds.setValue("Amount_", Utils.roundTo(amount * cusScale, -2));
                ds.post();
            } else {
                // The row is removed, and 0 is returned for this document.
                ds.delete(); // 该单据失效，需要清除原有记录
            }
        }
        return detailAmount;
    }
}
