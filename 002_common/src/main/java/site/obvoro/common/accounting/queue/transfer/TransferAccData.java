/*
 * Payload passed to the accounting transfer. ITransferAcc fills it, reads sourceClass to find the
 * stored source record, and then either queues it or runs it as the DataRow that HandleTool builds
 * from these fields. Field names become DataRow keys, so renaming a field changes what the
 * transfer receives.
 */
package site.obvoro.common.accounting.queue.transfer;

import cn.cerc.db.core.FastDate;
import cn.cerc.db.queue.AbstractQueue;

import java.beans.Introspector;

import site.obvoro.common.accounting.entity.AcSourceDataEntity;

public class TransferAccData extends HandleTool {

    // 来源队列类名（首字母小写）
    private String sourceClass;
    private String tempGroup;
    // 需要处理的单據
    private String tbNo;
    //单据类型
    private String tb;
    //单据日期
    private FastDate tbDate;

    private AcSourceDataEntity.TbStateEnum state;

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

    /**
     * Only the queue class's simple name is kept, with its first letter lowered unless the first
     * two letters are both capitals: MyQueue becomes myQueue, and ABQueue stays ABQueue.
     */
    public void setSourceClass(Class<? extends AbstractQueue> queueClass) {
        this.sourceClass = Introspector.decapitalize(queueClass.getSimpleName());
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
