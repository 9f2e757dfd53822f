/*
 * Maps one repayment-plan row of MySQL table t_cus_repay_plan. Each row is identified within a
 * company by CorpNo_ plus Code_ and holds the customer, pay date, amount, a confirmation flag and
 * a completion state. The CustomEntity base drives persistence and calls onInsertPost on insert
 * and onUpdatePost on update; those hooks stamp the audit columns with the handle's user and the
 * clock. Every other member is a plain getter or setter that does no checking.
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

import org.springframework.stereotype.Component;

/**
 * 回款计划表
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true)
@Table(name = "t_cus_repay_plan", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index3_", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "Index2_", columnList = "CorpNo_,PayDate_")})
@SqlServer(type = SqlServerType.Mysql)
public class CusRepayPlanEntity extends CustomEntity {
    // Generated surrogate key behind the unique PRIMARY index. Business lookups use the CorpNo_
    // plus Code_ pair declared in EntityKey and enforced by Index3_, so a duplicate Code_ within
    // one company is rejected by the database.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "回款计划代码(逻辑唯一值)", length = 10, nullable = false)
    private String Code_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    @Column(name = "回款日期", nullable = false, columnDefinition = "datetime")
    private Datetime PayDate_;
    @Column(name = "摘要", length = 200, nullable = false)
    private String Summary_;
    // Stored as DECIMAL(18,4), which leaves up to 14 digits before the point. The Java side is a
    // Double, so a value such as 0.1 travels in binary floating point and the column rounds it to
    // four decimals. The column default is 0.0000.
    @Column(name = "回款金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // The column default is the bit literal b'0', which is false when no value is supplied.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Final_;
    // The column default 0 and the label's codes 0, 1 and 2 follow the declaration order of
    // FinishEnum.
    @Column(name = "完成状态(0未完成1已完成2已结案)", length = 11, nullable = false)
    @Describe(def = "0")
    private FinishEnum Finish_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Keep the constant order in step with the 0/1/2 codes named in the Finish_ column label.
    // Inserting or reordering constants would make them no longer match those codes.
    public enum FinishEnum {
        未完成, 已完成, 已结案;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first and the four audit fields are stamped afterwards, so these
        // values replace anything the caller set. Creator and updater both get the handle's user
        // code. The two dates come from separate Datetime instances and can differ slightly.
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the updater pair is refreshed; AppUser_ and AppDate_ keep the values written at
        // insert.
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Datetime getPayDate_() {
        return PayDate_;
    }

    public void setPayDate_(Datetime payDate_) {
        PayDate_ = payDate_;
    }

    public String getSummary_() {
        return Summary_;
    }

    public void setSummary_(String summary_) {
        Summary_ = summary_;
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

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public FinishEnum getFinish_() {
        return Finish_;
    }

    public void setFinish_(FinishEnum finish_) {
        Finish_ = finish_;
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
