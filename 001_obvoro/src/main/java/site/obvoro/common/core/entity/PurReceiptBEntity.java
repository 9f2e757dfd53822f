/*
 * Maps one line of a document stored in table t_pur_receiptb to a MySQL entity, keyed per company
 * by corp_no_, tb_no_ and the line number it_, and shares the corp_no_ and tb_no_ columns with
 * PurReceiptHEntity. The fields are plain getter/setter state. The framework's insert and update
 * hooks fill in the company code and the defaults that the non-null columns need before the row is
 * written.
 */
package site.obvoro.common.core.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name=PurReceiptBEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "UK_corpNo_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("采购暂收单-单身")
public class PurReceiptBEntity extends CustomEntity {
	// Referenced by @Table so that other code can name the table through this constant.
	public static final String TABLE = "t_pur_receiptb";
	
	// Filled in by @GeneratedValue on insert, so callers leave it null for new rows.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "单据编号", length = 20, nullable = false)
	private String tb_no_;

	// The third key part, which numbers the line within its tb_no_.
	@Column(name = "单序", length = 11, nullable = false)
	private Integer it_;

	@Column(name = "料号", length = 18, nullable = false)
	private String part_code_;

	@Column(name = "品名", length = 100)
	private String desc_;

	@Column(name = "规格", length = 200)
	private String spec_;

	// num_ and spare_num_ are non-null columns, so the insert and update hooks turn null into 0.0.
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	private Double num_;

	@Column(name = "备品数量", precision = 18, scale = 4, nullable = false)
	private Double spare_num_;

	// pass_num_ and fail_num_ are nullable and get no default from either hook, so they can be
	// stored as null.
	@Column(name = "合格数量", precision = 18, scale = 4)
	private Double pass_num_;
	
	@Column(name = "不合格数量", precision = 18, scale = 4)
	private Double fail_num_;
	
	@Column(name = "不良原因", length = 100)
	private String reason_;
	
	@Column(name = "来源单号", length = 20)
	private String src_no_;

	// Paired with src_no_ to point at a line of another document. Neither field is defaulted.
	@Column(name = "来源单序", length = 11)
	private Integer src_it_;

	@Column(name = "处理单号", length = 20)
	private String do_no_;

	@Column(name = "是否生效", length = 1, nullable = false)
	private Boolean final_;

	@Column(name = "备注", length = 100)
	private String remark_;

	// The @Version column used for optimistic locking. The entity never sets it itself.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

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

	public Double getNum_() {
		return num_;
	}

	public void setNum_(Double num_) {
		this.num_ = num_;
	}

	public String getSrc_no_() {
		return src_no_;
	}

	public void setSrc_no_(String src_no_) {
		this.src_no_ = src_no_;
	}

	public String getDo_no_() {
		return do_no_;
	}

	public void setDo_no_(String do_no_) {
		this.do_no_ = do_no_;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public void setFinal_(Boolean final_) {
		this.final_ = final_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public Double getSpare_num_() {
		return spare_num_;
	}

	public void setSpare_num_(Double spare_num_) {
		this.spare_num_ = spare_num_;
	}

	public Integer getSrc_it_() {
		return src_it_;
	}

	public void setSrc_it_(Integer src_it_) {
		this.src_it_ = src_it_;
	}

	public Double getPass_num_() {
		return pass_num_;
	}

	public void setPass_num_(Double pass_num_) {
		this.pass_num_ = pass_num_;
	}

	public Double getFail_num_() {
		return fail_num_;
	}

	public void setFail_num_(Double fail_num_) {
		this.fail_num_ = fail_num_;
	}

	public String getReason_() {
		return reason_;
	}

	public void setReason_(String reason_) {
		this.reason_ = reason_;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		// Runs the parent hook before this one fills fields, so anything the parent sets is seen
		// first.
		super.onInsertPost(handle);
		// Always replaces corp_no_ with the handle's company, even if the caller set a different
		// one.
		setCorp_no_(handle.getCorpNo());
		// Fills only the null non-null columns. For example, a line inserted with only part_code_
		// "A1" and num_ 5.0 is stored with final_ false and spare_num_ 0.0.
		if(getPart_code_() == null) setPart_code_("");
		if(getNum_() == null) setNum_(0.0);
		if(getFinal_() == null) setFinal_(false);
		if(getSpare_num_() == null) setSpare_num_(0.0);
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		// Unlike insert, this leaves corp_no_ alone, so an update keeps the row's company. The
		// same four defaults are applied again.
		if(getPart_code_() == null) setPart_code_("");
		if(getNum_() == null) setNum_(0.0);
		if(getFinal_() == null) setFinal_(false);
		if(getSpare_num_() == null) setSpare_num_(0.0);
	}
}
