/*
 * Maps one student record for an aid programme (table studentfile) as a CustomEntity with plain
 * getters and setters. Records are keyed per company by CorpNo_ and UID_, with caching disabled.
 * The indexes add a unique UID_ plus lookups on company with customer code and on company with
 * grade. Two overridden hooks stamp the audit fields. Inserts set both creator and updater from
 * the handle's user code and the current time. Updates refresh only the updater pair, so the
 * creation stamp stays as first written.
 */
package site.obvoro.common.person.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * 学生信息表（助学计划）
 */
@Entity
@Component
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "studentfile", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "IX_Grade_", columnList = "CorpNo_,Grade_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("学生信息表（示例客户：助学计划）")
public class StudentFileEntity extends CustomEntity {

    // Generated key; the entity key pairs it with CorpNo_, while the index named PRIMARY requires
    // UID_ alone to be unique.
    @Id
    @GeneratedValue
    @Column(name = "主键UID_", length = 11, nullable = false)
    private Integer UID_;

    // Company code: part of the entity key and the leading column of both secondary indexes, so
    // customer and grade lookups are scoped to one company.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Customer code, indexed together with CorpNo_ for lookups within a company.
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;

    // Downstream retail document number of up to 20 characters, read with CusCorpNo_, the
    // downstream company code.
    @Column(name = "下游零售单号", length = 20, nullable = false)
    private String BENo_;

    @Column(name = "下游公司别", length = 10, nullable = false)
    private String CusCorpNo_;

    @Column(name = "学生姓名", length = 30, nullable = false)
    private String StudentName_;

    // Integer code per the column label: 0 unknown, 1 male, 2 female.
    @Column(name = "性别（0.未知1.男2.女）", length = 11, nullable = false)
    private Integer Sex_;

    @Column(name = "学生生日", nullable = false, columnDefinition = "datetime")
    private Datetime BirthDay_;

    @Column(name = "就读学校", length = 50, nullable = false)
    private String School_;

    // Grade as an integer, indexed after CorpNo_ for per-company grade queries.
    @Column(name = "年级", length = 11, nullable = false)
    private Integer Grade_;

    // Grade difference; @Describe declares a default of 0 for this column.
    @Column(name = "年级差值", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer GradeDiff_;

    // ID card number, sized for 18 characters.
    @Column(name = "身份证号", length = 18, nullable = false)
    private String IDNumber_;

    @Column(name = "家长姓名", length = 30, nullable = false)
    private String ParentName_;

    @Column(name = "联系方式", length = 20, nullable = false)
    private String Mobile_;

    // Reviewed flag, declared with length 1 and not null.
    @Column(name = "审核否", length = 1, nullable = false)
    private Boolean Final_;

    // Area1_ to Area5_ hold province, city, county, town and street. Unlike the fields above,
    // these and the address and remark columns carry no nullable=false.
    @Column(name = "省", length = 100)
    private String Area1_;

    @Column(name = "市", length = 100)
    private String Area2_;

    @Column(name = "县", length = 100)
    private String Area3_;

    @Column(name = "镇", length = 100)
    private String Area4_;

    @Column(name = "街道", length = 100)
    private String Area5_;

    @Column(name = "详细地址", length = 200)
    private String Address_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // The four audit fields below are overwritten by the insert and update hooks, so values a
    // caller sets earlier are replaced.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Runs the parent hook first, then stamps creator and updater with the same user code.
        // Each date gets its own new Datetime, so the two can differ by the time between the
        // calls.
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only UpdateUser_ and UpdateDate_ are refreshed, so AppUser_ and AppDate_ keep the values
        // written on insert.
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Plain accessors follow, one getter and setter per column, with no conversion or validation.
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

    public String getBENo_() {
        return BENo_;
    }

    public void setBENo_(String BENO_) {
        this.BENo_ = BENO_;
    }

    public String getCusCorpNo_() {
        return CusCorpNo_;
    }

    public void setCusCorpNo_(String cusCorpNo_) {
        CusCorpNo_ = cusCorpNo_;
    }

    public String getStudentName_() {
        return StudentName_;
    }

    public void setStudentName_(String studentName_) {
        StudentName_ = studentName_;
    }

    public Integer getSex_() {
        return Sex_;
    }

    public void setSex_(Integer sex_) {
        Sex_ = sex_;
    }

    public Datetime getBirthDay_() {
        return BirthDay_;
    }

    public void setBirthDay_(Datetime birthDay_) {
        BirthDay_ = birthDay_;
    }

    public String getSchool_() {
        return School_;
    }

    public void setSchool_(String school_) {
        School_ = school_;
    }

    public Integer getGrade_() {
        return Grade_;
    }

    public void setGrade_(Integer grade_) {
        Grade_ = grade_;
    }

    public Integer getGradeDiff_() {
        return GradeDiff_;
    }

    public void setGradeDiff_(Integer gradeDiff_) {
        GradeDiff_ = gradeDiff_;
    }

    public String getIDNumber_() {
        return IDNumber_;
    }

    public void setIDNumber_(String IDNUMBER_) {
        this.IDNumber_ = IDNUMBER_;
    }

    public String getParentName_() {
        return ParentName_;
    }

    public void setParentName_(String parentName_) {
        ParentName_ = parentName_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String area1_) {
        Area1_ = area1_;
    }

    public String getArea2_() {
        return Area2_;
    }

    public void setArea2_(String area2_) {
        Area2_ = area2_;
    }

    public String getArea3_() {
        return Area3_;
    }

    public void setArea3_(String area3_) {
        Area3_ = area3_;
    }

    public String getArea4_() {
        return Area4_;
    }

    public void setArea4_(String area4_) {
        Area4_ = area4_;
    }

    public String getArea5_() {
        return Area5_;
    }

    public void setArea5_(String area5_) {
        Area5_ = area5_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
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
