/*
 * Maps table wf_flowh, the head of a sign-off document. There is one row per company and document
 * number TBNo_, holding the document type, subject, overall status, remark, a text column of
 * change data, and fields for syncing with an ERP system. WorkFlowStatusEnum, declared here, is
 * also the status type of WorkflowBodyEntity rows, whose HUID_ column holds a head UID_ according
 * to its label. Insert and update hooks fill the company and audit columns from the caller's
 * handle. Nothing here changes the status or sync fields, so callers set those directly.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@LastModified(name = "王小明", date = "2023-09-06")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = WorkflowHeadEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_"),
        @Index(name = "IX_Status_", columnList = "CorpNo_,Status_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("签核表-头")
public class WorkflowHeadEntity extends CustomEntity {

    public static final String Table = "wf_flowh";

    // Used by both head and body Status_ columns. Both column labels number these states 0 to 3 in
    // declaration order, and both fields default to 0, the first constant, so the order must stay
    // as is to keep matching the labels.
    public enum WorkFlowStatusEnum {
        待签核,
        核准,
        拒签,
        作废
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "单别", nullable = false, length = 6)
    private String TB_;
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "摘要", nullable = false, length = 200)
    private String Subject_;
    @Describe(def = "0")
    @Column(name = "状态(0待签核1核准2拒签3作废)", nullable = false, length = 11)
    private WorkFlowStatusEnum Status_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // Declared as a text column with no length, unlike the sized string columns around it. The
    // format of its content is decided by whatever code writes it.
    @Column(name = "变更数据", columnDefinition = "text")
    private String Data_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // IsERP_, SynchroStatus_ and SynchroCount_ all default to 0. The status is a plain integer
    // whose label lists codes 0, 1 and 2, and nothing here bounds the count.
    @Column(name = "是否是ERP单据 0-不是 1-是", length = 1)
    @Describe(def = "0")
    private Boolean IsERP_;

    @Column(name = "同步状态 0-待同步 1-同步成功 2-同步失败", length = 11)
    @Describe(def = "0")
    private Integer SynchroStatus_;

    @Column(name = "同步次数", length = 11)
    @Describe(def = "0")
    private Integer SynchroCount_;

    // The column label describes this as the ERP company code, with the same 10-character length
    // as CorpNo_.
    @Column(name = "ERP公司别", length = 10)
    private String CostDept_;

    // Runs after the base insert hook. CorpNo_ is taken from the handle whatever the caller set,
    // and the current user becomes both creator and updater. Each timestamp comes from its own new
    // Datetime() call.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        //本地新增 需要记录新加人信息
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        //记录更新人信息
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Refreshes only UpdateUser_ and UpdateDate_. The creator fields and CorpNo_ keep their loaded
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        //记录更新人信息
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public WorkFlowStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(WorkFlowStatusEnum status_) {
        Status_ = status_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getData_() {
        return Data_;
    }

    public void setData_(String data_) {
        Data_ = data_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    // These accessors drop the Is prefix of the IsERP_ field and read and write it directly.
    public Boolean getERP_() {
        return IsERP_;
    }

    public void setERP_(Boolean IsERP_) {
        this.IsERP_ = IsERP_;
    }

    public Integer getSynchroStatus_() {
        return SynchroStatus_;
    }

    public void setSynchroStatus_(Integer synchroStatus_) {
        SynchroStatus_ = synchroStatus_;
    }

    public Integer getSynchroCount_() {
        return SynchroCount_;
    }

    public void setSynchroCount_(Integer synchroCount_) {
        SynchroCount_ = synchroCount_;
    }

    public String getCostDept_() {
        return CostDept_;
    }

    public void setCostDept_(String costDept_) {
        CostDept_ = costDept_;
    }
}
