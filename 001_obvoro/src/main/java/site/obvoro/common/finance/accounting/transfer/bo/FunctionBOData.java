/*
 * Adds one parse item to the inherited template fields: accCodeOffset, the contra account that the
 * other-outbound source fills in and its first template row references as {accCodeOffset}.
 */
package site.obvoro.common.finance.accounting.transfer.bo;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

// SourceCode模板解析项, 用于定义除默认解析项之外的额外解析项
public class FunctionBOData extends FunctionData {

    @Data(describe = "对方科目")
    private String accCodeOffset;

    public String getAccCodeOffset() {
        return accCodeOffset;
    }

    public void setAccCodeOffset(String accCodeOffset) {
        this.accCodeOffset = accCodeOffset;
    }
}
