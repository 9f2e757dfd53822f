/*
 * Turns final TranB2H document headers into ledger entries for the book framework. open selects
 * the corporation's final headers in the date window. output walks them and emits CreditLineData
 * for non-zero pay types, and BankData for cash and bank takings of history documents. It also
 * emits VipAmountData for BE and AI, and ARAmountData for AG and LG when payType is positive. open
 * must precede output, which clears ds at the end. Signs follow TB_: the credit line is positive
 * only for BE, and bank entries count as inflow only for types starting with "B".
 */
package site.obvoro.common.trade.retail;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.finance.core.VipAmountData;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.finance.services.CreditLineData;

public class TranB2H implements IBookSource {
    private MysqlQuery ds;

    @Override
    public void open(IBookManage handle) {
        ds = new MysqlQuery(handle);
        ds.add("select TB_,CusCode_,CardNo_,FastCorpNo_,TBNo_,TBDate_,PayType_,Currency_,Tax_,BillNo_,");
        ds.add("TOriAmount_,BoxAmount_,Amount_,CashAmount_,BankName_,BankAmount_,FastAmount_,Jifen_");
        // 仅 csm 应用读取 TallyAmount_ 字段
        if ("csm".equals(ServerConfig.getAppOriginal()))
            ds.add(",TallyAmount_");
        ds.add("from %s ", TranB2H.class.getSimpleName());
        // Only rows with Final_=1 are read, so no per-row final check is needed in output.
        ds.add("where CorpNo_=N'%s' and Final_=1", handle.getCorpNo());
        // Same window as TranB2B: a closed range for past book months, and open-ended from
        // getDateFrom in the current month.
        if (!handle.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", handle.getDateFrom(), handle.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", handle.getDateFrom());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList dataList) throws WorkingException, TBNotSupportException {
        while (ds.fetch()) {
            String tb = ds.getString("TB_");

            // Any non-zero payType creates a credit line entry, but AR entries further down need
            // payType greater than 0.
            int payType = ds.getInt("PayType_");

            // BillNo_ 含客户代码时视为历史单据
            String billNo = ds.getString("BillNo_");
            // History needs a non-empty BillNo_ that contains CusCode_, e.g. BillNo_ "X-C01-9"
            // with CusCode_ "C01". An empty CusCode_ makes every non-empty BillNo_ count as
            // history.
            boolean isHistory = !Utils.isEmpty(billNo) && billNo.contains(ds.getString("CusCode_"));

            if (payType != 0) {
                String cusCode = ds.getString("CusCode_");
                // 生成往来账记录
                CreditLineData bo = new CreditLineData();
                bo.setDate(ds.getDatetime("TBDate_"));
                if ("".equals(ds.getString("FastCorpNo_"))) { // 若代收单位为空，则生成自己的应收款
                    // Without a collecting unit, FastAmount_ must be zero; otherwise
                    // WorkingException stops the whole output.
                    if (ds.getDouble("FastAmount_") != 0) {
                        throw new WorkingException(ds.getString("TBNo_") + "代收记录有误！");
                    }
                    bo.setCusCode(cusCode);
                    double amt;
                    if (TBType.LG.name().equals(tb)) {
                        // 签收账单取 TallyAmount_
                        amt = ds.getDouble("TallyAmount_");
                    } else if (TBType.AG.name().equals(tb)) {
                        // 退货单取箱单总金额
                        if (isHistory) {
                            // History documents subtract what was already paid, e.g. BoxAmount_
                            // 100, CashAmount_ 30 and BankAmount_ 20 give 50.
                            amt = ds.getDouble("BoxAmount_") - ds.getDouble("CashAmount_") - ds.getDouble("BankAmount_");
                        } else {
                            amt = ds.getDouble("BoxAmount_");
                        }
                    } else {
                        // 其他单据取原币总金额
                        if (isHistory) {
                            // Same rule on TOriAmount_: 200 with 50 cash and 0 bank books 150 for
                            // a history document, or the full 200 otherwise.
                            amt = ds.getDouble("TOriAmount_") - ds.getDouble("CashAmount_") - ds.getDouble("BankAmount_");
                        } else {
                            amt = ds.getDouble("TOriAmount_");
                        }
                    }
                    // BE keeps the amount positive and every other type is negated, so an AG
                    // amount of 50 becomes -50.
                    bo.setAmount(TBType.BE.name().equals(tb) ? amt : -amt);
                } else { // 代收单位不为空
                    // The collecting unit must differ from the customer and carry a non-zero
                    // FastAmount_. The credit line then goes to that unit for FastAmount_ alone,
                    // with the same BE sign rule.
                    if (ds.getString("FastCorpNo_").equals(cusCode)) {
                        throw new WorkingException(ds.getString("TBNo_") + "代收记录有误！");
                    }
                    if (ds.getDouble("FastAmount_") == 0) {
                        throw new WorkingException(ds.getString("TBNo_") + "代收记录有误！");
                    }
                    bo.setCusCode(ds.getString("FastCorpNo_"));
                    double amt = ds.getDouble("FastAmount_");
                    bo.setAmount(TBType.BE.name().equals(tb) ? amt : -amt);
                }
                dataList.add(bo);
            }

            // Bank and cash entries are produced only for history documents.
            if (isHistory) {
                // 现金记录明细
                if (ds.getInt("PayType_") == 0 || ds.getDouble("CashAmount_") != 0) {
                    BankData bo = new BankData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setBankCode("现金");
                    if (ds.getDouble("CashAmount_") != 0) {
                        // Types whose code starts with "B" book money in; all others book it
                        // negated, e.g. CashAmount_ 30 on an AG row gives -30.
                        if ("B".equals(tb.substring(0, 1)))
                            bo.setInAmount(ds.getDouble("CashAmount_"));
                        else
                            bo.setInAmount(ds.getDouble("CashAmount_") * -1);
                    } else {
                        if ("B".equals(tb.substring(0, 1)))
                            bo.setInAmount(ds.getDouble("TOriAmount_"));
                        else
                            bo.setInAmount(ds.getDouble("TOriAmount_") * -1);
                    }
                    dataList.add(bo);
                }
                if (ds.getDouble("BankAmount_") != 0) {
                    BankData bo = new BankData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setBankCode(ds.getString("BankName_"));
                    // For the collecting account the BankData row is still added, keeping its bank
                    // code, but with a zero amount.
                    double bankAmount = ds.getDouble("BankAmount_");
                    // 代收账户不计银行金额
                    if ("代收账户".equals(ds.getString("BankName_")))
                        bankAmount = 0;
                    if ("B".equals(tb.substring(0, 1)))
                        bo.setInAmount(bankAmount);
                    else
                        bo.setInAmount(bankAmount * -1);
                    dataList.add(bo);
                }
            }

            // 会员账与应收账所需金额
            String currency = ds.getString("Currency_");
            String cardNo = ds.getString("CardNo_");
            double tOriAmount = ds.getDouble("TOriAmount_");
            double cashAmount = ds.getDouble("CashAmount_");
            double bankAmount = ds.getDouble("BankAmount_");
            double boxAmount = ds.getDouble("BoxAmount_");
            // diffAmount is the cash plus bank already paid, and the entries below apply it only
            // to history documents.
            double diffAmount = cashAmount + bankAmount;

            // 会员账
            if (TBType.BE.name().equals(tb)) {
                // BE adds TOriAmount_ to the member account with a positive diff. The AI branch
                // books it as a back amount with a negated diff.
                VipAmountData bo = new VipAmountData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setCusCode(ds.getString("CusCode_"));
                bo.setCardNo(cardNo);
                bo.setCurrency(currency);
                bo.setAddAmount(tOriAmount);
                if (isHistory) {
                    bo.setDiffAmount(diffAmount);
                }
                dataList.add(bo);
            } else if (TBType.AI.name().equals(tb)) {
                VipAmountData bo = new VipAmountData();
                bo.setDate(ds.getDatetime("TBDate_"));
                bo.setCusCode(ds.getString("CusCode_"));
                bo.setCardNo(cardNo);
                bo.setCurrency(currency);
                bo.setBackAmount(tOriAmount);
                if (isHistory) {
                    bo.setDiffAmount(diffAmount * -1);
                }
                dataList.add(bo);
            }

            // 付款类型大于0时才记应收账
            if (payType > 0) {
                // AG credits back BoxAmount_ and LG credits back TallyAmount_. Both negate Tax_,
                // but only AG carries a diff for history documents.
                if (TBType.AG.name().equals(tb)) {
                    ARAmountData bo = new ARAmountData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setCusCode(ds.getString("CusCode_"));
                    bo.setCurrency(currency);
                    bo.setBackAmount(boxAmount);
                    if (isHistory) {
                        bo.setDiffAmount(diffAmount * -1);
                    }
                    bo.setTaxAmount(ds.getDouble("Tax_") * -1);
                    dataList.add(bo);
                } else if (TBType.LG.name().equals(tb)) {
                    ARAmountData bo = new ARAmountData();
                    bo.setDate(ds.getDatetime("TBDate_"));
                    bo.setCusCode(ds.getString("CusCode_"));
                    bo.setCurrency(currency);
                    bo.setBackAmount(ds.getDouble("TallyAmount_"));
                    bo.setTaxAmount(ds.getDouble("Tax_") * -1);
                    dataList.add(bo);
                }
            }
        }
        // Reached only when every row passed. A WorkingException above leaves ds uncleared.
        ds.clear();
    }
}
