/*
 * Maps the MySQL table todaytotal, a daily summary with one row per company, date, ObjType_ and
 * ObjCode_ that holds the day's amounts by business category. The categories are purchase
 * receipts, direct stock-in, wholesale and retail shipments, shipment and purchase returns, income
 * and expense registrations, operating and borrowing expenses, material-issue and stock-in costs,
 * and receivable and payable increases and decreases. The class is a plain bean of fields with
 * getters and setters and has no insert or update hooks. Whoever writes a row must therefore fill
 * every required column, including the audit fields and UpdateKey_.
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
 * The unique IX_TodayTotal_0 index makes CorpNo_, TBDate_, ObjType_ and ObjCode_ the business key.
 * A second row for the same company, date and object is rejected, so further amounts for that
 * object must be added into the existing row rather than inserted again.
 */
@Component
@Entity
@Table(name = "todaytotal", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_TodayTotal_0", columnList = "CorpNo_,TBDate_,ObjType_,ObjCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("营业费用单身登记")
public class Todaytotal extends CustomEntity {

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;

	// TBDate_ is a full datetime and forms part of the unique key. Two values on the same calendar
	// day but with different times therefore count as different keys, so writers should store a
	// consistent time of day.
	@Column(name = "日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;

	// It_ is a required sequence number, but it lies outside the unique key and does not by itself
	// tell rows apart.
	@Column(name = "序", length = 11, nullable = false)
	private Integer It_;

	@Column(name = "对象类别", length = 11, nullable = false)
	private Integer ObjType_;

	@Column(name = "对象代码", length = 28, nullable = false)
	private String ObjCode_;

	@Column(name = "摘要", length = 50)
	private String Subject_;

	// Amounts are Java Double fields mapped to 18-digit columns with 4 decimal places. The core
	// category amounts are not nullable and declare no default, so a writer must set each one,
	// using 0 for a category with no activity that day.
	@Column(name = "批发出货", nullable = false, precision = 18, scale = 4)
	private Double BCAmount_;

	@Column(name = "零售出货", nullable = false, precision = 18, scale = 4)
	private Double BEAmount_;

	@Column(name = "出货退回", nullable = false, precision = 18, scale = 4)
	private Double AGAmount_;

	@Column(name = "收入登记", nullable = false, precision = 18, scale = 4)
	private Double ARAmount_;

	@Column(name = "直接入库", nullable = false, precision = 18, scale = 4)
	private Double ABAmount_;

	@Column(name = "进货退回", nullable = false, precision = 18, scale = 4)
	private Double BGAmount_;

	@Column(name = "支出登记", nullable = false, precision = 18, scale = 4)
	private Double APAmount_;

	@Column(name = "营业费用", nullable = false, precision = 18, scale = 4)
	private Double FYAmount_;

	@Column(name = "领料成本", nullable = false, precision = 18, scale = 4)
	private Double BAAmount_;

	@Column(name = "入库成本", nullable = false, precision = 18, scale = 4)
	private Double ADAmount_;

	// Unlike the core categories, the receivable and payable increase and decrease amounts may be
	// null. A reader must allow for null here, for example by treating it as 0 when adding totals.
	@Column(name = "应收增加", precision = 18, scale = 4)
	private Double RAAmount_;

	@Column(name = "应收减少", precision = 18, scale = 4)
	private Double RBAmount_;

	@Column(name = "应付增加", precision = 18, scale = 4)
	private Double PAAmount_;

	@Column(name = "应付减少", precision = 18, scale = 4)
	private Double PBAmount_;

	// Only BorrowAmount_ declares a default, 0.0000, which matches the column's four decimal
	// places.
	@Column(name = "借调费用", precision = 18, scale = 4)
	@Describe(def = "0.0000")
	private Double BorrowAmount_;

	@Column(name = "备注", length = 100)
	private String Remark_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	// UpdateKey_ is required, but nothing in this class generates it; the writer of the row
	// supplies a text key of up to 38 characters.
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;

	// AAAmount_ is declared after the audit fields, yet it is a required amount like the other
	// core categories, so every new row must set it too.
	@Column(name = "采购进货", nullable = false, precision = 18, scale = 4)
	private Double AAAmount_;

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

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime tBDate_) {
		TBDate_ = tBDate_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public Integer getObjType_() {
		return ObjType_;
	}

	public void setObjType_(Integer objType_) {
		ObjType_ = objType_;
	}

	public String getObjCode_() {
		return ObjCode_;
	}

	public void setObjCode_(String objCode_) {
		ObjCode_ = objCode_;
	}

	public String getSubject_() {
		return Subject_;
	}

	public void setSubject_(String subject_) {
		Subject_ = subject_;
	}

	public Double getBCAmount_() {
		return BCAmount_;
	}

	public void setBCAmount_(Double bCAmount_) {
		BCAmount_ = bCAmount_;
	}

	public Double getBEAmount_() {
		return BEAmount_;
	}

	public void setBEAmount_(Double bEAmount_) {
		BEAmount_ = bEAmount_;
	}

	public Double getAGAmount_() {
		return AGAmount_;
	}

	public void setAGAmount_(Double aGAmount_) {
		AGAmount_ = aGAmount_;
	}

	public Double getARAmount_() {
		return ARAmount_;
	}

	public void setARAmount_(Double aRAmount_) {
		ARAmount_ = aRAmount_;
	}

	public Double getABAmount_() {
		return ABAmount_;
	}

	public void setABAmount_(Double aBAmount_) {
		ABAmount_ = aBAmount_;
	}

	public Double getBGAmount_() {
		return BGAmount_;
	}

	public void setBGAmount_(Double bGAmount_) {
		BGAmount_ = bGAmount_;
	}

	public Double getAPAmount_() {
		return APAmount_;
	}

	public void setAPAmount_(Double aPAmount_) {
		APAmount_ = aPAmount_;
	}

	public Double getFYAmount_() {
		return FYAmount_;
	}

	public void setFYAmount_(Double fYAmount_) {
		FYAmount_ = fYAmount_;
	}

	public Double getBAAmount_() {
		return BAAmount_;
	}

	public void setBAAmount_(Double bAAmount_) {
		BAAmount_ = bAAmount_;
	}

	public Double getADAmount_() {
		return ADAmount_;
	}

	public void setADAmount_(Double aDAmount_) {
		ADAmount_ = aDAmount_;
	}

	public Double getRAAmount_() {
		return RAAmount_;
	}

	public void setRAAmount_(Double rAAmount_) {
		RAAmount_ = rAAmount_;
	}

	public Double getRBAmount_() {
		return RBAmount_;
	}

	public void setRBAmount_(Double rBAmount_) {
		RBAmount_ = rBAmount_;
	}

	public Double getPAAmount_() {
		return PAAmount_;
	}

	public void setPAAmount_(Double pAAmount_) {
		PAAmount_ = pAAmount_;
	}

	public Double getPBAmount_() {
		return PBAmount_;
	}

	public void setPBAmount_(Double pBAmount_) {
		PBAmount_ = pBAmount_;
	}

	public Double getBorrowAmount_() {
		return BorrowAmount_;
	}

	public void setBorrowAmount_(Double borrowAmount_) {
		BorrowAmount_ = borrowAmount_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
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

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

	public Double getAAAmount_() {
		return AAAmount_;
	}

	public void setAAAmount_(Double aAAmount_) {
		AAAmount_ = aAAmount_;
	}

}
