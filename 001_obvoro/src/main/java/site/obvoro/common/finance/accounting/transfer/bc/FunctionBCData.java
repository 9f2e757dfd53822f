/*
 * Carries the values one sales document feeds into posting templates, on top of the common
 * FunctionData fields: a customer account code and object code, three amounts and a tax rate.
 * QueueAccSourceBC_Default fills every field in functionData, and its getFields returns the
 * gatherFieldDescriptions result of a fresh instance.
 */
package site.obvoro.common.finance.accounting.transfer.bc;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionBCData extends FunctionData {

    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;
    /**
     * Filled from the header's BoxAmount_ column. The sales templates refer to it as {toriAmount}.
     */
    @Data(describe = "包装金额")
    private Double toriAmount;
    @Data(describe = "毛利")
    private Double profit;
    @Data(describe = "税金")
    private Double tax;
    /**
     * Used as a fraction by the templates, so 0.13 gives a divisor of 1.13.
     */
    @Data(describe = "税率")
    private Double taxRate;

    public Double getProfit() {
        return profit;
    }

    public void setProfit(Double profit) {
        this.profit = profit;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public String getAccCodeCus() {
        return accCodeCus;
    }

    public void setAccCodeCus(String accCodeCus) {
        this.accCodeCus = accCodeCus;
    }

    public String getCusObjCode() {
        return cusObjCode;
    }

    public void setCusObjCode(String cusObjCode) {
        this.cusObjCode = cusObjCode;
    }

    public Double getToriAmount() {
        return toriAmount;
    }

    public void setToriAmount(Double toriAmount) {
        this.toriAmount = toriAmount;
    }
}
