/*
 * Maps the header of a credit limit application to the creditlimit_applyh table: document type,
 * number, application date, customer, handler, requested amount, status, confirmation flag, remark
 * and audit fields. CorpNo_ and TBNo_ form the unique business key, and the detail lines in
 * CreditLimitApplyB carry the same two columns. The insert hook fills the company and both the
 * creator and updater stamps from the handle. The update hook refreshes only the company and the
 * updater stamps, so AppUser_ and AppDate_ keep their first values. Setters return the entity for
 * chaining.
 */
package site.obvoro.common.crm.entity;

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
 * Besides the unique key, two non-unique indexes serve lookups of one company's documents, one by
 * application date and one by customer code.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = CreditLimitApplyH.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CLH_0", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "IX_CLH_1", columnList = "CorpNo_,TBDate_"),
        @Index(name = "IX_CLH_2", columnList = "CorpNo_,CusCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("信用额度申请单头")
public class CreditLimitApplyH extends CustomEntity {
    // Single source of the table name for @Table and for any caller that needs it.
    public final static String Table = "creditlimit_applyh";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // No method in this class fills it, and the column is not nullable, so the caller must set it,
    // at most four characters, before insert.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String TB_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "申请日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // Optional handler code; this and Remark_ are the only columns here that may be null.
    @Column(name = "经手人", length = 10)
    private String SalesCode_;
    // The database default is 0.0000 when no requested amount is given.
    @Column(name = "申请金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    // Plain integer with no enum and no default declared, and not nullable, so a value has to be
    // set before insert.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;
    // Unlike Final_ on the detail lines, no database default is declared, and the column is not
    // nullable, so it must be set explicitly.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // UpdateUser_ and UpdateDate_ are overwritten whenever either hook runs, so values a caller
    // sets here do not last.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // AppUser_ and AppDate_ are written only by the insert hook and are left alone on update.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // After the parent hook, stamps creator and updater with the same user code from the handle
    // and gives each of the two dates its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    // Leaves the creation stamps untouched and resets the company together with the update stamps.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public CreditLimitApplyH setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public CreditLimitApplyH setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
        return this;
    }

    public String getTB_() {
        return TB_;
    }

    public CreditLimitApplyH setTB_(String TB_) {
        this.TB_ = TB_;
        return this;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public CreditLimitApplyH setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
        return this;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public CreditLimitApplyH setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
        return this;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public CreditLimitApplyH setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
        return this;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public CreditLimitApplyH setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
        return this;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public CreditLimitApplyH setAmount_(Double amount_) {
        Amount_ = amount_;
        return this;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public CreditLimitApplyH setStatus_(Integer status_) {
        Status_ = status_;
        return this;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public CreditLimitApplyH setFinal_(Boolean final_) {
        Final_ = final_;
        return this;
    }

    public String getRemark_() {
        return Remark_;
    }

    public CreditLimitApplyH setRemark_(String remark_) {
        Remark_ = remark_;
        return this;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public CreditLimitApplyH setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
        return this;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public CreditLimitApplyH setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
        return this;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public CreditLimitApplyH setAppUser_(String appUser_) {
        AppUser_ = appUser_;
        return this;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public CreditLimitApplyH setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
        return this;
    }
}
