/*
 * Maps one header row of the ware_dch table, keyed inside a company by CorpNo_ and TBNo_, with a
 * generated UID_ surrogate key. Beyond getters and setters it maintains audit columns through two
 * hooks: the insert hook fills CorpNo_ and both the creator and updater stamps from the handle,
 * and the update hook refreshes only the updater stamps. AppUser_ and AppDate_ are therefore
 * written on insert and left alone by later updates, while UpdateUser_ and UpdateDate_ are
 * rewritten on each update. Extra indexes support lookups by TBDate_ with TB_ and by DeptCode_.
 */
package site.obvoro.common.core.entity;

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
 * 器具管理 采购单单头
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "ware_dch", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具管理采购单单头")
public class WareDCHEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // TB_ is non-null and comes after TBDate_ in IX_TBDate_, so a search by company and date can
    // narrow further by TB_ on the same index.
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;
    // Unique within CorpNo_ through both the entity key and IX_CorpNo_, so a second header with
    // the same TBNo_ in one company is rejected.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "供应商代码", length = 30)
    private String SupCode_;
    @Column(name = "部门代码", length = 30)
    private String DeptCode_;
    @Column(name = "采购人员", length = 20, nullable = false)
    private String UserCode_;
    @Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", length = 11)
    private Integer Type_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Status_ and Final_ are non-null and have no @Describe default, so both must be set before
    // saving.
    @Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // TOriAmount_ defaults to 0.0000 and is not summed from any line amounts here; it changes only
    // through its setter.
    @Column(name = "总金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TOriAmount_;
    // The four audit columns are non-null, and the insert hook fills all of them, so callers need
    // not set them before an insert.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Runs the inherited hook first, then stamps company, both user fields and both dates from the
    // handle; the two dates come from separate new Datetime() calls, so they are two distinct
    // objects.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

    // Touches only UpdateUser_ and UpdateDate_; CorpNo_, AppUser_ and AppDate_ keep the values
    // they had, so the creation stamp survives every update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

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

    // Returns null on an entity whose TBDate_ was never set, even though the column is non-null.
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

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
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

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double TOriAmount_) {
        this.TOriAmount_ = TOriAmount_;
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

    // A value set here before an insert does not last past the insert hook, which overwrites
    // AppUser_ and AppDate_ with the handle's user and a new Datetime.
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
