/*
 * Extra parse items for BY documents: the customer account, the customer object, and a copy of the
 * document amount that the template rows use as {outAmount}.
 */
package site.obvoro.common.finance.accounting.transfer.by;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

// SourceCode模板解析项, 用于定义除默认解析项之外的额外解析项
public class FunctionBYData extends FunctionData {

    @Data(describe = "客户科目")
    private String accCodeCus;
    @Data(describe = "客户对象")
    private String cusObjCode;
    /**
     * functionData sets this to the header amount_, the same figure as amount, so it is never left
     * null there.
     */
    @Data(describe = "金额")
    private Double outAmount;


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

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }
}
