/*
 * Queue message that carries the account set number (corpNo) and the statement year-month (ym) for
 * a customer receivables statement run. It also carries two flags: whether the run comes from a
 * scheduled task, which defaults to true, and whether statements go out to customers
 * automatically, which defaults to false. validate rejects a message with an empty corpNo before
 * deferring to the base check.
 */
package site.obvoro.task.vine.finance.services.ar;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "王明", date = "2023-09-25")
public class CusARBillData extends CustomMessageData {
    private String corpNo;
    private String ym;
    // 是否自动任务
    private boolean isAutoTask = true;
    // 是否自动发送对账单
    private boolean isAutoSendBill = false;

    public CusARBillData(String corpNo, String ym) {
        this.corpNo = corpNo;
        this.ym = ym;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public String getYm() {
        return ym;
    }

    public boolean isAutoTask() {
        return isAutoTask;
    }

    public void setAutoTask(boolean isAutoTask) {
        this.isAutoTask = isAutoTask;
    }

    public boolean isAutoSendBill() {
        return isAutoSendBill;
    }

    public void setAutoSendBill(boolean isAutoSendBill) {
        this.isAutoSendBill = isAutoSendBill;
    }

    @Override
    public boolean validate() {
        if (Utils.isEmpty(corpNo)) {
            return false;
        }
        return super.validate();
    }
}
