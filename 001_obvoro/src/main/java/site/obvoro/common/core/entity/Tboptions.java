/*
 * Maps the MySQL table TBOptions, which holds per-company settings for each TB_ value. The
 * settings cover automatic taking-effect, printing and accounting-voucher creation, a default
 * department, draft printing, multi-level sign-off with its handler class, the lot-number source
 * and the number of unit-price decimal places. The entity key is CorpNo_ plus TB_ with corpNo set,
 * and a unique index matches it, so each company has at most one row per TB_. Callers do not set
 * the audit fields: the insert hook stamps the company, creator and updater from the session
 * handle, and the update hook restamps only the updater.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The unique CorpNo_ index covers the column pair. For example, company C01 can own one row for
 * TB_ AB while company C02 owns its own AB row, and a second insert for C01/AB is rejected by the
 * index.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TB_" }, corpNo = true)
@Table(name = "TBOptions", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TB_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("单据生效设置")
@LastModified(name = "张三", date = "2024-01-26")
public class Tboptions extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    @Column(name = "单别名称", length = 10, nullable = false)
    private String Name_;

    // The three auto flags are not nullable and carry no declared default, so a new row must set
    // each of them explicitly.
    @Column(name = "自动生效否", length = 1, nullable = false)
    private Boolean AutoFinal_;

    @Column(name = "自动打印否", length = 1, nullable = false)
    private Boolean AutoPrint_;

    @Column(name = "自动生成会计凭证", length = 1, nullable = false)
    private Boolean AutoAc_;

    @Column(name = "默认部门", length = 28)
    private String DeptCode_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // The four audit columns are not nullable but need no input from callers, because onInsertPost
    // and onUpdatePost fill them.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Fields with a Describe def value carry a declared default: 0 for the boolean switches and
    // the version counter, 1 for LotNoSource_ and 4 for OriUPPoint_.
    @Column(name = "AutoAccount_", length = 1)
    @Describe(def = "0")
    private Boolean AutoAccount_;

    @Column(name = "允许草稿打印", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean AllowDraftPrint_;

    @Column(name = "是否启用多级签核", length = 1)
    @Describe(def = "0")
    private Boolean WorkFlowEnabled_;

    // Holds the name of the class that carries out multi-level sign-off; it is the companion
    // setting to WorkFlowEnabled_.
    @Column(name = "签核具体执行类", length = 30)
    private String FlowClass_;

    @Column(name = "批号来源", length = 11)
    @Describe(def = "1")
    private Integer LotNoSource_;

    @Column(name = "单价保留位数", length = 11)
    @Describe(def = "4")
    private Integer OriUPPoint_;

    // Marked as the JPA version attribute with a default of 0. Under JPA version semantics the
    // persistence layer advances this value on each update and uses it to detect concurrent edits,
    // so code should not set it by hand.
    @Column(name = "版本号", length = 11, nullable = false)
    @Describe(def = "0")
    @Version
    private Integer Version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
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

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Boolean getAutoFinal_() {
        return AutoFinal_;
    }

    public void setAutoFinal_(Boolean autoFinal_) {
        AutoFinal_ = autoFinal_;
    }

    public Boolean getAutoPrint_() {
        return AutoPrint_;
    }

    public void setAutoPrint_(Boolean autoPrint_) {
        AutoPrint_ = autoPrint_;
    }

    public Boolean getAutoAc_() {
        return AutoAc_;
    }

    public void setAutoAc_(Boolean autoAc_) {
        AutoAc_ = autoAc_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public Boolean getAutoAccount_() {
        return AutoAccount_;
    }

    public void setAutoAccount_(Boolean autoAccount_) {
        AutoAccount_ = autoAccount_;
    }

    public Boolean getAllowDraftPrint_() {
        return AllowDraftPrint_;
    }

    public void setAllowDraftPrint_(Boolean allowDraftPrint_) {
        AllowDraftPrint_ = allowDraftPrint_;
    }

    public Boolean getWorkFlowEnabled_() {
        return WorkFlowEnabled_;
    }

    public void setWorkFlowEnabled_(Boolean workFlowEnabled_) {
        WorkFlowEnabled_ = workFlowEnabled_;
    }

    public String getFlowClass_() {
        return FlowClass_;
    }

    public void setFlowClass_(String flowClass_) {
        FlowClass_ = flowClass_;
    }

    public Integer getLotNoSource_() {
        return LotNoSource_;
    }

    public void setLotNoSource_(Integer lotNoSource_) {
        LotNoSource_ = lotNoSource_;
    }

    public Integer getOriUPPoint_() {
        return OriUPPoint_;
    }

    public void setOriUPPoint_(Integer oriUPPoint_) {
        OriUPPoint_ = oriUPPoint_;
    }

    public Integer getVersion_() {
        return Version_;
    }

    public void setVersion_(Integer version_) {
        Version_ = version_;
    }

    // Calls the base hook first, then overwrites CorpNo_ with the handle's company, so any company
    // the caller set is discarded. Creator and updater both receive the same user code. Each date
    // is a separate new Datetime, so AppDate_ and UpdateDate_ on the same row can differ by a few
    // milliseconds.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Restamps only UpdateUser_ and UpdateDate_ from the handle and the current time. CorpNo_,
    // AppUser_ and AppDate_ keep the values written at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

}
