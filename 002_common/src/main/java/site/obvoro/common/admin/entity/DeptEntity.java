/*
 * Describes one department row in the MySQL table dept, keyed by company and department code and
 * cached through Redis as a small table. The insert hook stamps company, creator, updater and a
 * fresh update key, then replaces nulls in several numeric, flag and enum fields with fixed
 * defaults. The update hook refreshes the updater, time and update key, and re-defaults only the
 * person/machine count. Code, name, disable flag and production-department flag carry @History
 * marks, and getHistoryLogger supplies the logger object. Two getters wrap nullable text in
 * Optional.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key pairs CorpNo_ with Code_, matching the unique PK_Dept index, so a department code
 * is unique within a company. The key also sets the cache level to Redis and marks the table as
 * small.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = DeptEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "PK_Dept", columnList = "CorpNo_,Code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("部门基本资料维护")
@LastModified(name = "王明", date = "2024-01-26")
public class DeptEntity extends CustomEntity {
    // Shared table name, referenced by @Table above so both use one literal.
    public static final String Table = "dept";

    // @formatter:off
    public enum CalTypeEnum {
        /**
         * CalType_ holds one of these constants; the insert hook substitutes 计时 when the field is
         * null.
         */
        计时, 计件, 委外
    };

    public enum AffiliatedType {
        /**
         * No field in this class uses this enum; it is exposed as a public nested type.
         */
        自营, 托管, 挂靠
    };

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Code_ and Name_ are the fields marked as master for history records.
    @Column(name = "部门代码", length = 28, nullable = false)
    @History(master = true)
    private String Code_;

    @Column(name = "部门名称", length = 30, nullable = true)
    @History(master = true)
    private String Name_;

    // The declared default is a comma-separated list of two position names. The getter returns
    // Optional, so callers receive empty rather than null when nothing is stored.
    @Column(name = "部门职务", length = 100, nullable = true)
    @Describe(def = "主管,员工")
    private String Positions_;

    // Non-null column backed by a boxed Double; the insert hook puts 0 here when it is null.
    @Column(name = "在制金额", precision = 18, scale = 6, nullable = false)
    private Double Amount_;

    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;

    @Column(name = "对象代码", length = 10, nullable = true)
    private String ObjCode_;

    @Column(name = "外发否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Depute_;

    @Column(name = "制程代码", length = 10, nullable = true)
    private String ProcCode_;

    // Disable_ and MakeDept_ below carry a plain @History mark without master.
    @Column(name = "停用否", length = 1, nullable = false)
    @Describe(def = "0")
    @History
    private Boolean Disable_;

    @Column(name = "工费计算方式", length = 11, nullable = false)
    private CalTypeEnum CalType_;

    @Column(name = "是否生产部", length = 1, nullable = false)
    @Describe(def = "0")
    @History
    private Boolean MakeDept_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Replaced with a new Utils.newGuid() value on every insert and update, so its value changes
    // with each save.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Nullable column, but the insert hook still writes 1.0 when it is null.
    @Column(name = "效率系数", length = 4, nullable = true)
    private Double EfficiencyCoefficient_;

    @Column(name = "负责人帐号", length = 10, nullable = true)
    private String Assignee_;

    // Non-null count defaulted to 0 in both hooks, because it is the one default the update hook
    // also re-applies.
    @Column(name = "人(机)数", length = 11, nullable = false)
    private Integer PersonMachineryNum_;

    // @formatter:on

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the assignments below win over anything it sets on the
        // same fields.
        super.onInsertPost(handle);
        // The company comes from the handle, which overrides a CorpNo_ set by the caller.
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        // A fresh key per insert; the update hook issues another one, so no two saves share a key.
        this.setUpdateKey_(Utils.newGuid());
        // Defaults apply only to null fields, so values set by the caller are kept. For example, a
        // department saved with EfficiencyCoefficient_ 0.8 and MakeDept_ null is stored with 0.8
        // and false, plus Amount_ 0.0, Disable_ false, CalType_ 计时 and count 0 if those were null
        // too.
        if (this.getAmount_() == null)
            this.setAmount_(0D);
        if (this.getDisable_() == null)
            this.setDisable_(false);
        if (this.getCalType_() == null)
            this.setCalType_(CalTypeEnum.计时);
        if (this.getMakeDept_() == null)
            this.setMakeDept_(false);
        if (this.getPersonMachineryNum_() == null)
            this.setPersonMachineryNum_(0);
        if (this.getEfficiencyCoefficient_() == null)
            this.setEfficiencyCoefficient_(1D);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Creation stamps and company are left alone here. Fields such as Amount_ or CalType_ that
        // were set to null after insert are not re-defaulted.
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
        // The only null default repeated on update, so a record that reaches an update with no
        // count gets 0 instead of null.
        if (this.getPersonMachineryNum_() == null)
            this.setPersonMachineryNum_(0);
    }

    // Builds a new SystemHistoryLog tagged with HistoryType.人资管理 on every call; no instance is
    // cached.
    public HistoryLoggerImpl getHistoryLogger() {
        return new SystemHistoryLog(HistoryType.人资管理);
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    // Wraps the raw field, so an empty Optional means no value is stored; the setter still takes
    // and stores a plain String, null included.
    public Optional<String> getPositions_() {
        return Optional.ofNullable(Positions_);
    }

    public void setPositions_(String positions_) {
        Positions_ = positions_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public Boolean getDepute_() {
        return Depute_;
    }

    public void setDepute_(Boolean depute_) {
        Depute_ = depute_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Double getEfficiencyCoefficient_() {
        return EfficiencyCoefficient_;
    }

    public void setEfficiencyCoefficient_(Double efficiencyCoefficient_) {
        EfficiencyCoefficient_ = efficiencyCoefficient_;
    }

    // Same wrapping as getPositions_: null in the field becomes Optional.empty().
    public Optional<String> getAssignee_() {
        return Optional.ofNullable(Assignee_);
    }

    public void setAssignee_(String assignee_) {
        Assignee_ = assignee_;
    }

    public CalTypeEnum getCalType_() {
        return CalType_;
    }

    public void setCalType_(CalTypeEnum calType_) {
        CalType_ = calType_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public Boolean getMakeDept_() {
        return MakeDept_;
    }

    public void setMakeDept_(Boolean makeDept_) {
        MakeDept_ = makeDept_;
    }

    public Integer getPersonMachineryNum_() {
        return PersonMachineryNum_;
    }

    // Stores null as given; only the insert and update hooks turn a null count into 0.
    public void setPersonMachineryNum_(Integer personMachineryNum_) {
        PersonMachineryNum_ = personMachineryNum_;
    }

}
