/*
 * Maps one driver's record onto the p_driver_base MySQL table: identity card, driving licence and
 * professional qualification details, plus audit and version columns. Records are keyed per
 * corporation by corp number and identity card. The framework's insert and update hooks stamp the
 * acting user and current time from the session handle, and the insert hook also sets the
 * corporation number to the session's, replacing any value a caller gave. copyFields overwrites a
 * chosen subset of editable fields from another instance, and getLongTerm formats a validity end
 * date, reporting an exact 99-year span as long-term. Fields tagged @History are reported to the
 * logger that getHistoryLogger supplies.
 */
package site.obvoro.common.fpl.sync.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.fpl.sync.enums.DriverStatus;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.my.entity.EntityHistoryLog;

/**
 * The entity key is the pair corp_no_ plus identity_card_, scoped to the corporation, with entity
 * caching disabled; UID_ is a generated surrogate and carries the only declared unique index.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "identity_card_"}, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = BaseDriverEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("司机信息基本表")
public class BaseDriverEntity extends CustomEntity {
    // Referenced by @Table, so the table name is defined in one place.
    public static final String TABLE = "p_driver_base";

    // Filled by @GeneratedValue, not by the hooks below or by copyFields.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    // Half of the entity key; onInsertPost replaces any caller value with handle.getCorpNo(), and
    // copyFields never touches it.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Other half of the entity key, up to 18 characters; copyFields never copies it, so a field
    // merge cannot move a record to another identity.
    @Column(name = "身份证", length = 18, nullable = false)
    @History(master = true)
    private String identity_card_;

    @Column(name = "姓名", length = 30, nullable = false)
    @History(master = true)
    private String name_;

    // Holds one of the Gender constants declared near the end of the class, or null since the
    // column is nullable.
    @Column(name = "性别", length = 4, nullable = true)
    private Gender gender_;

    @Column(name = "民族", length = 18, nullable = true)
    private String ethnicity_;

    @Column(name = "出生日期", nullable = true, columnDefinition = "datetime")
    private FastDate birth_;

    @Column(name = "手机号码", length = 20, nullable = true)
    @History(master = true)
    private String phone_num_;

    // 证件地址
    @Column(name = "身份证地址", length = 100, nullable = true)
    @History
    private String identity_address_;

    // Identity-card validity range; both ends are declared non-null, unlike the birth and
    // first-licence dates.
    @Column(name = "有效期起", nullable = false, columnDefinition = "datetime")
    @History
    private FastDate start_time_;

    @Column(name = "有效期止", nullable = false, columnDefinition = "datetime")
    @History
    private FastDate end_time_;

    @Column(name = "发证机关", length = 30, nullable = true)
    @History
    private String identity_issuing_authority_;

    // 准驾信息
    @Column(name = "驾驶证号", length = 20, nullable = false)
    @History
    private String patente_no_;

    @Column(name = "准驾车型", length = 28, nullable = false)
    @History
    private String license_type_;

    @Column(name = "发证机关", length = 100, nullable = true)
    @History
    private String license_address_;

    @Column(name = "初次领证", nullable = true, columnDefinition = "datetime")
    @History
    private FastDate license_first_time_;

    // Licence validity range, both ends required, while license_first_time_ above may be null.
    @Column(name = "有效期起", nullable = false, columnDefinition = "datetime")
    @History
    private FastDate license_start_time_;

    @Column(name = "有效期止", nullable = false, columnDefinition = "datetime")
    @History
    private FastDate license_end_time_;

    // 职业资格信息
    @Column(name = "档案编号", length = 30, nullable = true)
    @History
    private String archives_no_;

    // The qualification number is required even though its start and end dates below may be null.
    @Column(name = "资格证号", length = 28, nullable = false)
    @History
    private String business_qualification_no_;

    @Column(name = "开始日期", nullable = true, columnDefinition = "datetime")
    @History
    private FastDate qualification_start_date_;

    @Column(name = "结束日期", nullable = true, columnDefinition = "datetime")
    @History
    private FastDate qualification_end_date_;

    @Column(name = "发证机关", length = 30, nullable = true)
    @History
    private String qualification_issuing_authority_;

    // Certification status; auth_time_ below records a time for it, but this class never sets
    // either one from the other.
    @Column(name = "认证状态", length = 4, nullable = true)
    @History
    private DriverStatus status_;

    @Column(name = "认证时间", nullable = true, columnDefinition = "datetime")
    @History
    private Datetime auth_time_;

    @Column(name = "备注", length = 100, nullable = true)
    @History
    private String remark_;

    // 创建信息
    @Column(name = "创建人", length = 10, nullable = true)
    private String create_user_;
    // The create and update columns are written by the hooks below, and copyFields skips all of
    // them.
    @Column(name = "创建时间", nullable = true)
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = true)
    private String update_user_;
    @Column(name = "更新时间", nullable = true)
    private Datetime update_time_;
    // Marked as the JPA version column; copyFields skips it, so copying from another instance
    // never carries over that instance's version.
    @Column(name = "版本号", length = 11, nullable = true)
    @Version
    private Integer version_;

    // Constants 男 (male), 女 (female) and 未知 (unknown); each name fits the 4-character column.
    public enum Gender {
        男, 女, 未知
    }

    ;

    // 判断是否为长期，开始日期到结束日期相差99年则为长期
    public static String getLongTerm(Datetime startTime, Datetime endTime) {
        // The year difference must be exactly 99: a start in year Y and an end in year Y+99 return
        // 长期 (long-term), while a 98- or 100-year span returns endTime.toString(). A null endTime
        // throws NullPointerException here.
        if (endTime.subtract(Datetime.DateType.Year, startTime) == 99) {
            return "长期";
        } else {
            return endTime.toString();
        }
    }

    // Builds a new logger on each call, tagged with the driver-management history type, to record
    // changes to the @History fields.
    public HistoryLoggerImpl getHistoryLogger() {
        return new EntityHistoryLog(HistoryType.司机管理);
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // super runs first, then these assignments, so once the hook finishes the corporation and
        // audit fields hold the session's values whatever the caller set.
        super.onInsertPost(handle);
        // Two separate Datetime instances, so the create and update times can differ by the moment
        // between the two calls.
        setCreate_time_(new Datetime());
        setUpdate_time_(new Datetime());

        // Places the row in the session's corporation, matching the corporation scoping of the
        // entity key.
        setCorp_no_(handle.getCorpNo());

        setCreate_user_(handle.getUserCode());
        setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamps change; create_user_, create_time_ and corp_no_ keep their
        // current values.
        setUpdate_time_(new Datetime());

        setUpdate_user_(handle.getUserCode());
    }

    // Copies each listed field from source by exact name match. Names not handled below are
    // ignored, duplicates have no extra effect, and an empty list copies nothing. UID_, corp_no_,
    // identity_card_, the audit columns and version_ are never copied, even if listed; for
    // example, ["name_", "identity_card_"] copies only the name. A null fieldList throws
    // NullPointerException at the first check, and a null source throws only once a listed field
    // is read.
    public void copyFields(List<String> fieldList, BaseDriverEntity source) {
        if (fieldList.contains("name_")) {
            this.setName_(source.getName_());
        }
        if (fieldList.contains("gender_")) {
            this.setGender_(source.getGender_());
        }
        if (fieldList.contains("ethnicity_")) {
            this.setEthnicity_(source.getEthnicity_());
        }
        if (fieldList.contains("birth_")) {
            this.setBirth_(source.getBirth_());
        }
        if (fieldList.contains("phone_num_")) {
            this.setPhone_num_(source.getPhone_num_());
        }
        if (fieldList.contains("identity_address_")) {
            this.setIdentity_address_(source.getIdentity_address_());
        }
        if (fieldList.contains("start_time_")) {
            this.setStart_time_(source.getStart_time_());
        }
        if (fieldList.contains("end_time_")) {
            this.setEnd_time_(source.getEnd_time_());
        }
        if (fieldList.contains("identity_issuing_authority_")) {
            this.setIdentity_issuing_authority_(source.getIdentity_issuing_authority_());
        }
        if (fieldList.contains("patente_no_")) {
            this.setPatente_no_(source.getPatente_no_());
        }
        if (fieldList.contains("license_type_")) {
            this.setLicense_type_(source.getLicense_type_());
        }
        if (fieldList.contains("license_address_")) {
            this.setLicense_address_(source.getLicense_address_());
        }
        if (fieldList.contains("license_first_time_")) {
            this.setLicense_first_time_(source.getLicense_first_time_());
        }
        if (fieldList.contains("license_start_time_")) {
            this.setLicense_start_time_(source.getLicense_start_time_());
        }
        if (fieldList.contains("license_end_time_")) {
            this.setLicense_end_time_(source.getLicense_end_time_());
        }
        if (fieldList.contains("archives_no_")) {
            this.setArchives_no_(source.getArchives_no_());
        }
        if (fieldList.contains("business_qualification_no_")) {
            this.setBusiness_qualification_no_(source.getBusiness_qualification_no_());
        }
        if (fieldList.contains("qualification_start_date_")) {
            this.setQualification_start_date_(source.getQualification_start_date_());
        }
        if (fieldList.contains("qualification_end_date_")) {
            this.setQualification_end_date_(source.getQualification_end_date_());
        }
        if (fieldList.contains("qualification_issuing_authority_")) {
            this.setQualification_issuing_authority_(source.getQualification_issuing_authority_());
        }
        if (fieldList.contains("status_")) {
            this.setStatus_(source.getStatus_());
        }
        if (fieldList.contains("auth_time_")) {
            this.setAuth_time_(source.getAuth_time_());
        }
        if (fieldList.contains("remark_")) {
            this.setRemark_(source.getRemark_());
        }
    }


    // Plain accessors with no validation; values set through setCorp_no_ and the audit setters are
    // replaced when the framework calls the hooks above.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getIdentity_card_() {
        return identity_card_;
    }

    public void setIdentity_card_(String identity_card_) {
        this.identity_card_ = identity_card_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public Gender getGender_() {
        return gender_;
    }

    public void setGender_(Gender gender_) {
        this.gender_ = gender_;
    }

    public String getEthnicity_() {
        return ethnicity_;
    }

    public void setEthnicity_(String ethnicity_) {
        this.ethnicity_ = ethnicity_;
    }

    public FastDate getBirth_() {
        return birth_;
    }

    public void setBirth_(FastDate birth_) {
        this.birth_ = birth_;
    }

    public String getPhone_num_() {
        return phone_num_;
    }

    public void setPhone_num_(String phone_num_) {
        this.phone_num_ = phone_num_;
    }

    public String getIdentity_address_() {
        return identity_address_;
    }

    public void setIdentity_address_(String identity_address_) {
        this.identity_address_ = identity_address_;
    }

    public FastDate getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(FastDate start_time_) {
        this.start_time_ = start_time_;
    }

    public FastDate getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(FastDate end_time_) {
        this.end_time_ = end_time_;
    }

    public String getIdentity_issuing_authority_() {
        return identity_issuing_authority_;
    }

    public void setIdentity_issuing_authority_(String identity_issuing_authority_) {
        this.identity_issuing_authority_ = identity_issuing_authority_;
    }

    public String getPatente_no_() {
        return patente_no_;
    }

    public void setPatente_no_(String patente_no_) {
        this.patente_no_ = patente_no_;
    }

    public String getLicense_type_() {
        return license_type_;
    }

    public void setLicense_type_(String license_type_) {
        this.license_type_ = license_type_;
    }

    public String getLicense_address_() {
        return license_address_;
    }

    public void setLicense_address_(String license_address_) {
        this.license_address_ = license_address_;
    }

    public FastDate getLicense_first_time_() {
        return license_first_time_;
    }

    public void setLicense_first_time_(FastDate license_first_time_) {
        this.license_first_time_ = license_first_time_;
    }

    public FastDate getLicense_start_time_() {
        return license_start_time_;
    }

    public void setLicense_start_time_(FastDate license_start_time_) {
        this.license_start_time_ = license_start_time_;
    }

    public FastDate getLicense_end_time_() {
        return license_end_time_;
    }

    public void setLicense_end_time_(FastDate license_end_time_) {
        this.license_end_time_ = license_end_time_;
    }

    public String getArchives_no_() {
        return archives_no_;
    }

    public void setArchives_no_(String archives_no_) {
        this.archives_no_ = archives_no_;
    }

    public String getBusiness_qualification_no_() {
        return business_qualification_no_;
    }

    public void setBusiness_qualification_no_(String business_qualification_no_) {
        this.business_qualification_no_ = business_qualification_no_;
    }

    public FastDate getQualification_start_date_() {
        return qualification_start_date_;
    }

    public void setQualification_start_date_(FastDate qualification_start_date_) {
        this.qualification_start_date_ = qualification_start_date_;
    }

    public FastDate getQualification_end_date_() {
        return qualification_end_date_;
    }

    public void setQualification_end_date_(FastDate qualification_end_date_) {
        this.qualification_end_date_ = qualification_end_date_;
    }

    public String getQualification_issuing_authority_() {
        return qualification_issuing_authority_;
    }

    public void setQualification_issuing_authority_(String qualification_issuing_authority_) {
        this.qualification_issuing_authority_ = qualification_issuing_authority_;
    }

    public DriverStatus getStatus_() {
        return status_;
    }

    public void setStatus_(DriverStatus status_) {
        this.status_ = status_;
    }

    public Datetime getAuth_time_() {
        return auth_time_;
    }

    public void setAuth_time_(Datetime auth_time_) {
        this.auth_time_ = auth_time_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // Neither hook nor copyFields changes version_, so this setter is the only way this class
    // alters it.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
