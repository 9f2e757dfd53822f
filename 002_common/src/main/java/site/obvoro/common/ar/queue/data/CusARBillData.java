/*
 * Queue message that carries a company number and a year-month value, plus two flags: automatic
 * reconciliation starts on and automatic sending of the statement starts off. validate() rejects a
 * message with no company number, then applies the superclass check.
 */
package site.obvoro.common.ar.queue.data;

import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "张三", date = "2023-09-25")
public class CusARBillData extends CustomMessageData {
    private String corpNo;
    private String ym;
    private boolean isAutoTask = true; // 是否为自动对账
    private boolean isAutoSendBill = false; // 是否自动发送对账单

    public CusARBillData() {

    }

    /**
     * Only the two keys are set here, so both flags keep their field defaults until the setters
     * are called.
     */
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
        // Only corpNo is checked (null or empty both fail); an empty ym still passes on to the
        // superclass check.
        if (Utils.isEmpty(corpNo))
            return false;
        return super.validate();
    }
}
