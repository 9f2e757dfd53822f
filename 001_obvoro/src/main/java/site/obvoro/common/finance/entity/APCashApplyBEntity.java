/*
 * Maps one body line of a payment application to the apcash_applyb MySQL table through the
 * CustomEntity base. Lines are told apart within a corporation by TBNo_ plus the sequence It_, so
 * one TBNo_ can own many lines. The two save hooks stamp CorpNo_ from the session handle. Each
 * line holds an amount, an optional link to a settlement line and to a source document, payee bank
 * details, a payment number, a payment status and a confirmation flag.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_", }, corpNo = true)
@Table(name = APCashApplyBEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo_It", columnList = "CorpNo_,TBNo_,It_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("付款申请单身")
public class APCashApplyBEntity extends CustomEntity {
    public static final String TABLE = "apcash_applyb";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "摘要", length = 80, nullable = false)
    private String Subject_;
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;
    @Column(name = "结账单号", length = 20)
    private String CPNo_;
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
    // Required status from APApplyStatusEnum; Final_ is a separate required flag, and nothing in
    // this class keeps the two in step.
    @Column(name = "付款状态", length = 11, nullable = false)
    private APApplyStatusEnum APStatus_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    // Payment states of a line. The inline numbers match each constant's ordinal, for example 已付款
    // is ordinal 1, so inserting or reordering constants would put those numbers out of step; new
    // states belong at the end.
    public enum APApplyStatusEnum {
        待付款, // 0
        已付款, // 1
        已确认, // 2
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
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

    public void setCPNo_(String cPNo_) {
        CPNo_ = cPNo_;
    }

    public Integer getCPIt_() {
        return CPIt_;
    }

    public void setCPIt_(Integer cPIt_) {
        CPIt_ = cPIt_;
    }

    public String getSrcNo_() {
        return SrcNo_;
    }

    public void setSrcNo_(String srcNo_) {
        SrcNo_ = srcNo_;
    }

    // Returns Optional.empty() when no business document type was set, so callers must unwrap it,
    // while the setter still takes a plain String and accepts null.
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

    public void setAPNo_(String aPNo_) {
        APNo_ = aPNo_;
    }

    public APApplyStatusEnum getAPStatus_() {
        return APStatus_;
    }

    public void setAPStatus_(APApplyStatusEnum aPStatus_) {
        APStatus_ = aPStatus_;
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

    public void setRemark_(String remark_) {
        // Passed through Utils.copy with start 1 and length 200, the same 200 as the Remark_
        // column; the other string setters keep their argument unchanged.
        Remark_ = Utils.copy(remark_, 1, 200);
    }

    // Like getSrcTB_, wraps a possibly null value, so a missing management number comes back as an
    // empty Optional rather than null.
    public Optional<String> getManageNo_() {
        return Optional.ofNullable(ManageNo_);
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }
}
