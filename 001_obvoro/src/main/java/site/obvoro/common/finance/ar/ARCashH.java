/*
 * Reads the corporation's finalized cash documents for the booking period and turns each row into
 * a bank movement. An offset document also produces a member-card or customer receivable
 * difference record plus a credit-line return. A non-offset document produces the credit-line
 * return only when customer margin is enabled. open must run before output: open reads the margin
 * flag and runs the query, and output walks the rows and then clears the dataset.
 */
package site.obvoro.common.finance.ar;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BookDataList;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IBookSource;

import site.obvoro.common.admin.services.options.corp.CusCreditLiit;
import site.obvoro.common.finance.core.VipAmountData;
import site.obvoro.common.cash.services.book.data.BankData;
import site.obvoro.common.finance.services.CreditLineData;

public class ARCashH implements IBookSource {
    private MysqlQuery ds;
    private boolean isMargin;

    @Override
    public void open(IBookManage sess) {
        // 是否启动了客户保证金
        isMargin = CusCreditLiit.getAttachedValue(sess);

        ds = new MysqlQuery(sess);
        // The table name is the class's simple name, ARCashH.
        ds.add("select TBDate_,ObjCode_,BankName_,Currency_,OriAmount_,Amount_,CardNo_,Offset_,IsBE_ from %s", ARCashH.class.getSimpleName());
        ds.add("where CorpNo_=N'%s' and Final_=1", sess.getCorpNo());
        // 是否本月
        if (!sess.getBookMonth().equals(new Datetime().getYearMonth())) {
            ds.add("and TBDate_ between '%s' and '%s'", sess.getDateFrom(), sess.getDateTo());
        } else {
            ds.add("and TBDate_ >= '%s'", sess.getDateFrom());
        }
        ds.open();
    }

    @Override
    public void output(BookDataList book) {
        while (ds.fetch()) {
            BankData bankData = new BankData();
            bankData.setBankCode(ds.getString("BankName_"));
            bankData.setDate(ds.getDatetime("TBDate_"));
            double amount = ds.getDouble("Amount_");
            double oAmount = ds.getDouble("OriAmount_");
            // Rows on the 代收账户 account have their amount forced to zero. They therefore take the
            // else branch: the out amount becomes zero and the local end amount is OriAmount_
            // negated.
            if ("代收账户".equals(ds.getString("BankName_"))) {
                amount = 0.0;
            }

            // Only a positive amount counts as an inflow. Zero and negatives are booked as
            // outflows with both amounts sign-flipped, e.g. Amount_ -50 and OriAmount_ -50 give
            // out 50 and local end 50.
            if (amount > 0.0) {
                bankData.setInAmount(amount);
                bankData.setLocalEndAmount(oAmount);
            } else {
                bankData.setOutAmount(amount * -1.0);
                bankData.setLocalEndAmount(oAmount * -1.0);
            }
            book.add(bankData);

            String currency = ds.getString("Currency_");
            // 对冲单据
            if (ds.getBoolean("Offset_")) {
                // IsBE_ sends the unsigned Amount_ to a member-card difference record keyed by
                // CardNo_; otherwise it goes to a customer receivable difference record.
                if (ds.getBoolean("IsBE_")) {
                    VipAmountData vipAmountData = new VipAmountData();
                    vipAmountData.setDate(ds.getDatetime("TBDate_"));
                    vipAmountData.setCusCode(ds.getString("ObjCode_"));
                    vipAmountData.setCardNo(ds.getString("CardNo_"));
                    vipAmountData.setCurrency(currency);
                    vipAmountData.setDiffAmount(ds.getDouble("Amount_"));
                    book.add(vipAmountData);
                } else {
                    ARAmountData amountData = new ARAmountData();
                    amountData.setDate(ds.getDatetime("TBDate_"));
                    amountData.setCusCode(ds.getString("ObjCode_"));
                    amountData.setCurrency(currency);
                    amountData.setDiffAmount(ds.getDouble("Amount_"));
                    book.add(amountData);
                }
                // 保证金上限回返
                CreditLineData margin = new CreditLineData();
                margin.setCusCode(ds.getString("ObjCode_"));
                margin.setDate((ds.getDatetime("TBDate_")));
                // The credit line is moved by OriAmount_ negated, e.g. 200 becomes -200.
                margin.setAmount((-1) * ds.getDouble("OriAmount_"));
                book.add(margin);
                // 非对冲且启动了保证金时，同样回返保证金上限
            } else if (isMargin) {
                CreditLineData margin = new CreditLineData();
                margin.setCusCode(ds.getString("ObjCode_"));
                margin.setDate((ds.getDatetime("TBDate_")));
                margin.setAmount((-1) * ds.getDouble("OriAmount_"));
                book.add(margin);
            }
        }
        // Runs after all rows are fetched, so a repeated output call finds no rows to add.
        ds.clear();
    }

}
