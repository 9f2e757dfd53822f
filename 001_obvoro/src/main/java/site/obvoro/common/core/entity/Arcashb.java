/*
 * Maps one detail line of a cash receipt document in the table arcashb, identified within a
 * company by document number TBNo_ and line It_. Each line carries an account code, object code,
 * debit/credit flag, summary text and amount. It also links to other documents: a settlement line
 * (CRNo_/CRIt_), a source document and its type, a sales order, and a payment-request line
 * (RFNo_/RFIt_). A handling fee, bank details, an update key, a management number and a
 * reconciliation status enum complete the row. Values pass only through getters and setters, and
 * getSrcTB_ alone wraps its value in an Optional.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.constant.FinanceConstant;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "arcashb", indexes = {
		// 主键
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		// 收款单按照公司别及单号、序
		@Index(name = "IX_ARCashB_0", columnList = "CorpNo_,TBNo_,It_"),
		// 收款单按照公司别及销售订单号
		@Index(name = "IX_ARCashB_1", columnList = "CorpNo_,ODNo_"),
        // 收款单按照公司别及源头单号
        @Index(name = "IX_ARCashB_2", columnList = "CorpNo_,SrcNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("现金收款记录单身表")
@LastModified(main = "李明", name = "李明", date = "2024-04-26")
public class Arcashb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "会计科目", length = 30, nullable = false)
    private String AccCode_;
    @Column(name = "对象代码", length = 30, nullable = false)
    private String ObjCode_;
    // The direction is a Boolean in a one-character column, and this class does not say which
    // value means debit.
    @Column(name = "借贷方向", length = 1, nullable = false)
    private Boolean DrCr_;
    @Column(name = "摘要", length = 200, nullable = false)
    private String Subject_;
    @Column(name = "金额", nullable = false, precision = 18, scale = 4)
    private Double Amount_;
    // BillAmount_, labelled as the offset amount, defaults to 0.0000. Its setter's parameter is
    // named tBAmount_ but still writes this field.
    @Column(name = "冲账金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BillAmount_;
    @Column(name = "结账单号", length = 20)
    private String CRNo_;
    // CRIt_ defaults to 0 while CRNo_ has no default, so a row written without a settlement link
    // has a null CRNo_ and a CRIt_ of 0.
    @Column(name = "结账单序", length = 11)
    @Describe(def = "0")
    private Integer CRIt_;
    @Column(name = "源头单号(BC、AG、RA、RB、AR)", length = 30)
    private String SrcNo_;
    @Column(name = "业务单别", length = 4)
    private String SrcTB_;
    @Column(name = "销售订单单号(收款单选订单导入)", length = 20)
    private String ODNo_;
    @Column(name = "手续费", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double HandlingFee_;

    // Per its label, BankAccount_ holds the account holder's name, while BankNo_ holds the account
    // number.
    @Column(name = "户名", length = 30)
    private String BankAccount_;
    @Column(name = "银行账号", length = 30)
    private String BankNo_;
    @Column(name = "银行名称", length = 30)
    private String BankName_;

    // UpdateKey_ is required on every row and holds up to 38 characters. Nothing in this class
    // fills it, so it has to be set before the row is saved.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "管理编号(呈链)", length = 30)
    private String ManageNo_;

    @Column(name = "请款单号", length = 20)
    private String RFNo_;
    // Unlike CRIt_, RFIt_ has no default, so it stays null when no payment-request line is linked.
    @Column(name = "请款单序", length = 11)
    private Integer RFIt_;

    // Stored in an integer-width column that defaults to 0. The label lists 0 as not reconciled, 1
    // as in progress and 2 as reconciled, and this class does not set how the enum's constants map
    // to those numbers.
    @Column(name = "对账状态：0(未对账)、1(对账中)、2(已对账)", length = 11, nullable = false)
    @Describe(def = "0")
    private FinanceConstant.BillStatusEnum BillStatus_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        this.TBNo_ = tBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        this.It_ = it_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        this.AccCode_ = accCode_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        this.ObjCode_ = objCode_;
    }

    public Boolean getDrCr_() {
        return DrCr_;
    }

    public void setDrCr_(Boolean drCr_) {
        this.DrCr_ = drCr_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        this.Subject_ = subject_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        this.Amount_ = amount_;
    }

    public Double getBillAmount_() {
        return BillAmount_;
    }

    public void setBillAmount_(Double tBAmount_) {
        this.BillAmount_ = tBAmount_;
    }

    public String getCRNo_() {
        return CRNo_;
    }

    public void setCRNo_(String cRNo_) {
        this.CRNo_ = cRNo_;
    }

    public Integer getCRIt_() {
        return CRIt_;
    }

    public void setCRIt_(Integer cRIt_) {
        this.CRIt_ = cRIt_;
    }

    public String getSrcNo_() {
        return SrcNo_;
    }

    public void setSrcNo_(String srcNo_) {
        this.SrcNo_ = srcNo_;
    }

    // Returns Optional.ofNullable, so a missing type yields Optional.empty() rather than null.
    // Callers need orElse or isPresent, while setSrcTB_ still takes a plain String that may be
    // null.
    public Optional<String> getSrcTB_() {
        return Optional.ofNullable(SrcTB_);
    }

    public void setSrcTB_(String srcTB_) {
        this.SrcTB_ = srcTB_;
    }

    public String getODNo_() {
        return ODNo_;
    }

    public void setODNo_(String oDNo_) {
        this.ODNo_ = oDNo_;
    }

    public Double getHandlingFee_() {
        return HandlingFee_;
    }

    public void setHandlingFee_(Double handlingFee_) {
        this.HandlingFee_ = handlingFee_;
    }

    public String getBankAccount_() {
        return BankAccount_;
    }

    public void setBankAccount_(String bankAccount_) {
        this.BankAccount_ = bankAccount_;
    }

    public String getBankNo_() {
        return BankNo_;
    }

    public void setBankNo_(String bankNo_) {
        this.BankNo_ = bankNo_;
    }

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        this.BankName_ = bankName_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        this.UpdateKey_ = updateKey_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        this.ManageNo_ = manageNo_;
    }

    public String getRFNo_() {
        return RFNo_;
    }

    public void setRFNo_(String rFNo_) {
        this.RFNo_ = rFNo_;
    }

    public Integer getRFIt_() {
        return RFIt_;
    }

    public void setRFIt_(Integer rFIt_) {
        this.RFIt_ = rFIt_;
    }

    public FinanceConstant.BillStatusEnum getBillStatus_() {
        return BillStatus_;
    }

    public void setBillStatus_(FinanceConstant.BillStatusEnum billStatus_) {
        this.BillStatus_ = billStatus_;
    }

}
