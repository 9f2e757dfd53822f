/*
 * Holds the purchase-receipt values that voucher template formulas can refer to, on top of the
 * common fields inherited from FunctionData. QueueAccSourceAB_Default fills one instance per
 * document in functionData and exposes its gatherFieldDescriptions() through getFields. The fields
 * are plain boxed values with no checks, so any may be null, and the two supplier codes become
 * empty strings when the supplier lookup fails.
 */
package site.obvoro.common.finance.accounting.transfer.ab;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

/**
 * 自动生成凭证数据对象
 */
public class FunctionABData extends FunctionData {

    // 供应商科目
    @Data(describe = "供应商科目")
    private String accCodeSup;
    // 供应商对象
    @Data(describe = "供应商对象")
    private String supObjCode;
    // 包装金额
    @Data(describe = "包装金额")
    private Double toriAmount;
    // 税额
    @Data(describe = "税金")
    private Double tax;
    // 税率
    @Data(describe = "税率")
    private Double taxRate;

    public String getAccCodeSup() {
        return accCodeSup;
    }

    public void setAccCodeSup(String accCodeSup) {
        this.accCodeSup = accCodeSup;
    }

    public String getSupObjCode() {
        return supObjCode;
    }

    public void setSupObjCode(String supObjCode) {
        this.supObjCode = supObjCode;
    }

    /**
     * Filled from the header's BoxAmount_ and split by the template as a tax-inclusive total, e.g.
     * 113 at taxRate 0.13 becomes 100 net plus 13 tax.
     */
    public Double getToriAmount() {
        return toriAmount;
    }

    public void setToriAmount(Double toriAmount) {
        this.toriAmount = toriAmount;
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
}
