/*
 * Message payload for a queue: it carries a list of inspection rows, a register type and an
 * integer status through plain getters and setters, with no checks on any value.
 */
package site.obvoro.common.qcManage.data;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

import java.util.List;

import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

@LastModified(name = "王小明", date = "2023-10-27")
public class GenerateQCData extends CustomMessageData {
    // 检验数据
    private List<DataRow> dataIn;
    // 检验类型
    private QCCheckRegisterHEntity.QCCheckRegisterType type;
    /**
     * Stays 0 until setStatus is called; no range is enforced.
     */
    private int status;

    public List<DataRow> getDataIn() {
        return dataIn;
    }

    /**
     * Keeps the caller's list reference as-is, so later changes to that list show through
     * getDataIn.
     */
    public void setDataIn(List<DataRow> dataIn) {
        this.dataIn = dataIn;
    }

    public QCCheckRegisterHEntity.QCCheckRegisterType getType() {
        return type;
    }

    public void setType(QCCheckRegisterHEntity.QCCheckRegisterType type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
