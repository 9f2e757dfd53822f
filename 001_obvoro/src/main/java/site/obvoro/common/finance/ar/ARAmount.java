/*
 * Turns one receivable document row into an original amount, an excess-received amount and a paid
 * amount, based on its TB_ type and PayType_. All values are computed once in the constructor, and
 * the getters only return them. Types other than BC, BE, AG and AI leave all three amounts at
 * zero.
 */
package site.obvoro.common.finance.ar;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;

import site.obvoro.common.admin.other.TBType;

public class ARAmount {
    private double oriAmount = 0f;
    private double backAmount = 0f; // 本年多收金额
    private double payAmount = 0f;

    public ARAmount(DataSet ds, DataRow headIn) {
        String tb = ds.getString("TB_");
        // Cash, bank and fast amounts are summed up front but used only when PayType_ is 1.
        var cashAmount = ds.getDouble("CashAmount_") + ds.getDouble("BankAmount_") + ds.getDouble("FastAmount_");
        if (tb.equals(TBType.BC.name()) || tb.equals(TBType.BE.name())) {
            oriAmount = ds.getDouble("Amount_");
            switch (ds.getInt("PayType_")) {
                case 0 -> payAmount = ds.getDouble("Amount_");
                case 1 -> payAmount = cashAmount;
                default -> throw new RuntimeException("非法的付款方式：" + ds.getInt("PayType_"));
            }
        } else if (tb.equals(TBType.AG.name()) || tb.equals(TBType.AI.name())) {
            // AG/AI rows flow the other way. With AdjAmountTag on the head, the unsigned amount
            // goes to backAmount; otherwise the negated amount goes to oriAmount. payAmount is
            // negated in both cases, e.g. Amount_ 100 with PayType_ 0 gives payAmount -100.
            if (headIn.hasValue("AdjAmountTag")) {
                backAmount = ds.getDouble("Amount_");
            } else {
                oriAmount = -ds.getDouble("Amount_");
            }
            switch (ds.getInt("PayType_")) {
                case 0 -> payAmount = -ds.getDouble("Amount_");
                case 1 -> payAmount = -cashAmount;
                default -> throw new RuntimeException("非法的付款方式：" + ds.getInt("PayType_"));
            }
        }
    }

    public double getOriAmount() {
        return oriAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public double getBackAmount() {
        return backAmount;
    }
}
