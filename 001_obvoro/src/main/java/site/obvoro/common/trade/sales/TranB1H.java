/*
 * Reads the company's final sales headers in the period and turns each one into finance entries:
 * credit-line usage, cash and bank receipts, and receivable amounts. A header counts as history
 * when BillNo_ contains its customer code. This decides whether receipts are posted and whether
 * paid amounts offset the credit line and the receivable. open must run before output, which
 * clears the rows afterwards.
 */
package site.obvoro.common.trade.sales;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.finance.services.CreditLineData;

public class TranB1H implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage manage) {
        ds = new MysqlQuery(manage);
        ds.add("select TB_,TBDate_,CusCode_,FastCorpNo_,TBNo_,PayType_,Currency_,Tax_,BillNo_,");
        ds.add("TOriAmount_,BoxAmount_,Amount_,CashAmount_,BankName_,BankAmount_,FastAmount_,FastCorpNo_");
        ds.add("from %s", "TranB1H");
        // Only final headers are read.
        ds.add("where CorpNo_=N'%s' and Final_=1", manage.getCorpNo());
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", manage.getDateFrom(), manage.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", manage.getDateFrom());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList list) throws WorkingException {
        while (ds.fetch()) {
            String tb = ds.getString("TB_");
            int payType = ds.getInt("PayType_");
            String billNo = ds.getString("BillNo_");
            // An empty BillNo_ is never history; otherwise the header is history only when BillNo_
            // contains CusCode_.
            boolean isHistory = !Utils.isEmpty(billNo) && billNo.contains(ds.getString("CusCode_"));

            // 处理代收
            if (payType != 0) {
                String cusCode = ds.getString("CusCode_");
                CreditLineData data = new CreditLineData();
                data.setDate(ds.getDatetime("TBDate_"));
                // An empty FastCorpNo_ means the customer carries the usage itself, so a nonzero
                // FastAmount_ is a conflict and aborts. For history documents, cash and bank paid
                // reduce the usage: box 100, cash 30 and bank 20 give 50.
                if ("".equals(ds.getString("FastCorpNo_"))) {
                    if (ds.getDouble("FastAmount_") != 0)
                        throw new WorkingException(ds.getString("TBNo_") + "代收记录有误！");
                    data.setCusCode(cusCode);
                    if (!isHistory) {
                        data.setAmount(ds.getDouble("BoxAmount_"));
                    } else {
                        data.setAmount(ds.getDouble("BoxAmount_")
                                - ds.getDouble("CashAmount_") - ds.getDouble("BankAmount_"));
                    }
                } else {
                    // A separate collector must differ from the customer and carry a nonzero
                    // FastAmount_; that amount is recorded against the collector.
                    if (ds.getString("FastCorpNo_").equals(cusCode))
                        throw new WorkingException(ds.getString("TBNo_") + "代收记录有误！");
                    if (ds.getDouble("FastAmount_") == 0)
                        throw new WorkingException(ds.getString("TBNo_") + "代收记录有误！");
                    data.setCusCode(ds.getString("FastCorpNo_"));
                    data.setAmount(ds.getDouble("FastAmount_"));
                }
                list.add(data);
            }

            // 处理收款
            if (isHistory) {
                // A cash entry is made when the pay type is 0 or cash is nonzero. It uses
                // CashAmount_ when nonzero and TOriAmount_ otherwise, positive when TB_ starts
                // with B and negated otherwise.
                if (ds.getInt("PayType_") == 0 || ds.getDouble("CashAmount_") != 0) {
                    BankData data = new BankData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setBankCode("现金");
                    if (ds.getDouble("CashAmount_") != 0) {
                        if ("B".equals(tb.substring(0, 1))) {
                            data.setInAmount(ds.getDouble("CashAmount_"));
                        } else {
                            data.setInAmount(ds.getDouble("CashAmount_") * -1);
                        }
                    } else if ("B".equals(tb.substring(0, 1))) {
                        data.setInAmount(ds.getDouble("TOriAmount_"));
                    } else {
                        data.setInAmount(ds.getDouble("TOriAmount_") * -1);
                    }
                    list.add(data);
                }

                if (ds.getDouble("BankAmount_") != 0) {
                    BankData data = new BankData();
                    data.setDate(ds.getDatetime("TBDate_"));
                    data.setBankCode(ds.getString("BankName_"));
                    double bankAmount = ds.getDouble("BankAmount_");
                    // For this particular bank name, an entry is still added but its amount is set
                    // to zero.
                    if ("代收账户".equals(ds.getString("BankName_"))) {
                        bankAmount = 0;
                    }
                    // The sign follows the cash rule: positive for TB_ starting with B, negated
                    // otherwise.
                    if ("B".equals(tb.substring(0, 1))) {
                        data.setInAmount(bankAmount);
                    } else {
                        data.setInAmount(bankAmount * -1);
                    }
                    list.add(data);
                }
            }

            String currency = ds.getString("Currency_");

            // 处理应收
            if (payType > 0) {
                double addAmount = ds.getDouble("BoxAmount_");
                double actualAmount = ds.getDouble("CashAmount_") + ds.getDouble("BankAmount_");
                ARAmountData data = new ARAmountData();
                data.setDate(ds.getDatetime("TBDate_"));
                data.setCusCode(ds.getString("CusCode_"));
                data.setCurrency(currency);
                data.setAddAmount(addAmount);
                // Only history documents offset the receivable with the amount paid, so cash 30
                // and bank 20 give a diff of 50.
                if (isHistory) {
                    data.setDiffAmount(actualAmount);
                }
                data.setTaxAmount(ds.getDouble("Tax_"));
                list.add(data);
            }
        }
        ds.clear();
    }
}
