/*
 * Maps one customer credit limit record to the cuscreditlimit table, with an allowed amount, an
 * effective date and an end date, a status, a change type, a confirmation flag and audit fields.
 * Two non-unique indexes lead with company and customer and end in the effective date or the end
 * date, which suits range lookups on either date. The insert hook sets the company and both the
 * creation and update stamps from the handle. The update hook refreshes only the update stamps and
 * keeps CorpNo_ as inserted. Setters return void.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.stereotype.Component;

/**
 * Credit limit of a customer within a company. A customer may hold several rows, one per effective
 * period or adjustment, so the rows are not cached by company and customer.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "CusCode_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "cuscreditlimit", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,CusCode_,EffectDate_"),
        @Index(name = "Index2_", columnList = "CorpNo_,CusCode_,EndDate_") })
@SqlServer(type = SqlServerType.Mysql)
public class CusCreditLimitEntity extends CustomEntity {
    // Database-generated surrogate key; its index is the only unique one on the table.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    @Column(name = "生效日期", nullable = false, columnDefinition = "datetime")
    private Datetime EffectDate_;
    @Column(name = "失效日期", nullable = false, columnDefinition = "datetime")
    private Datetime EndDate_;
    // Allowed credit amount, defaulting to 0.0000 in the database when it is not given.
    @Column(name = "授信额度", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AllowAmount_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // The default is bit 0, so a new record starts with the flag false.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Final_;
    // The database default 0 corresponds to 未生效, the first StatusEnum constant.
    @Column(name = "生效（0未生效、1已生效、2待生效、3失效）", length = 11, nullable = false)
    @Describe(def = "0")
    private StatusEnum Status_;
    // The default b'0' corresponds to 增减, the first TypeEnum constant, and fits the one-character
    // column.
    @Column(name = "变更类型（0.增减、1.调整）", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private TypeEnum Type_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Constants are declared in the order of the codes listed in the Status_ column name, so
    // ordinal() returns that code: 已生效 gives 1 and 失效 gives 3.
    public enum StatusEnum {
        未生效, 已生效, 待生效, 失效;
    }

    // 增减 has ordinal 0 and 调整 has ordinal 1, matching the codes in the Type_ column name.
    public enum TypeEnum {
        增减, 调整;
    }

    // After the parent hook, takes the company and the user code from the handle for both the
    // creation and update stamps, and gives each date a new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Leaves the company and the creation stamps as inserted; only the updater and the update date
    // change.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Datetime getEffectDate_() {
        return EffectDate_;
    }

    public void setEffectDate_(Datetime effectDate_) {
        EffectDate_ = effectDate_;
    }

    public Datetime getEndDate_() {
        return EndDate_;
    }

    public void setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
    }

    public Double getAllowAmount_() {
        return AllowAmount_;
    }

    public void setAllowAmount_(Double allowAmount_) {
        AllowAmount_ = allowAmount_;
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

    public StatusEnum getStatus_() {
        return Status_;
    }

    // Assigns any status directly, with no check against EffectDate_ or EndDate_.
    public void setStatus_(StatusEnum status_) {
        Status_ = status_;
    }

    public TypeEnum getType_() {
        return Type_;
    }

    public void setType_(TypeEnum type_) {
        Type_ = type_;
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

}
