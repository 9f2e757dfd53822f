/*
 * Holds one production process line of table BOML2, keyed like the material lines by company,
 * document number and sequence It_, with caching declared disabled in its key. onInsertPost stamps
 * the company and both audit pairs from the handle and fills two defaults, StandardTime_ and
 * BomType_. onUpdatePost refreshes only the modifier pair. Unlike BomL1Entity it has no index on
 * part code, and its process code is required rather than optional.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 *  对应数据表BOML2
 */
@Entity
@Table(name = "BOML2", indexes = {
        @Index(columnList = "UID_", name = "PRIMARY", unique = true)
        ,@Index(columnList = "CorpNo_,TBNo_,It_", name = "CorpNo_", unique = true)
})
@Component
@EntityKey(fields = {"CorpNo_","TBNo_","It_"}, corpNo = true, cache = CacheLevelEnum.Disabled)
@SqlServer(type = SqlServerType.Mysql)
@Description("生产制程清单表")
@LastModified(main = "张三", name = "张三", date = "2024-03-08")
public class BomL2Entity extends CustomEntity {
    // Generated surrogate; a line's uniqueness comes from the CorpNo_ index over CorpNo_, TBNo_
    // and It_, so It_ must not repeat within one document of a company.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Replaced by handle.getCorpNo() on every insert, so a caller cannot choose the company of a
    // new line.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "次序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "BOM类型", length = 4, nullable = true)
    private String BomType_;

    // Required here, whereas BomL1Entity allows a null process code; onInsertPost does not default
    // it, so the caller must set it.
    @Column(name = "制程代码", length = 10, nullable = false)
    private String ProcCode_;

    @Column(name = "部门代码", length = 28, nullable = true)
    private String DeptCode_;

    // ProcUP_ and MakeUP_ are required prices with four decimals, but unlike StandardTime_ they
    // get no fallback in onInsertPost, so the caller must set them.
    @Column(name = "加工单价", precision = 18, scale = 4, nullable = false)
    private Double ProcUP_;

    @Column(name = "制费单价", precision = 18, scale = 4, nullable = false)
    private Double MakeUP_;

    // Required column that onInsertPost sets to 0.0 when it is left null, so a line inserted
    // without a time still meets nullable = false.
    @Column(name = "标准工时", precision = 18, scale = 4, nullable = false)
    private Double StandardTime_;

    // The declared default 0 describes the column; the Boolean field itself stays null until set.
    @Column(name = "尾制程否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean EndProcess_;

    // Optional whole number of days with no default, so it can stay null.
    @Column(name = "生产前置天数", length = 10, nullable = true)
    private Integer LeadDay_;

    @Column(name = "备注", length = 50, nullable = true)
    private String Remark_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "修改日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    // super runs first and the stamping follows, so audit values set earlier by the caller are
    // overwritten; both user fields take handle.getUserCode().
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        // Only null is replaced; an explicit 0.0 or any other value the caller set is kept.
        if (getStandardTime_() == null)
            setStandardTime_(0.0);
        // Same rule as in BomL1Entity: a null type becomes an empty string, and a type that was
        // set stays.
        if (BomType_ == null)
            setBomType_("");
    }

    // Leaves CorpNo_, AppUser_ and AppDate_ untouched and applies no StandardTime_ or BomType_
    // defaults, so setting those to null before an update is not corrected here.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public Double getProcUP_() {
        return ProcUP_;
    }

    public void setProcUP_(Double procUP_) {
        ProcUP_ = procUP_;
    }

    public Double getMakeUP_() {
        return MakeUP_;
    }

    public void setMakeUP_(Double makeUP_) {
        MakeUP_ = makeUP_;
    }

    public Boolean getEndProcess_() {
        return EndProcess_;
    }

    public void setEndProcess_(Boolean endProcess_) {
        EndProcess_ = endProcess_;
    }

    public Integer getLeadDay_() {
        return LeadDay_;
    }

    public void setLeadDay_(Integer leadDay_) {
        LeadDay_ = leadDay_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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

    public Double getStandardTime_() {
        return StandardTime_;
    }

    public void setStandardTime_(Double standardTime_) {
        StandardTime_ = standardTime_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getBomType_() {
        return BomType_;
    }

    public void setBomType_(String bomType_) {
        BomType_ = bomType_;
    }
}
