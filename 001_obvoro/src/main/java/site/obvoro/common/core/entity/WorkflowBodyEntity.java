/*
 * Maps one row of table wf_flowb: a single signer line under a sign-off document, keyed within a
 * company by document number TBNo_ plus sequence It_. Each row holds the signer, an optional
 * proxy, the outcome, a remark, the sign time and a sync code. Status_ reuses
 * WorkflowHeadEntity.WorkFlowStatusEnum, so head and lines share one status scale. The only
 * behaviour is the insert hook, which stamps the company from the caller's handle. The indexes
 * support lookups by document, and by signer or proxy, within a company.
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
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = WorkflowBodyEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_,It_"),
        @Index(name = "IX_FlowUser_", columnList = "CorpNo_,FlowUser_"),
        @Index(name = "IX_ProxyUser_", columnList = "CorpNo_,ProxyUser_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("签核表-身")
public class WorkflowBodyEntity extends CustomEntity {

    // Table name used by the @Table annotation above, so other code can refer to wf_flowb without
    // repeating the literal.
    public static final String Table = "wf_flowb";

    // The Type_ column label lists these as codes 0, 1 and 2 in the order they are declared here.
    // Type_ declares a default of 1, the position of the second constant, so reordering the
    // constants would no longer match the label.
    public enum WorkFlowTypeEnum {
        通知型,
        签核型,
        主控型
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "序", nullable = false, length = 11)
    private Integer It_;
    // Holds the UID_ of a head row, as its column label says. It is not part of the entity key,
    // which uses CorpNo_, TBNo_ and It_ instead.
    @Column(name = "单头UID", nullable = false, length = 19)
    private Long HUID_;
    @Column(name = "签核人员", nullable = false, length = 50)
    private String FlowUser_;
    @Column(name = "代理人员", length = 100)
    private String ProxyUser_;
    @Column(name = "最终签核人员", length = 10)
    private String CheckUser_;
    @Describe(def = "0")
    @Column(name = "下级签核否", nullable = false, length = 1)
    private Boolean IsSubCheck_;
    // Defaults to 0. The label numbers the states 0 to 3 in the declaration order of
    // WorkFlowStatusEnum, so 0 corresponds to its first constant.
    @Describe(def = "0")
    @Column(name = "签核状态(0待签核1核准2拒签3作废)", nullable = false, length = 11)
    private WorkflowHeadEntity.WorkFlowStatusEnum Status_;
    @Column(name = "签核备注", length = 200)
    private String CheckRemark_;
    @Column(name = "签核时间", columnDefinition = "datetime")
    private Datetime CheckTime_;

    // A plain integer rather than an enum. The label describes only the codes 0, 1 and 2, and
    // nothing here checks the range.
    @Column(name = "同步状态 0-待同步 1-同步成功 2-同步失败", length = 11)
    @Describe(def = "0")
    private Integer SynchroStatus_;

    @Column(name = "签核类型 0-通知型 1-签核型 2-主控型", length = 11)
    @Describe(def = "1")
    private WorkFlowTypeEnum Type_;

    // Runs after the base insert hook and replaces whatever CorpNo_ the caller set with the
    // handle's company, so a line inserted through this hook belongs to the current company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public Long getHUID_() {
        return HUID_;
    }

    public void setHUID_(Long hUID_) {
        HUID_ = hUID_;
    }

    public String getFlowUser_() {
        return FlowUser_;
    }

    public void setFlowUser_(String flowUser_) {
        FlowUser_ = flowUser_;
    }

    public String getProxyUser_() {
        return ProxyUser_;
    }

    public void setProxyUser_(String proxyUserCode) {
        ProxyUser_ = proxyUserCode;
    }

    public String getCheckUser_() {
        return CheckUser_;
    }

    public void setCheckUser_(String checkUser_) {
        CheckUser_ = checkUser_;
    }

    // This pair and getIsSubCheck_/setIsSubCheck_ below read and write the same IsSubCheck_ field,
    // so a value set through either name is visible through both.
    public Boolean getSubCheck_() {
        return IsSubCheck_;
    }

    public void setSubCheck_(Boolean subCheck_) {
        IsSubCheck_ = subCheck_;
    }

    public Boolean getIsSubCheck_() {
        return IsSubCheck_;
    }

    public void setIsSubCheck_(Boolean subCheck_) {
        IsSubCheck_ = subCheck_;
    }

    public WorkflowHeadEntity.WorkFlowStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum status_) {
        Status_ = status_;
    }

    public String getCheckRemark_() {
        return CheckRemark_;
    }

    public void setCheckRemark_(String checkRemark_) {
        CheckRemark_ = checkRemark_;
    }

    public Datetime getCheckTime_() {
        return CheckTime_;
    }

    public void setCheckTime_(Datetime checkTime_) {
        CheckTime_ = checkTime_;
    }

    public Integer getSynchroStatus_() {
        return SynchroStatus_;
    }

    public void setSynchroStatus_(Integer synchroStatus_) {
        SynchroStatus_ = synchroStatus_;
    }

    public WorkFlowTypeEnum getType_() {
        return Type_;
    }

    public void setType_(WorkFlowTypeEnum type_) {
        Type_ = type_;
    }
}
