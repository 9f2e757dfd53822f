/*
 * Maps one detail row of a charge reimbursement document to the MySQL table t_charge_reimbursed_b,
 * with one expense line per row. Rows are identified by company, document number and line
 * sequence. Each row carries the amount, tax and accounting code, plus optional links such as
 * vehicle, customer, waybill and driver. The insert hook fills the company from the session handle
 * and clears the confirmation flag, so callers only supply the line's business values before
 * saving.
 */
package site.obvoro.common.finance.charge;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

/**
 * The entity key is CorpNo_, TBNo_ and It_ with corpNo = true, matching the unique Index1_, so the
 * database rejects two lines with the same sequence in one document of one company; UID_ is a
 * separate generated surrogate key.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "t_charge_reimbursed_b", indexes = {
		@Index(columnList = "UID_", name = "PRIMARY", unique = true),
		@Index(columnList = "CorpNo_,TBNo_,It_", name = "Index1_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("费用报销单-身")
@LastModified(name = "王五", date = "2024-01-08")
public class ChargeReimbursedBEntity extends CustomEntity {
    // 主键
    @Column(name = "主键", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // 单号
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    // 序
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    // 费用类别代码
    @Column(name = "费用类别代码", length = 10, nullable = false)
    private String ExpenseCode_;
    // 摘要
    @Column(name = "摘要", length = 80, nullable = false)
    private String Subject_;
    // 报销金额
    @Column(name = "报销金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;
    // 确认否
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    // 付款单号
    @Column(name = "付款单号", length = 20)
    private String APNo_;
    // 付款申请单号
    @Column(name = "付款申请单号", length = 20)
    private String KPNo_;
    // 科目代码
    @Column(name = "科目代码", length = 30)
    private String AccCode_;
    // 税金
    @Column(name = "税金", precision = 18, scale = 4)
    private Double TaxAmount_;
    // 车辆编号
    @Column(name = "车辆编号", length = 20)
    private String CarNo_;
    // 客户编号
    @Column(name = "客户编号", length = 10)
    private String CusNo_;
    // 运单号
    @Column(name = "运单号", length = 30)
    private String TCNo_;
    // 司机编号
    @Column(name = "司机编号", length = 20)
    private String DriverNo_;
    // 凭证单号
    @Column(name = "凭证单号", length = 30)
    private String VoucherNo_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Runs the superclass hook first, so the two assignments below are applied after it and
        // take precedence for those fields.
        super.onInsertPost(handle);
        // Company always comes from the session handle, replacing whatever a caller placed in
        // CorpNo_ before insert.
        setCorpNo_(handle.getCorpNo());
        // A new line always starts unconfirmed, even if the caller set Final_ to true; the column
        // default of 0 agrees with this.
        setFinal_(false);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Lines carry no audit columns, so nothing is stamped on update beyond what the superclass
        // hook does.
        super.onUpdatePost(handle);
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

	public void setAPNo_(String aPNo_) {
		APNo_ = aPNo_;
	}

	public String getKPNo_() {
		return KPNo_;
	}

	public void setKPNo_(String kPNo_) {
		KPNo_ = kPNo_;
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

	// Unlike the other nullable text columns, the vehicle, customer, waybill and driver getters
	// wrap the field in Optional, so a null column comes back as Optional.empty() and callers must
	// unwrap it; the matching setters still take plain strings and accept null.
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

	// VoucherNo_ is nullable but, like Remark_, APNo_ and KPNo_, is returned directly and may be
	// null.
	public String getVoucherNo_() {
		return VoucherNo_;
	}

	public void setVoucherNo_(String voucherNo_) {
		VoucherNo_ = voucherNo_;
	}

}
