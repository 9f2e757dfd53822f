/*
 * Maps the header of an inquiry document (described as 询价单-单头) to the MySQL table tranxjh as a
 * Spring component and JPA entity built on CustomEntity, with a getter and setter per column. A
 * header holds the company and document number, the inquiry date, a comma-separated supplier list,
 * a management number, remark, status and confirmation flag, plus who created and last updated the
 * row and when. Line rows in Tranxjb point back to a header through the same CorpNo_ and TBNo_
 * pair. No method sets or checks any value, so callers fill every non-null field themselves.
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

/**
 * IX_TBNo_ finds one header by company and number, and IX_CorpNo_ supports listing a company's
 * documents by inquiry date; neither is unique, so a duplicate number is not stopped here.
 */
@Component
@Entity
@Table(name = "tranxjh", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBDate_"), //
        @Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("询价单-单头")
public class Tranxjh extends CustomEntity {

    // UID_ is generated on insert and left null on a new object; it is the only unique index on
    // the table.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "下游公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "询价单号", nullable = false, length = 20)
    private String TBNo_;

    // The cn.cerc.db.core Datetime type is stored in a datetime column, as are the update and
    // creation times below.
    @Column(name = "询价日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // All supplier codes share one 50-character column including the commas, so for example five
    // codes of nine characters plus four commas take 49 characters and leave room for no more.
    @Column(name = "询价供应商(多个，逗号隔开)", nullable = false, length = 50)
    private String SupCode_;

    @Column(name = "管理编号", length = 50)
    private String ManageNo_;

    @Column(name = "备注信息", length = 100)
    private String Remark_;

    // Status_ is a bare Integer; the meaning of each value is not defined in this class.
    @Column(name = "单据状态", nullable = false, length = 11)
    private Integer Status_;

    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;

    // Unlike UserOnlineReport, this entity has no insert or update hook, so UpdateUser_,
    // UpdateDate_, AppUser_ and AppDate_ stay null unless the caller sets them, even though their
    // columns are non-null.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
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
