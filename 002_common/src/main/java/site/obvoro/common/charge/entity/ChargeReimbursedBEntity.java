/*
 * Maps one detail line of an expense reimbursement document to the MySQL table
 * t_charge_reimbursed_b. Each line is identified by company, document number and line number, and
 * the table enforces that this triple is unique. Each line holds an expense category, a summary,
 * an amount and tax. It also has optional links to payment documents, an account, a vehicle, a
 * customer, a waybill, a driver and a voucher. The insert hook stamps the company from the session
 * handle and marks the line unconfirmed. The getters for the vehicle, customer, waybill and driver
 * codes wrap the value in Optional.
 */
package site.obvoro.common.charge.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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
 * The entity key and Index1_ both cover CorpNo_, TBNo_ and It_, so two lines of the same document
 * in one company cannot share an It_ value. UID_ has its own unique index as a generated surrogate
 * key.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_", "It_"}, corpNo = true)
@Table(name = "t_charge_reimbursed_b", indexes = {@Index(columnList = "UID_", name = "PRIMARY", unique = true),
        @Index(columnList = "CorpNo_,TBNo_,It_", name = "Index1_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "费用报销单-身")
@LastModified(name = "李明", date = "2024-01-08")
public class ChargeReimbursedBEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    // Line sequence within the document named by TBNo_. It must be non-null and unique together
    // with CorpNo_ and TBNo_.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "费用类别代码", length = 10, nullable = false)
    private String ExpenseCode_;

    @Column(name = "摘要", length = 80, nullable = false)
    private String Subject_;

    // Stored with 4 decimal places, for example 12.5 is saved as 12.5000. The column defaults to
    // 0.0000 but is non-nullable.
    @Column(name = "报销金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Amount_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Confirmation flag, stored as a 1-length column with default 0. onInsertPost forces it to
    // false on every insert.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    @Column(name = "付款单号", length = 20)
    private String APNo_;

    @Column(name = "付款申请单号", length = 20)
    private String KPNo_;

    @Column(name = "科目代码", length = 30)
    private String AccCode_;

    // Unlike Amount_, this column is nullable and has no declared default, so getTaxAmount_ may
    // return null.
    @Column(name = "税金", precision = 18, scale = 4)
    private Double TaxAmount_;

    @Column(name = "车辆编号", length = 20)
    private String CarNo_;

    @Column(name = "客户编号", length = 10)
    private String CusNo_;

    @Column(name = "运单号", length = 30)
    private String TCNo_;

    @Column(name = "司机编号", length = 20)
    private String DriverNo_;

    @Column(name = "凭证单号", length = 30)
    private String VoucherNo_;

    // Runs after the base hook and overwrites any CorpNo_ and Final_ the caller set. A line built
    // with another company code or with Final_ true is still saved under the session's company as
    // unconfirmed.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setFinal_(false);
    }

    // Only delegates to the base hook. CorpNo_ and Final_ are not reset on update, so a line is
    // confirmed by calling setFinal_(true) before an update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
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

    public String getExpenseCode_() {
        return ExpenseCode_;
    }

    public void setExpenseCode_(String expenseCode_) {
        ExpenseCode_ = expenseCode_;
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

    public String getAPNo_() {
        return APNo_;
    }

    public void setAPNo_(String APNo_) {
        this.APNo_ = APNo_;
    }

    public String getKPNo_() {
        return KPNo_;
    }

    public void setKPNo_(String KPNo_) {
        this.KPNo_ = KPNo_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        AccCode_ = accCode_;
    }

    public Double getTaxAmount_() {
        return TaxAmount_;
    }

    public void setTaxAmount_(Double taxAmount_) {
        TaxAmount_ = taxAmount_;
    }

    // A null column value becomes Optional.empty(). The setter still takes a plain String and
    // stores null as-is. The same pattern holds for CusNo_, TCNo_ and DriverNo_.
    public Optional<String> getCarNo_() {
        return Optional.ofNullable(CarNo_);
    }

    public void setCarNo_(String carNo_) {
        CarNo_ = carNo_;
    }

    public Optional<String> getCusNo_() {
        return Optional.ofNullable(CusNo_);
    }

    public void setCusNo_(String cusNo_) {
        CusNo_ = cusNo_;
    }

    public Optional<String> getTCNo_() {
        return Optional.ofNullable(TCNo_);
    }

    public void setTCNo_(String tCNo_) {
        TCNo_ = tCNo_;
    }

    public Optional<String> getDriverNo_() {
        return Optional.ofNullable(DriverNo_);
    }

    public void setDriverNo_(String driverNo_) {
        DriverNo_ = driverNo_;
    }

    // Returned raw, unlike the four codes above, so callers must check for null themselves.
    public String getVoucherNo_() {
        return VoucherNo_;
    }

    public void setVoucherNo_(String voucherNo_) {
        VoucherNo_ = voucherNo_;
    }
}
