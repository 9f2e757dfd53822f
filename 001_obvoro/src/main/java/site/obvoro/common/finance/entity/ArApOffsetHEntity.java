/*
 * Maps the header of a receivable/payable offset document to the MySQL table t_arap_offseth, one
 * row per company and document number as enforced by the unique index IX_RPOFFSET_1, with a second
 * index on company and document date. The two lifecycle hooks take the company and user from the
 * IHandle passed in and stamp the audit columns, so callers need not fill them. An insert sets
 * both the created and updated pairs; an update refreshes only the updated pair. Setters return
 * the entity itself so field assignments can be chained.
 */
package site.obvoro.common.finance.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = ArApOffsetHEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_RPOFFSET_1", columnList = "corp_no_,tb_no_", unique = true),
		@Index(name = "IX_RPOFFSET_2", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("应收应付冲抵单头")
public class ArApOffsetHEntity extends CustomEntity {
	public static final String TABLE = "t_arap_offseth";

	// Four offset kinds, each naming which side, receivable or payable, is offset against which;
	// the offset_type_ column itself is stored as an Integer.
	public enum OffsetType {
		应收冲应收, 应收冲应付, 应付冲应付, 应付冲应收;
	}

	@Id
	@GeneratedValue
	@Column(length = 10, name = "主键", nullable = false)
	private Integer UID_;
	@Column(length = 10, name = "企业编号", nullable = false)
	private String corp_no_;
	// Four-character system document type code, kept apart from the document number.
	@Column(length = 4, name = "系统单别", nullable = false)
	private String tb_;
	@Column(length = 20, name = "单号", nullable = false)
	private String tb_no_;
	// Document date stored as a datetime column; together with corp_no_ it backs IX_RPOFFSET_2.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime tb_date_;
	@Column(length = 11, name = "单据状态", nullable = false)
	private Integer status_;
	@Column(length = 10, name = "对象代码", nullable = false)
	private String obj_code_;
	@Column(length = 10, name = "冲抵方代码", nullable = false)
	private String offset_code_;
	// Integer code defaulting to 0; the column label lists 0 as receivable and 1 as payable.
	@Column(length = 11, name = "冲抵类型：0：应收AR，1：应付AP", nullable = false)
	@Describe(def = "0")
	private Integer offset_type_;
	@Column(precision = 18, scale = 4, name = "金额", nullable = false)
	@Describe(def = "0.0000")
	private Double amount_;
	// Accounting voucher number; it is nullable, while the to_acc_ flag below is non-null with a
	// default of 0.
	@Column(length = 20, name = "会计凭证单号")
	private String to_acc_no_;
	@Column(length = 11, name = "抛转否", nullable = false)
	@Describe(def = "0")
	private Integer to_acc_;
	@Column(length = 100, name = "备注")
	private String remark_;
	@Column(length = 1, name = "确认否")
	private Boolean final_;
	// The four audit columns are non-null and are filled by onInsertPost and onUpdatePost rather
	// than by callers.
	@Column(length = 10, name = "更新人员", nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	@Column(length = 10, name = "建档人员", nullable = false)
	private String create_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// Optimistic-lock counter handled through @Version; the column allows null.
	@Version
	@Column(length = 11, name = "版本号", nullable = true)
	private Integer version_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setUpdate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
	}

	public Integer getUID_() {
		return UID_;
	}

	// Returns this so setters chain, for example new
	// ArApOffsetHEntity().setTb_(tb).setTb_no_(no).setTb_date_(date).
	public ArApOffsetHEntity setUID_(Integer UID_) {
		this.UID_ = UID_;
		return this;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public ArApOffsetHEntity setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
		return this;
	}

	public String getTb_() {
		return tb_;
	}

	public ArApOffsetHEntity setTb_(String tb_) {
		this.tb_ = tb_;
		return this;
	}

	public String getTb_no_() {
		return tb_no_;
	}

	public ArApOffsetHEntity setTb_no_(String tb_no_) {
		this.tb_no_ = tb_no_;
		return this;
	}

	public Datetime getTb_date_() {
		return tb_date_;
	}

	public ArApOffsetHEntity setTb_date_(Datetime tb_date_) {
		this.tb_date_ = tb_date_;
		return this;
	}

	public Integer getStatus_() {
		return status_;
	}

	public ArApOffsetHEntity setStatus_(Integer status_) {
		this.status_ = status_;
		return this;
	}

	public String getObj_code_() {
		return obj_code_;
	}

	public ArApOffsetHEntity setObj_code_(String obj_code_) {
		this.obj_code_ = obj_code_;
		return this;
	}

	public String getOffset_code_() {
		return offset_code_;
	}

	public ArApOffsetHEntity setOffset_code_(String offset_code_) {
		this.offset_code_ = offset_code_;
		return this;
	}

	public Integer getOffset_type_() {
		return offset_type_;
	}

	public ArApOffsetHEntity setOffset_type_(Integer offset_type_) {
		this.offset_type_ = offset_type_;
		return this;
	}

	public Double getAmount_() {
		return amount_;
	}

	public ArApOffsetHEntity setAmount_(Double amount_) {
		this.amount_ = amount_;
		return this;
	}

	public String getTo_acc_no_() {
		return to_acc_no_;
	}

	public ArApOffsetHEntity setTo_acc_no_(String to_acc_no_) {
		this.to_acc_no_ = to_acc_no_;
		return this;
	}

	public Integer getTo_acc_() {
		return to_acc_;
	}

	public ArApOffsetHEntity setTo_acc_(Integer to_acc_) {
		this.to_acc_ = to_acc_;
		return this;
	}

	public String getRemark_() {
		return remark_;
	}

	public ArApOffsetHEntity setRemark_(String remark_) {
		this.remark_ = remark_;
		return this;
	}

	public Boolean getFinal_() {
		return final_;
	}

	public ArApOffsetHEntity setFinal_(Boolean final_) {
		this.final_ = final_;
		return this;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public ArApOffsetHEntity setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
		return this;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public ArApOffsetHEntity setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
		return this;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public ArApOffsetHEntity setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
		return this;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public ArApOffsetHEntity setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
		return this;
	}

	public Integer getVersion_() {
		return version_;
	}

	public ArApOffsetHEntity setVersion_(Integer version_) {
		this.version_ = version_;
		return this;
	}

}
