/*
 * Carries the values for a transfer of a payable from one supplier to another: the account and
 * object code of the supplier the balance leaves (Goout) and of the supplier it enters (Enter),
 * plus the amount. QueueAccSourcePR_APOffsetAP fills it from the offset document and builds its
 * field list from this class. Its templates reference {accCodeSupGoout} and {accCodeSupEnter}, so
 * those names must stay in step with the templates.
 */
package site.obvoro.common.finance.accounting.transfer.pr;

import site.obvoro.common.accounting.queue.transfer.Data;
import site.obvoro.common.accounting.queue.transfer.FunctionData;

/**
 * The accessors only store and return values. outAmount is filled from the head amount, but the
 * shown templates post {amount} instead.
 */
public class FunctionAPasAPData extends FunctionData {

    /**
     * 供应商科目-转出
     */
    @Data(describe = "供应商科目-转出")
    private String accCodeSupGoout;
    /**
     * 供应商对象代码-转出
     */
    @Data(describe = "供应商对象-转出")
    private String supObjCodeGoout;
    /**
     * 供应商科目-转入
     */
    @Data(describe = "供应商科目-转入")
    private String accCodeSupEnter;
    /**
     * 供应商对象代码-转入
     */
    @Data(describe = "供应商对象-转入")
    private String supObjCodeEnter;
    /**
     * 金额
     */
    @Data(describe = "金额")
    private Double outAmount;

    public String getAccCodeSupGoout() {
        return accCodeSupGoout;
    }

    public void setAccCodeSupGoout(String accCodeSupGoout) {
        this.accCodeSupGoout = accCodeSupGoout;
    }

    public String getSupObjCodeGoout() {
        return supObjCodeGoout;
    }

    public void setSupObjCodeGoout(String supObjCodeGoout) {
        this.supObjCodeGoout = supObjCodeGoout;
    }

    public String getAccCodeSupEnter() {
        return accCodeSupEnter;
    }

    public void setAccCodeSupEnter(String accCodeSupEnter) {
        this.accCodeSupEnter = accCodeSupEnter;
    }

    public String getSupObjCodeEnter() {
        return supObjCodeEnter;
    }

    public void setSupObjCodeEnter(String supObjCodeEnter) {
        this.supObjCodeEnter = supObjCodeEnter;
    }

    public Double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(Double outAmount) {
        this.outAmount = outAmount;
    }
}
