/*
 * Carries a part code and a document number in a queue message. validate rejects the message when
 * either field is empty, before deferring to the parent's checks.
 */
package site.obvoro.common.stock.queue.data;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

public class CheckPartMRPData extends CustomMessageData {

    private String partCode;
    private String tbNo;

    public CheckPartMRPData() {
    }

    public CheckPartMRPData(String partCode, String tbNo) {
        this.partCode = partCode;
        this.tbNo = tbNo;
    }

    @Override
    public boolean validate() {
        // A message built with the no-argument constructor and no setters fails here.
        if (Utils.isEmpty(partCode) || Utils.isEmpty(tbNo)) {
            return false;
        }
        return super.validate();
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }
}
