/*
 * Computes the same figures as the sales-bill calculator, but for retail bills: TranB2H rows with
 * TB_ set to BE and Final_=1. executeAppend reads only the day tbDateFrom. It splits each bill
 * into cash, bank, collected, receivable or prepaid entries on the shared cdsTotal, then adds the
 * sale total and the profit. getDetail lists, for one objType and objCode, the individual bills
 * between tbDateFrom and tbDateTo behind such an entry. The summary passes Profit_ through
 * Utils.roundTo with -4, while getDetail appends the raw Profit_ value.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

public class TTodayBE extends TTodayBase {

    @Override
    public void executeAppend() {
        // Must be set before the first append, so that these entries go under BEAmount_ rather
        // than another bill type's name.
        cdsTotal.field = "BEAmount_";
        // 计算零售单今日收支
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TBNo_,PayType_,TOriAmount_,CashAmount_,BankName_,BankAmount_,FastCorpNo_,FastAmount_,");
        cdsTmp.add("Profit_,CusCode_,BillNo_ from %s", "TranB2H");
        // TranB2H can hold other bill types, so the TB_ filter keeps only retail bills.
        cdsTmp.add("where CorpNo_='%s' and TBDate_='%s' and TB_='%s' and Final_=1", getCorpNo(), tbDateFrom,
                TBType.BE.name());
        // 隐藏历史数据时限制日期范围
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            // Same hide-history bound as in the other calculators: no bill older than today minus
            // the ADay day count is read.
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        // 循环记录
        while (cdsTmp.fetch()) {
            // 记录应收现金流
            if (cdsTmp.getInt("PayType_") == 0) {
                // Cash-paid retail bills put their full total into cash, with no receivable part.
                cdsTotal.append(TOT_CASH, "", "现金收支", cdsTmp.getDouble("TOriAmount_")); // 现金收支
            } else {
                // Each payment part is recorded only when it is non-zero, so a bill paid only by
                // bank creates no cash entry.
                if (cdsTmp.getDouble("CashAmount_") != 0)
                    cdsTotal.append(TOT_CASH, "", "现金收支", cdsTmp.getDouble("CashAmount_")); // 现金收支
                if (cdsTmp.getDouble("BankAmount_") != 0)
                    saveByBank(cdsTmp.getString("BankName_"), cdsTmp.getDouble("BankAmount_")); // 银行收支
                if (cdsTmp.getDouble("FastAmount_") != 0)
                    saveByFast(cdsTmp.getString("FastCorpNo_"), cdsTmp.getDouble("FastAmount_"));// 代收款项

                // 应收款项
                double BEAmount = cdsTmp.getDouble("TOriAmount_") - cdsTmp.getDouble("CashAmount_")
                        - cdsTmp.getDouble("BankAmount_") - cdsTmp.getDouble("FastAmount_");
                // Example: total 80, cash 50, bank 0, collected 20 leave 10 receivable. A customer
                // who overpays by 5 leaves -5, which goes to prepaid, and so does an exact 0.
                if (BEAmount > 0)
                    cdsTotal.append(TOT_AR_PAID, "", "应收账款", BEAmount);
                else
                    cdsTotal.append(TOT_AR_PREPAID, "", "预收账款", BEAmount); // 预收款项
            }
            // 记录 销售应收款项
            cdsTotal.append(TOT_AR_TOTAL, "", "销售金额", cdsTmp.getDouble("TOriAmount_"));
            // 记录 销售毛利款项
            cdsTotal.append(TOT_PROFIT, "", "销售毛利", Utils.roundTo(cdsTmp.getDouble("Profit_"), -4));
        }
    }

    @Override
    public void getDetail(TTodayDetailRecord detail, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {
        // 计算零售单今日收支
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // PayRemark_ and Remark_ are selected so that TTodayDetailRecord.append can copy them,
        // because it copies them only when the columns exist.
        cdsTmp.add("select TB_,TBNo_,PayType_,TOriAmount_,CashAmount_,BankName_,BankAmount_,FastCorpNo_,FastAmount_,");
        cdsTmp.add("TBDate_,Profit_,Remark_,PayRemark_,CusCode_,BillNo_");
        cdsTmp.add("from %s", "TranB2H");
        // Range query over both dates, still limited to final BE bills.
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and TB_='%s' and Final_=1", getCorpNo(),
                tbDateFrom, tbDateTo, TBType.BE.name());
        // 隐藏历史数据时限制日期范围
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        // 循环记录
        while (cdsTmp.fetch()) {
            // 现金流
            if (cdsTmp.getInt("PayType_") == 0) {
                // 现金收支
                if (objType == TOT_CASH) {
                    // Only a cash request lists a cash-paid bill; bank, collection and receivable
                    // lines never include it.
                    detail.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
                }

            } else {
                // 应收款项
                double BEAmount = 0;
                switch (objType) {
                case TOT_AR_PAID:
                    // Recomputes the remainder for each bill; only positive remainders belong to
                    // receivables.
                    BEAmount = cdsTmp.getDouble("TOriAmount_") - cdsTmp.getDouble("CashAmount_")
                            - cdsTmp.getDouble("BankAmount_") - cdsTmp.getDouble("FastAmount_");
                    if (BEAmount > 0)
                        detail.append(cdsTmp, BEAmount);
                    break;
                // 预收款项
                case TOT_AR_PREPAID:
                    BEAmount = cdsTmp.getDouble("TOriAmount_") - cdsTmp.getDouble("CashAmount_")
                            - cdsTmp.getDouble("BankAmount_") - cdsTmp.getDouble("FastAmount_");
                    // Only negative remainders are listed as prepaid, so a zero remainder gives no
                    // line.
                    if (BEAmount < 0)
                        detail.append(cdsTmp, BEAmount);
                    break;
                // 现金收支
                case TOT_CASH:
                    // Lists the cash part of a mixed-payment bill; zero cash parts are dropped
                    // later by append.
                    detail.append(cdsTmp, cdsTmp.getDouble("CashAmount_"));
                    break;
                // 银行收支
                case TOT_BANK:
                    // Matches the bank by name against objCode, the same value saveByBank gives as
                    // the summary entry's code.
                    if (cdsTmp.getString("BankName_").equals(objCode)) {
                        detail.append(cdsTmp, cdsTmp.getDouble("BankAmount_"));
                    }
                    break;
                // 代收款项
                case TOT_FAST:
                    // FastCorpNo_ must equal objCode, the code that saveByFast gave the collection
                    // entry.
                    if (cdsTmp.getString("FastCorpNo_").equals(objCode)) {
                        detail.append(cdsTmp, cdsTmp.getDouble("FastAmount_"));
                    }

                    break;
                }
            }

            // 记录 销售应收款项/记录 销售毛利款项
            switch (objType) {
            // The sale total applies to every bill whatever its payment type.
            case TOT_AR_TOTAL:
                detail.append(cdsTmp, cdsTmp.getDouble("TOriAmount_"));
                break;
            // Unrounded Profit_ is listed here, so these lines can differ slightly from the
            // rounded summary profit.
            case TOT_PROFIT:
                detail.append(cdsTmp, cdsTmp.getDouble("Profit_"));
                break;
            }
        }
    }

    @Override
    public String getTBName() {
        return "零售单";
    }

}
