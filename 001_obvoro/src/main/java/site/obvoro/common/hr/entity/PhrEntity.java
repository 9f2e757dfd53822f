/*
 * Maps one employee row of the p_hr MySQL table to an entity that rows are looked up by through
 * company number plus employee code, with Redis named as the cache level for that key. A nested
 * subclass declares a second key on company, name and mobile. Most columns carry @History marks,
 * and getHistoryLogger supplies the SystemHistoryLog, tagged with the HR history type, for those
 * entries. The insert and update hooks stamp the non-null creator and updater columns from the
 * handle's user code and the current time. Work status is stored as a plain integer but can also
 * be read and written through WorkStatusEnum by ordinal.
 */
package site.obvoro.common.hr.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

/**
 * The unique IX_Code_ index on CorpNo_ and Code_ matches the EntityKey fields, so an employee code
 * only has to be unique within one company, while UID_ is unique across the whole table.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PhrEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("员工信息")
public class PhrEntity extends CustomEntity {
    // Kept as a compile-time constant because the @Table annotation above reads it, and annotation
    // values must be constants.
    public static final String Table = "p_hr";
    // Generated surrogate key behind the PRIMARY index; business lookups go through CorpNo_ and
    // Code_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "部门代码", length = 28, nullable = false)
    @History
    private String DeptCode_;

    @Column(name = "员工代码", length = 10, nullable = false)
    private String Code_;

    // Name_ and Mobile_ are the only fields with History(master = true), and with CorpNo_ they
    // also form the IX_NameMobile key.
    @Column(name = "员工名称", length = 15, nullable = false)
    @History(master = true)
    private String Name_;

    @Column(name = "联系电话", length = 20, nullable = false)
    @History(master = true)
    private String Mobile_;

    @Column(name = "员工职位", length = 20, nullable = false)
    @History
    private String Position_;

    @Column(name = "入职日期", columnDefinition = "datetime")
    @History
    private Datetime EntryDate_;

    @Column(name = "工龄", length = 11)
    @History
    private Double WorkAge_;

    @Column(name = "转正日期", columnDefinition = "datetime")
    @History
    private Datetime ChangeDate_;

    @Column(name = "合同结束日期", columnDefinition = "datetime")
    @History
    private Datetime ContractEndDate_;

    // The column text numbers the contract types 0 to 3 in the same order as ContractTypeEnum's
    // constants, and the default "0" lines up with the first constant, so keep both orders in step
    // when editing either.
    @Column(name = "合同类型（0.劳动合同，1.劳务合同，2.其他，3.劳务派遣合同）", length = 11)
    @Describe(def = "0")
    @History
    private ContractTypeEnum ContractType_;

    @Column(name = "离职日期", columnDefinition = "datetime")
    @History
    private Datetime QuitDate_;

    // Holds 0 to 3 in WorkStatusEnum declaration order; getWorkStatusEnum_ indexes the enum by
    // this value, so any other number breaks that getter.
    @Column(name = "职位状态（0.未入职，1.在职，2.离职，3.试用）", length = 11, nullable = false)
    @History
    private Integer WorkStatus_;

    @Column(name = "高级管理", length = 1, nullable = false)
    @Describe(def = "0")
    @History
    private Boolean SeniorManage_;

    @Column(name = "身份证号", length = 18)
    @History
    private String IDNumber_;

    @Column(name = "身份证地址", length = 200)
    @History
    private String IDAddress_;

    @Column(name = "现居住地址", length = 200)
    @History
    private String Address_;

    @Column(name = "民族", length = 10)
    @History
    private String Nation_;

    @Column(name = "文化程度", length = 10)
    @History
    private String Education_;

    // Plain integer from -1 to 4 as listed in the column text; no enum is declared for it, so
    // callers work with the raw codes.
    @Column(name = "婚姻状况(-1未知0未婚1已婚2离婚3再婚4丧偶)", length = 11)
    @History
    private Integer IsMarry_;

    @Column(name = "紧急联系人", length = 20)
    @History
    private String Contact_;

    @Column(name = "紧急联系人电话", length = 20)
    @History
    private String ContactNumber_;

    // One of the few business fields without a @History mark; its declared default is 1.0000
    // rather than zero.
    @Column(name = "员工系数", precision = 18, scale = 4)
    @Describe(def = "1.0000")
    private Double Coefficient_;

    // Default "0" lines up with the first GenderEnum constant, 未知.
    @Column(name = "性别", length = 11)
    @Describe(def = "0")
    @History
    private GenderEnum Gender_;

    @Column(name = "年龄", length = 11)
    @Describe(def = "0")
    @History
    private Integer Age_;

    @Column(name = "出生日期", columnDefinition = "datetime")
    @History
    private Datetime BirthDate_;

    @Column(name = "参保状态", length = 30)
    @History
    private String InsuranceStatus_;

    @Column(name = "薪资等级", length = 10)
    @History
    private String SalaryLevel_;

    @Column(name = "试用期薪资（扣除）", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    @History
    private Double ProbationDudect_;

    @Column(name = "银行名称", length = 30)
    @History
    private String BankName_;

    @Column(name = "开户行名称", length = 50)
    @History
    private String AccountBank_;

    @Column(name = "银行账号", length = 30)
    @History
    private String AccountNo_;

    @Column(name = "备注", length = 200)
    private String Remark_;

    // UpdateUser_ and UpdateDate_ are rewritten by both onInsertPost and onUpdatePost, so values
    // set by callers are replaced whenever those hooks run.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // AppUser_ and AppDate_ are set only by onInsertPost; onUpdatePost leaves them as they were.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "对象代码", length = 10, nullable = false)
    private String ObjCode_;

    // Its default uses MySQL bit-literal syntax, while SeniorManage_ above declares a plain "0".
    @Column(name = "不纳入绩效统计", length = 1)
    @Describe(def = "b'0'")
    @History
    private Boolean NoAchievement_;

    // The six contribution bases below all default to 0.0000 and carry no @History mark.
    @Column(name = "养老保险缴纳基数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double PaymentBase_;

    @Column(name = "失业保险缴纳基数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double UnEmployPaymentBase_;

    @Column(name = "城市职工医疗保险缴纳基数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double MedicalPaymentBase_;

    @Column(name = "生育险缴纳基数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BirthPaymentBase_;

    @Column(name = "工伤险缴纳基数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double JobInjuryPaymentBase_;

    @Column(name = "住房公积金缴纳基数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AccumulationPaymentBase_;

    @Column(name = "薪资方案", length = 10, nullable = false)
    @Describe(def = "")
    private String CalculatePlan_;

    // Constant order is the stored mapping: 未入职=0, 在职=1, 离职=2, 试用=3, as in the WorkStatus_ column
    // text.
    public enum WorkStatusEnum {
        未入职,
        在职,
        离职,
        试用
    }

    // Order matches the 0 to 3 numbering in the ContractType_ column text.
    public enum ContractTypeEnum {
        劳动合同,
        劳务合同,
        其他,
        劳务派遣合同
    }

    public enum GenderEnum {
        未知,
        男,
        女
    }

    /**
     * 按公司别、员工名称、联系电话查找员工时使用的键
     */
    @EntityKey(fields = {"CorpNo_", "Name_", "Mobile_"}, corpNo = true, cache = CacheLevelEnum.Redis)
    public static class IX_NameMobile extends PhrEntity {
       
    }


    // Calls the parent hook first, then sets both creator and updater to the handle's user code
    // with fresh Datetime values, so a newly inserted row starts with updater equal to creator.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Only refreshes the updater pair; the creator columns keep whatever was loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Builds a new SystemHistoryLog on every call, tagged with HistoryType.人资管理.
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

    // CorpNo_ is part of both entity keys, so changing it moves the record to another company's
    // key space.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getCode_() {
        return Code_;
    }

    // Code_ forms the main key with CorpNo_; a value already used in the same company would clash
    // with the unique IX_Code_ index.
    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    // Name_ together with Mobile_ and CorpNo_ makes up the IX_NameMobile key, so changing either
    // field changes which key finds this record.
    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public String getPosition_() {
        return Position_;
    }

    public void setPosition_(String position_) {
        Position_ = position_;
    }

    public Datetime getEntryDate_() {
        return EntryDate_;
    }

    public void setEntryDate_(Datetime entryDate_) {
        EntryDate_ = entryDate_;
    }

    public Double getWorkAge_() {
        return WorkAge_;
    }

    public void setWorkAge_(Double workAge_) {
        WorkAge_ = workAge_;
    }

    public Datetime getChangeDate_() {
        return ChangeDate_;
    }

    public void setChangeDate_(Datetime changeDate_) {
        ChangeDate_ = changeDate_;
    }

    public Datetime getContractEndDate_() {
        return ContractEndDate_;
    }

    public void setContractEndDate_(Datetime contractEndDate_) {
        ContractEndDate_ = contractEndDate_;
    }

    public ContractTypeEnum getContractType_() {
        return ContractType_;
    }

    public void setContractType_(ContractTypeEnum contractType_) {
        ContractType_ = contractType_;
    }

    public Datetime getQuitDate_() {
        return QuitDate_;
    }

    public void setQuitDate_(Datetime quitDate_) {
        QuitDate_ = quitDate_;
    }

    // Returns the raw stored code; use getWorkStatusEnum_ for the enum view.
    public Integer getWorkStatus_() {
        return WorkStatus_;
    }

    public void setWorkStatus_(Integer workStatus_) {
        WorkStatus_ = workStatus_;
    }
    
    // Maps the stored code to its enum by position, e.g. WorkStatus_ = 2 gives values()[2] = 离职; a
    // null code throws NullPointerException on unboxing and a code outside 0..3 throws
    // ArrayIndexOutOfBoundsException.
    public WorkStatusEnum getWorkStatusEnum_() {
        return WorkStatusEnum.values()[WorkStatus_];
    }

    // Overload that stores the constant's ordinal, e.g. 试用 becomes 3; a null enum throws
    // NullPointerException, and a bare null literal argument fails to compile because it fits both
    // overloads.
    public void setWorkStatus_(WorkStatusEnum workStatus_) {
        WorkStatus_ = workStatus_.ordinal();
    }

    public Boolean getSeniorManage_() {
        return SeniorManage_;
    }

    public void setSeniorManage_(Boolean seniorManage_) {
        SeniorManage_ = seniorManage_;
    }

    public String getIDNumber_() {
        return IDNumber_;
    }

    public void setIDNumber_(String IDNumber_) {
        this.IDNumber_ = IDNumber_;
    }

    public String getIDAddress_() {
        return IDAddress_;
    }

    public void setIDAddress_(String IDAddress_) {
        this.IDAddress_ = IDAddress_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
    }

    public String getNation_() {
        return Nation_;
    }

    public void setNation_(String nation_) {
        Nation_ = nation_;
    }

    public String getEducation_() {
        return Education_;
    }

    public void setEducation_(String education_) {
        Education_ = education_;
    }

    public Integer getIsMarry_() {
        return IsMarry_;
    }

    public void setIsMarry_(Integer isMarry_) {
        IsMarry_ = isMarry_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    public String getContactNumber_() {
        return ContactNumber_;
    }

    public void setContactNumber_(String contactNumber_) {
        ContactNumber_ = contactNumber_;
    }

    public Double getCoefficient_() {
        return Coefficient_;
    }

    public void setCoefficient_(Double coefficient_) {
        Coefficient_ = coefficient_;
    }

    public GenderEnum getGender_() {
        return Gender_;
    }

    public void setGender_(GenderEnum gender_) {
        Gender_ = gender_;
    }

    public Integer getAge_() {
        return Age_;
    }

    public void setAge_(Integer age_) {
        Age_ = age_;
    }

    public Datetime getBirthDate_() {
        return BirthDate_;
    }

    public void setBirthDate_(Datetime birthDate_) {
        BirthDate_ = birthDate_;
    }

    public String getInsuranceStatus_() {
        return InsuranceStatus_;
    }

    public void setInsuranceStatus_(String insuranceStatus_) {
        InsuranceStatus_ = insuranceStatus_;
    }

    public String getSalaryLevel_() {
        return SalaryLevel_;
    }

    public void setSalaryLevel_(String salaryLevel_) {
        SalaryLevel_ = salaryLevel_;
    }

    public Double getProbationDudect_() {
        return ProbationDudect_;
    }

    public void setProbationDudect_(Double probationDudect_) {
        ProbationDudect_ = probationDudect_;
    }

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
    }

    public String getAccountBank_() {
        return AccountBank_;
    }

    public void setAccountBank_(String accountBank_) {
        AccountBank_ = accountBank_;
    }

    public String getAccountNo_() {
        return AccountNo_;
    }

    public void setAccountNo_(String accountNo_) {
        AccountNo_ = accountNo_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    // Any value set here is overwritten by onInsertPost or onUpdatePost when those hooks run.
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

    // Overwritten by onInsertPost; on update the loaded value stays in place.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public Boolean getNoAchievement_() {
        return NoAchievement_;
    }

    public void setNoAchievement_(Boolean noAchievement_) {
        NoAchievement_ = noAchievement_;
    }

    // PaymentBase_ has no @History mark, so edits to it are not flagged for the history logger the
    // way most other fields are.
    public Double getPaymentBase_() {
        return PaymentBase_;
    }

    public void setPaymentBase_(Double paymentBase_) {
        PaymentBase_ = paymentBase_;
    }

    public Double getUnEmployPaymentBase_() {
        return UnEmployPaymentBase_;
    }

    public void setUnEmployPaymentBase_(Double unEmployPaymentBase_) {
        UnEmployPaymentBase_ = unEmployPaymentBase_;
    }

    public Double getMedicalPaymentBase_() {
        return MedicalPaymentBase_;
    }

    public void setMedicalPaymentBase_(Double medicalPaymentBase_) {
        MedicalPaymentBase_ = medicalPaymentBase_;
    }

    public Double getBirthPaymentBase_() {
        return BirthPaymentBase_;
    }

    public void setBirthPaymentBase_(Double birthPaymentBase_) {
        BirthPaymentBase_ = birthPaymentBase_;
    }

    public Double getJobInjuryPaymentBase_() {
        return JobInjuryPaymentBase_;
    }

    public void setJobInjuryPaymentBase_(Double jobInjuryPaymentBase_) {
        JobInjuryPaymentBase_ = jobInjuryPaymentBase_;
    }

    public Double getAccumulationPaymentBase_() {
        return AccumulationPaymentBase_;
    }

    public void setAccumulationPaymentBase_(Double accumulationPaymentBase_) {
        AccumulationPaymentBase_ = accumulationPaymentBase_;
    }

    public String getCalculatePlan_() {
        return CalculatePlan_;
    }

    // CalculatePlan_ is non-null and declares a default, so rows inserted without a plan still
    // fill the column; it carries no @History mark.
    public void setCalculatePlan_(String calculatePlan_) {
        CalculatePlan_ = calculatePlan_;
    }

}
