/*
 * Maps one line of a purchase order change document to the MySQL table t_pur_change_b. Its
 * snake_case field names are also the column names used by the key and indexes. Each line points
 * through pur_no_ and pur_it_ at the purchase order line it changes. It stores a change quantity
 * and price beside the purchase quantity and price. On insert, onInsertPost sets the company from
 * the handle and falls back to the 修改 change type when none was given.
 */
package site.obvoro.common.pur.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The business key corp_no_, tb_no_, it_ is backed by the unique Index1_. Index2_ serves part code
 * lookups, and Index3_ finds the change lines for a given purchase order line.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = PurChangeBEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,part_code_"),
        @Index(name = "Index3_", columnList = "corp_no_,pur_no_,pur_it_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("采购订单变更单-单身")
public class PurChangeBEntity extends CustomEntity {

	public static final String TABLE = "t_pur_change_b";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "变更单号", length = 20, nullable = false)
	private String tb_no_;
	@Column(name = "变更单序", length = 11, nullable = false)
	private Integer it_;
	// The column label pairs 0 with 修改 and 1 with 新增, matching the constants' declaration order,
	// and the declared default is 0. Keep that order if constants are added.
	@Column(name = "变更类型(0修改1新增)", length = 11, nullable = false)
	@Describe(def = "0")
	private PurChangeType change_type_;
	@Column(name = "商品编号", length = 18, nullable = false)
	private String part_code_;
	// Optional, unlike part_code_, which is required.
	@Column(name = "新商品编号", length = 18)
	private String new_part_code_;
	@Column(name = "品名", length = 100, nullable = false)
	private String desc_;
	@Column(name = "规格", length = 250, nullable = false)
	private String spec_;
	// pur_no_ and pur_it_ identify the purchase order line being changed and lead Index3_.
	@Column(name = "采购单号", length = 20, nullable = false)
	private String pur_no_;
	@Column(name = "采购单序", length = 11, nullable = false)
	private Integer pur_it_;
	// num_ and ori_up_ hold the changed quantity and unit price, while pur_num_ and pur_ori_up_
	// hold the purchase order's. All four are required and keep four decimals.
	@Column(name = "变更数量", precision = 18, scale = 4, nullable = false)
	private Double num_;
	@Column(name = "采购数量", precision = 18, scale = 4, nullable = false)
	private Double pur_num_;
	@Column(name = "变更单价", precision = 18, scale = 4, nullable = false)
	private Double ori_up_;
	@Column(name = "采购单价", precision = 18, scale = 4, nullable = false)
	private Double pur_ori_up_;
	@Column(name = "备注", length = 100)
	private String remark_;
	@Column(name = "确认否", length = 1, nullable = false)
	private Boolean final_;

	public enum PurChangeType {
		修改, 新增;
	}

	// The company always comes from the handle, overriding any value the caller set. change_type_
	// is filled only when null, so an explicit 新增 set before insert is kept, and a row left unset
	// is stored as 修改, consistent with the declared default.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		if (this.change_type_ == null) {
			this.setChange_type_(PurChangeType.修改);
		}
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getTb_no_() {
		return tb_no_;
	}

	public void setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}

	public String getDesc_() {
		return desc_;
	}

	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}

	public String getSpec_() {
		return spec_;
	}

	public void setSpec_(String spec_) {
		this.spec_ = spec_;
	}

	public String getPur_no_() {
		return pur_no_;
	}

	public void setPur_no_(String pur_no_) {
		this.pur_no_ = pur_no_;
	}

	public Integer getPur_it_() {
		return pur_it_;
	}

	public void setPur_it_(Integer pur_it_) {
		this.pur_it_ = pur_it_;
	}

	public Double getNum_() {
		return num_;
	}

	public void setNum_(Double num_) {
		this.num_ = num_;
	}

	public Double getPur_num_() {
		return pur_num_;
	}

	public void setPur_num_(Double pur_num_) {
		this.pur_num_ = pur_num_;
	}

	public Double getOri_up_() {
		return ori_up_;
	}

	public void setOri_up_(Double ori_up_) {
		this.ori_up_ = ori_up_;
	}

	public Double getPur_ori_up_() {
		return pur_ori_up_;
	}

	public void setPur_ori_up_(Double pur_ori_up_) {
		this.pur_ori_up_ = pur_ori_up_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	public PurChangeType getChange_type_() {
		return change_type_;
	}

	public void setChange_type_(PurChangeType change_type_) {
		this.change_type_ = change_type_;
	}

	public String getNew_part_code_() {
		return new_part_code_;
	}

	public void setNew_part_code_(String new_part_code_) {
		this.new_part_code_ = new_part_code_;
	}

}
