/*
 * Holds the two totals of a disassembly/assembly document on top of the common FunctionData
 * fields, so the AL template can use {outAmount} and {inAmount}. QueueAccSourceAL_Default fills
 * them from sums over the body rows.
 */
package site.obvoro.common.finance.accounting.transfer.al;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionALData extends FunctionData {
    @Data(describe = "刷卡金额")
    private Double outAmount;
    @Data(describe = "现金")
    private Double inAmount;

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }

    public Double getInAmount() {
        return inAmount;
    }

    public void setInAmount(Double inAmount) {
        this.inAmount = inAmount;
    }
}
