/*
 * Carries one change request for a document: which document and line, the reason, whether the
 * header or the body changes, and the before and after values as DataRows. ChangeFactory.init
 * fills it from a request row.
 */
package site.obvoro.common.finance.accounting.change;

import cn.cerc.db.core.DataRow;

/**
 * Every field starts null and only has plain accessors. it and type are Integer, so unboxing them
 * while unset throws NullPointerException.
 */
public class ChangeData {
    // （销退、生产领料等）来源单号
    private String tbNo;
    // （M1、M2等）来源单别
    private String tb;
    // 行号
    private Integer it;
    // 变更原因
    private String changeReason;
    // 表头更改前数据
    private DataRow headInOld;
    // 表头更改后数据（需要改动的字段）
    private DataRow headInNew;
    /**
     * 1：表头 2：表身
     */
    private Integer type;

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

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }

    public DataRow getHeadInOld() {
        return headInOld;
    }

    public void setHeadInOld(DataRow headInOld) {
        this.headInOld = headInOld;
    }

    public DataRow getHeadInNew() {
        return headInNew;
    }

    public void setHeadInNew(DataRow headInNew) {
        this.headInNew = headInNew;
    }

    public Integer getIt() {
        return it;
    }

    public void setIt(Integer it) {
        this.it = it;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
