/*
 * Maps one detail row of a payment application onto the apcash_applyb table. Within a company, a
 * row is unique by document number TBNo_ and line number It_, which both the entity key and a
 * unique index enforce. The insert and update hooks fill CorpNo_ from the handle, so callers never
 * have to set the company. Most accessors store and return values unchanged. The exceptions are
 * Subject_ and Remark_, which are cut to their column lengths, and SrcTB_ and ManageNo_, whose
 * getters return Optional because those columns may be null.
 */
package site.obvoro.common.cash.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key puts CorpNo_ first and sets corpNo = true, so lookups are scoped to a company.
 * UID_ is only the generated surrogate key, with its own unique PRIMARY index.
 */
@Component
@Entity
@EntityKey(fields =
        {"CorpNo_", "TBNo_", "It_"}, corpNo = true)
@Table(name = APCashApplyBEntity.TABLE, indexes =
        {@Index(name = "PRIMARY", unique = true, columnList = "UID_"), @Index(name = "CorpNo_TBNo_It", unique = true, columnList = "CorpNo_,TBNo_,It_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("付款申请单身")
public class APCashApplyBEntity extends CustomEntity {
    // @Table reads this constant, so the table name is written in one place.
    public static final String TABLE = "apcash_applyb";
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // 单号
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    // 序
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "摘要", length = 240, nullable = false)
    private String Subject_;
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;
    @Column(name = "结账单号", length = 20)
    private String CPNo_;
    // The Describe default of 0 is used when no settlement line is given.
    @Column(name = "结账单序", length = 11)
    @Describe(def = "0")
    private Integer CPIt_;

    @Column(name = "源头单号(AB、BG、PA、PB等)", length = 30)
    private String SrcNo_;
    @Column(name = "业务单别", length = 4)
    private String SrcTB_;

    @Column(name = "户名", length = 30)
    private String BankAccount_;
    @Column(name = "银行账号", length = 30)
    private String BankNo_;
    @Column(name = "银行名称", length = 30)
    private String BankName_;

    @Column(name = "付款单号", length = 20)
    private String APNo_;
    // This column is non-null and holds an APApplyStatusEnum constant, so every row must be given
    // a status before it is written.
    @Column(name = "付款状态", length = 11, nullable = false)
    private APApplyStatusEnum APStatus_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "备注", length = 200)
    private String Remark_;
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    // super runs first, then CorpNo_ is overwritten with the handle's company, so any company the
    // caller set is replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
    }

    // Each update also resets CorpNo_ to the handle's company, so a row saved through another
    // handle takes that handle's company.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setCorpNo_(handle.getCorpNo());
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getSubject_() {
        return Subject_;
    }

    // Values longer than the 240-character column keep only their first 240 characters; a
    // 300-character subject loses its last 60. Null and empty values skip the check and are stored
    // as given.
    public void setSubject_(String subject_) {
        if (!Utils.isEmpty(subject_) && subject_.length() > 240)
            subject_ = subject_.substring(0, 240);
        Subject_ = subject_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public String getCPNo_() {
        return CPNo_;
    }

    public void setCPNo_(String CPNo_) {
        this.CPNo_ = CPNo_;
    }

    public Integer getCPIt_() {
        return CPIt_;
    }

    public void setCPIt_(Integer CPIt_) {
        this.CPIt_ = CPIt_;
    }

    public String getSrcNo_() {
        return SrcNo_;
    }

    public void setSrcNo_(String srcNo_) {
        SrcNo_ = srcNo_;
    }

    // Returns Optional because the column is nullable; an unset value comes back as
    // Optional.empty().
    public Optional<String> getSrcTB_() {
        return Optional.ofNullable(SrcTB_);
    }

    public void setSrcTB_(String srcTB_) {
        SrcTB_ = srcTB_;
    }

    public String getBankAccount_() {
        return BankAccount_;
    }

    public void setBankAccount_(String bankAccount_) {
        BankAccount_ = bankAccount_;
    }

    public String getBankNo_() {
        return BankNo_;
    }

    public void setBankNo_(String bankNo_) {
        BankNo_ = bankNo_;
    }

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
    }

    public String getAPNo_() {
        return APNo_;
    }

    public void setAPNo_(String APNo_) {
        this.APNo_ = APNo_;
    }

    public APApplyStatusEnum getAPStatus_() {
        return APStatus_;
    }

    public void setAPStatus_(APApplyStatusEnum APStatus_) {
        this.APStatus_ = APStatus_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    // The value goes through Utils.copy with start 1 and length 200, which is the column's length,
    // instead of being stored directly.
    public void setRemark_(String remark_) {
        Remark_ = Utils.copy(remark_, 1, 200);
    }

    // Wraps the nullable ManageNo_ column so callers must handle the absent case.
    public Optional<String> getManageNo_() {
        return Optional.ofNullable(ManageNo_);
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public enum APApplyStatusEnum {
        待付款, 已付款, 已确认
    }
}
