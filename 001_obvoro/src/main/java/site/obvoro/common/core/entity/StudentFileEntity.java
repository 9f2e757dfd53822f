/*
 * Maps one student record per company into the MySQL table studentfile, holding the student's
 * personal, school, guardian and address data together with a downstream retail order number and
 * the downstream company code. The record is keyed by company code plus the generated UID_. It
 * keeps four audit fields: the two lifecycle hooks overwrite them from the calling handle's user
 * code and the current time. The plain getters and setters carry the rest of the columns. Apart
 * from the hooks, the class applies no validation or derived logic.
 */
package site.obvoro.common.core.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key pairs CorpNo_ with UID_ and is flagged corpNo, with caching set to the Disabled
 * level. The index named PRIMARY is unique on UID_ alone. The two composite indexes start with
 * CorpNo_, so they can serve lookups within a company by CusCode_ or by Grade_.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "studentfile", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "IX_Grade_", columnList = "CorpNo_,Grade_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("学生信息表（示例客户：助学计划）")
public class StudentFileEntity extends CustomEntity {
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键UID_", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // 客户代码
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // 下游零售单号
    @Column(name = "下游零售单号", length = 20, nullable = false)
    private String BENo_;
    // 下游公司别
    @Column(name = "下游公司别", length = 10, nullable = false)
    private String CusCorpNo_;
    // 学生姓名
    @Column(name = "学生姓名", length = 30, nullable = false)
    private String StudentName_;
    // 性别（0.未知 1.男 2.女）
    @Column(name = "性别（0.未知1.男2.女）", length = 11, nullable = false)
    private Integer Sex_;
    // 学生生日
    @Column(name = "学生生日", nullable = false, columnDefinition = "datetime")
    private Datetime BirthDay_;
    // 就读学校
    @Column(name = "就读学校", length = 50, nullable = false)
    private String School_;
    // 年级
    @Column(name = "年级", length = 11, nullable = false)
    private Integer Grade_;
    // 年级差值
    @Column(name = "年级差值", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer GradeDiff_;
    // 身份证号
    @Column(name = "身份证号", length = 18, nullable = false)
    private String IDNumber_;
    // 家长姓名
    @Column(name = "家长姓名", length = 30, nullable = false)
    private String ParentName_;
    // 联系方式
    @Column(name = "联系方式", length = 20, nullable = false)
    private String Mobile_;
    // 审核否
    @Column(name = "审核否", length = 1, nullable = false)
    private Boolean Final_;
    // 省
    @Column(name = "省", length = 100)
    private String Area1_;
    // 市
    @Column(name = "市", length = 100)
    private String Area2_;
    // 县
    @Column(name = "县", length = 100)
    private String Area3_;
    // 镇
    @Column(name = "镇", length = 100)
    private String Area4_;
    // 街道
    @Column(name = "街道", length = 100)
    private String Area5_;
    // 详细地址
    @Column(name = "详细地址", length = 200)
    private String Address_;
    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;
    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Stamps both the creator and the updater, so a new row starts with matching creation and
    // update users.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the audit values assigned below are the last ones this hook
        // chain writes.
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        // Each new Datetime() call reads the clock on its own, so AppDate_ and UpdateDate_ can
        // differ slightly even though both are set in the same hook.
        this.setAppDate_(new Datetime());
        // Any UpdateUser_ or AppUser_ a caller set before insert is replaced by
        // handle.getUserCode().
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Refreshes only the updater and update time, leaving AppUser_ and AppDate_ at their insert
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        // A caller-supplied UpdateDate_ is discarded here in favour of the current time.
        this.setUpdateDate_(new Datetime());
    }

    // UID_ is annotated as generated, so on an instance that has not been inserted yet this may be
    // null.
    public Integer getUID_() {
        return this.UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return this.CorpNo_;
    }

    // CorpNo_ is part of the entity key and leads both composite indexes, so changing it moves the
    // record to another company's key space.
    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getCusCode_() {
        return this.CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        this.CusCode_ = cusCode_;
    }

    public String getBENo_() {
        return this.BENo_;
    }

    public void setBENo_(String BENo_) {
        this.BENo_ = BENo_;
    }

    public String getCusCorpNo_() {
        return this.CusCorpNo_;
    }

    public void setCusCorpNo_(String cusCorpNo_) {
        this.CusCorpNo_ = cusCorpNo_;
    }

    public String getStudentName_() {
        return this.StudentName_;
    }

    public void setStudentName_(String studentName_) {
        this.StudentName_ = studentName_;
    }

    // The column name documents the codes: 0 means unknown, 1 male and 2 female. The setter does
    // not check the range.
    public Integer getSex_() {
        return this.Sex_;
    }

    public void setSex_(Integer sex_) {
        this.Sex_ = sex_;
    }

    public Datetime getBirthDay_() {
        return this.BirthDay_;
    }

    public void setBirthDay_(Datetime birthDay_) {
        this.BirthDay_ = birthDay_;
    }

    public String getSchool_() {
        return this.School_;
    }

    public void setSchool_(String school_) {
        this.School_ = school_;
    }

    // Grade_ is stored as an integer and is indexed together with CorpNo_ for per-company grade
    // queries.
    public Integer getGrade_() {
        return this.Grade_;
    }

    public void setGrade_(Integer grade_) {
        this.Grade_ = grade_;
    }

    // The column carries a declared default of "0" via @Describe, but in memory the field stays
    // null until set or loaded.
    public Integer getGradeDiff_() {
        return this.GradeDiff_;
    }

    public void setGradeDiff_(Integer gradeDiff_) {
        this.GradeDiff_ = gradeDiff_;
    }

    public String getIDNumber_() {
        return this.IDNumber_;
    }

    public void setIDNumber_(String IDNumber_) {
        this.IDNumber_ = IDNumber_;
    }

    public String getParentName_() {
        return this.ParentName_;
    }

    public void setParentName_(String parentName_) {
        this.ParentName_ = parentName_;
    }

    public String getMobile_() {
        return this.Mobile_;
    }

    public void setMobile_(String mobile_) {
        this.Mobile_ = mobile_;
    }

    // Final_ is a Boolean mapped to a length-1 column. It can be null on a fresh instance even
    // though the column is not nullable.
    public Boolean getFinal_() {
        return this.Final_;
    }

    public void setFinal_(Boolean final_) {
        this.Final_ = final_;
    }

    // Area1_ to Area5_, Address_ and Remark_ are the only columns not marked non-nullable, so
    // these getters may legitimately return null for saved rows.
    public String getArea1_() {
        return this.Area1_;
    }

    public void setArea1_(String area1_) {
        this.Area1_ = area1_;
    }

    public String getArea2_() {
        return this.Area2_;
    }

    public void setArea2_(String area2_) {
        this.Area2_ = area2_;
    }

    public String getArea3_() {
        return this.Area3_;
    }

    public void setArea3_(String area3_) {
        this.Area3_ = area3_;
    }

    public String getArea4_() {
        return this.Area4_;
    }

    public void setArea4_(String area4_) {
        this.Area4_ = area4_;
    }

    public String getArea5_() {
        return this.Area5_;
    }

    public void setArea5_(String area5_) {
        this.Area5_ = area5_;
    }

    public String getAddress_() {
        return this.Address_;
    }

    public void setAddress_(String address_) {
        this.Address_ = address_;
    }

    public String getRemark_() {
        return this.Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return this.UpdateUser_;
    }

    // Values set here are overwritten by both onInsertPost and onUpdatePost when those hooks run.
    public void setUpdateUser_(String updateUser_) {
        this.UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return this.UpdateDate_;
    }

    // Like UpdateUser_, this value is overwritten by both lifecycle hooks with the current time.
    public void setUpdateDate_(Datetime updateDate_) {
        this.UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return this.AppUser_;
    }

    // Only onInsertPost writes this field, so after insert it keeps the creator's user code
    // through later updates.
    public void setAppUser_(String appUser_) {
        this.AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return this.AppDate_;
    }

    // Only onInsertPost writes this field, so later updates leave the creation time unchanged.
    public void setAppDate_(Datetime appDate_) {
        this.AppDate_ = appDate_;
    }

}
