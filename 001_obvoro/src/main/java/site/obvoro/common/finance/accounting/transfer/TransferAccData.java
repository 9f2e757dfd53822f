/*
 * Carries one posting request through ITransferAcc. aransferAccData creates it and fills
 * sourceClass and tempGroup. The send methods add tbNo, tb, tbDate, state and xid. It is queued as
 * an object or executed as the DataRow from HandleTool.dataRow, keyed by these field names, with
 * null fields omitted.
 */
package site.obvoro.common.finance.accounting.transfer;

import cn.cerc.db.core.FastDate;

import site.obvoro.common.accounting.queue.transfer.HandleTool;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;

public class TransferAccData extends HandleTool {

    /**
     * Together with tbNo, this value is the key used to find the AcSourceDataEntity whose stored
     * state gets updated.
     */
    private String sourceClass;
    private String tempGroup;
    private String tbNo;
    private String tb;
    private FastDate tbDate;
    /**
     * The enum goes into the DataRow as an object, not converted to text here.
     */
    private AcSourceDataEntity.TbStateEnum state;
    /**
     * Replaced with a new GUID on every send.
     */
    private String xid;

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public FastDate getTbDate() {
        return tbDate;
    }

    public void setTbDate(FastDate tbDate) {
        this.tbDate = tbDate;
    }

    public AcSourceDataEntity.TbStateEnum getState() {
        return state;
    }

    public void setState(AcSourceDataEntity.TbStateEnum state) {
        this.state = state;
    }

    public String getSourceClass() {
        return sourceClass;
    }

    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getTempGroup() {
        return tempGroup;
    }

    public void setTempGroup(String tempGroup) {
        this.tempGroup = tempGroup;
    }

}
