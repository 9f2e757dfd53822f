/*
 * Maps one header row of the transah table as a Spring-managed entity on the MySQL server, holding
 * the shipment request's company pair, document number and date, amount, status flags and audit
 * stamps. Every column is a private field reached through a plain getter and setter pair. The
 * class adds no logic of its own on top of CustomEntity. Rows are identified by the generated
 * UID_, and both secondary indexes lead with CorpNo_, so queries filter by downstream company
 * first and then by date or by document number.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * One unique index on UID_ and two composite ones, on CorpNo_ with TBDate_ and on CorpNo_ with
 * TBNo_; neither composite index is unique, so these indexes do not make TBNo_ unique within a
 * company.
 */
@Component
@Entity
@Table(name = "transah", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBDate_"), //
        @Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "出货申请单-单头")
public class Transah extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    // 下游公司别
    @Column(name = "下游公司别", nullable = false, length = 10)
    private String CorpNo_;
    // 单号
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    // 单据日期
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // 上游公司别
    @Column(name = "上游公司别", updatable = true, nullable = false, length = 10)
    private String SupCorpNo_;
    // 管理编号
    @Column(name = "管理编号", updatable = true, nullable = true, length = 50)
    private String ManageNo_;
    // 金额
    @Column(name = "金额", updatable = true, nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TOriAmount_;
    // 备注
    @Column(name = "备注", updatable = true, nullable = true, length = 100)
    private String Remark_;
    // 单据状态
    @Column(name = "单据状态", updatable = true, nullable = false, length = 11)
    private Integer Status_;
    // 确认否
    @Column(name = "确认否", updatable = true, nullable = false, length = 1)
    private Boolean Final_;
    // 打印次数
    @Column(name = "打印次数", updatable = true, nullable = true, length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;
    // 更新人员
    @Column(name = "更新人员", updatable = true, nullable = false, length = 10)
    private String UpdateUser_;
    // 更新时间
    @Column(name = "更新时间", updatable = true, nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // UID_ is marked @GeneratedValue and has no initializer, so a new, unsaved instance returns
    // null here.
    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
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

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getSupCorpNo_() {
        return SupCorpNo_;
    }

    // SupCorpNo_ is the upstream company and CorpNo_ the downstream one; both are required and at
    // most 10 characters, so one header always names two companies.
    public void setSupCorpNo_(String supCorpNo_) {
        SupCorpNo_ = supCorpNo_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    // Declared as an 18-digit column with 4 decimals and a @Describe default of 0.0000; the Java
    // field has no initializer, so it reads null until set or loaded.
    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double tOriAmount_) {
        TOriAmount_ = tOriAmount_;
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

    // Status_ and Final_ are both declared not nullable, so each needs a value before the row is
    // written.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    // PrintTimes_ is nullable with a @Describe default of 0; a null read means no value was set or
    // loaded.
    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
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

    // The four audit fields UpdateUser_, UpdateDate_, AppUser_ and AppDate_ are all required, and
    // unlike Trant nothing in this class stamps them, so callers must set them.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

}
