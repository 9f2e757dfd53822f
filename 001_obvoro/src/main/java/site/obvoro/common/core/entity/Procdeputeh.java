/*
 * Maps procdeputeh, the header table of a processing quote. It holds one row per document number
 * TBNo_ within a company, carrying the quote date, department and process codes, an optional
 * ManageNo_ and remark, an integer status, an effective flag and audit fields. It has no logic of
 * its own; every method is a plain getter or setter. The header shares CorpNo_ and TBNo_ with the
 * line rows of procdeputeb, whose key adds the line number It_.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

//加工报价 单头
@Component
@Entity
@Table(name = "procdeputeh", indexes = {//定义索引：
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_CorpNo_ProcCode_", columnList = "CorpNo_,DeptCode_,ProcCode_"),

})
@SqlServer(type = SqlServerType.Mysql)
@Description("加工报价-单头")
public class Procdeputeh extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "企业代码", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "单别", nullable = false, length = 4)
    private String TB_;
    // Unique together with CorpNo_ through the index named CorpNo_, so a company cannot hold two
    // headers with the same number.
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;
    // Indexed after CorpNo_ in CorpNo__2, with TB_ as the third column, which lets rows be looked
    // up by company and date.
    @Column(name = "报价日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // DeptCode_ and ProcCode_ are indexed together after CorpNo_ in IX_CorpNo_ProcCode_, so a
    // query by process code alone cannot use that index's leading columns.
    @Column(name = "部门代码", nullable = false, length = 28)
    private String DeptCode_;
    @Column(name = "制程代码", nullable = false, length = 10)
    private String ProcCode_;
    @Column(name = "管理编号", nullable = true, length = 30)
    private String ManageNo_;
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;
    // Non-null integer with no default and no named values in this class, so the caller must
    // supply it on insert.
    @Column(name = "单据状态", nullable = false, length = 11)
    private Integer Status_;
    // Non-null Boolean with no default; getFinal_ returns the field as is.
    @Column(name = "生效否", nullable = false, length = 1)
    private Boolean Final_;


    // The four audit fields are non-null and, unlike ProcessDetailEntity, this class overrides no
    // insert or update hook to fill them, so the saving code must set them each time.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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
