/*
 * Adds the offset account code to the common FunctionData, so the AO template's second line can
 * use {accCodeOffset} as its account.
 */
package site.obvoro.common.finance.accounting.transfer.ao;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

public class FunctionAOData extends FunctionData {
    @Data(describe = "对方科目")
    private String accCodeOffset;

    public String getAccCodeOffset() {
        return accCodeOffset;
    }

    public void setAccCodeOffset(String accCodeOffset) {
        this.accCodeOffset = accCodeOffset;
    }
}
