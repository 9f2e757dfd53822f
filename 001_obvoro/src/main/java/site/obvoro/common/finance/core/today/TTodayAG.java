/*
 * Books final AG and AI documents from TranB2H into day totals and matching detail rows. A
 * PayType_ of 0 sends the whole amount to 200. Any other PayType_ splits it into cash (200), bank
 * (saveByBank, keyed by BankName_), the FastCorpNo_ channel (saveByFast) and a remainder. The
 * remainder goes to 110 when positive and to 150 otherwise. Every row also adds its negated
 * TOriAmount_ to 100 and its Profit_ to 120, and getDetail recomputes the same split per row.
 */
package site.obvoro.common.finance.core.today;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Variant;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.admin.services.options.user.HideHistory;
import site.obvoro.common.admin.other.exception.WorkingException;

public class TTodayAG extends TTodayBase {

    @Override
    public void executeAppend() {
        cdsTotal.field = "AGAmount_";

        MysqlQuery cdsSrc = new MysqlQuery(this);
        // All columns are read because the split needs PayType_, CashAmount_, BankAmount_,
        // BankName_, FastAmount_, FastCorpNo_ and Profit_; only tbDateFrom is covered.
        cdsSrc.add("select * from %s where CorpNo_='%s' and TBDate_='%s' and TB_ in ('AG', 'AI') and Final_=1",
                "TranB2H", getCorpNo(), tbDateFrom);
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsSrc.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsSrc.open();
        while (cdsSrc.fetch()) {
            if (cdsSrc.getInt("PayType_") == 0) {
                cdsTotal.append(200, "", "现金收支", -cdsSrc.getDouble("TOriAmount_"));
            } else {
                // Zero-valued parts are skipped, so no empty cash, bank or channel entries are
                // created.
                if (cdsSrc.getDouble("CashAmount_") != 0) {
                    cdsTotal.append(200, "", "现金收支", -cdsSrc.getDouble("CashAmount_"));
                }

                if (cdsSrc.getDouble("BankAmount_") != 0) {
                    String bankCode = cdsSrc.getString("BankName_");
                    saveByBank(bankCode, -cdsSrc.getDouble("BankAmount_"));
                }

                if (cdsSrc.getDouble("FastAmount_") != 0) {
                    String payTypeCode = cdsSrc.getString("FastCorpNo_");
                    saveByFast(payTypeCode, -cdsSrc.getDouble("FastAmount_"));
                }

                // The remainder is the part not settled by cash, bank or the channel. For example,
                // TOriAmount_ 1000 with cash 300, bank 200 and channel 0 gives 500, which is
                // booked to 110 as -500. With cash 1200 instead, it gives -200, booked to 150 as
                // +200.
                double amount = cdsSrc.getDouble("TOriAmount_") - cdsSrc.getDouble("CashAmount_")
                        - cdsSrc.getDouble("BankAmount_") - cdsSrc.getDouble("FastAmount_");
                if (amount > 0) {
                    cdsTotal.append(110, "", "应收账款", -amount);
                } else {
                    cdsTotal.append(150, "", "预收账款", -amount);
                }
            }
            cdsTotal.append(100, "", "销售金额", -cdsSrc.getDouble("TOriAmount_"));
            cdsTotal.append(120, "", "销售毛利", cdsSrc.getDouble("Profit_"));

        }

    }

    @Override
    public void getDetail(TTodayDetailRecord record, int objType, String objCode)
            throws WorkingException, ServiceExecuteException {

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select TB_,TBNo_,TBDate_,PayType_,TOriAmount_,CashAmount_,BankName_,BankAmount_,");
        cdsTmp.add("FastCorpNo_,FastAmount_,Profit_,Remark_,PayRemark_,CusCode_,BillNo_");
        cdsTmp.add("from %s", "TranB2H");
        cdsTmp.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and TB_ in('AG', 'AI') and Final_=1",
                getCorpNo(), tbDateFrom, tbDateTo);
        // 隐藏 几天前 的单据
        Variant ADay = new Variant();
        if (HideHistory.isHideHistoryData(this, ADay)) {
            cdsTmp.add("and TBDate_>='%s'", new FastDate().inc(Datetime.DateType.Day, -ADay.getInt()).toString());
        }
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            double amount = 0;
            if (cdsTmp.getInt("PayType_") == 0) {
                // A PayType_ 0 row contributes only to 200 inside this branch; the switch after it
                // can still add the row to 100 or 120.
                if (objType == 200) {
                    record.append(cdsTmp, -cdsTmp.getDouble("TOriAmount_"));
                }
            } else {
                switch (objType) {
                    case 110:
                        amount = cdsTmp.getDouble("TOriAmount_") - cdsTmp.getDouble("CashAmount_")
                                - cdsTmp.getDouble("BankAmount_") - cdsTmp.getDouble("FastAmount_");
                        if (amount > 0) {
                            record.append(cdsTmp, -amount);
                        }
                        break;
                    case 150:
                        amount = cdsTmp.getDouble("TOriAmount_") - cdsTmp.getDouble("CashAmount_")
                                - cdsTmp.getDouble("BankAmount_") - cdsTmp.getDouble("FastAmount_");

                        // Strictly negative only, so a zero remainder adds no detail row even
                        // though executeAppend books it to 150.
                        if (amount < 0) {
                            record.append(cdsTmp, -amount);
                        }
                        break;
                    case 200:
                        // Appended even when CashAmount_ is zero, whereas the totals skip zero
                        // cash.
                        record.append(cdsTmp, -cdsTmp.getDouble("CashAmount_"));
                        break;
                    case 210:
                        // objCode selects one bank, the same value saveByBank receives as its key.
                        if (cdsTmp.getString("BankName_").equals(objCode)) {
                            record.append(cdsTmp, -cdsTmp.getDouble("BankAmount_"));
                        }
                        break;
                    case 220:
                        if (cdsTmp.getString("FastCorpNo_").equals(objCode)) {
                            record.append(cdsTmp, -cdsTmp.getDouble("FastAmount_"));
                        }
                        break;
                    default:
                        break;
                }
            }
            // Runs for every row after the PayType_ branch, mirroring the two entries
            // executeAppend adds unconditionally.
            switch (objType) {
                case 100:
                    record.append(cdsTmp, -cdsTmp.getDouble("TOriAmount_"));
                    break;
                case 120:
                    record.append(cdsTmp, cdsTmp.getDouble("Profit_"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getTBName() {
        return "销售退货单";
    }
}
