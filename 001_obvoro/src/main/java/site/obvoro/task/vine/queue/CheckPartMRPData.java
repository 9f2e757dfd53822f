/*
 * A queue message payload holding a part code and a sheet number. It passes validation only when
 * both are non-empty and the base validation also passes.
 */
package site.obvoro.task.vine.queue;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

public class CheckPartMRPData extends CustomMessageData {
    private String partCode;
    private String tbNo;

    public CheckPartMRPData(String partCode, String tbNo) {
        this.partCode = partCode;
        this.tbNo = tbNo;
    }

    @Override
    public boolean validate() {
        // This check comes before the base rule, so an empty field fails without consulting the
        // base rule.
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
