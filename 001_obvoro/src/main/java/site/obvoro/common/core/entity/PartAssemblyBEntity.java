/*
 * Maps part_assembly_b rows, each pairing a code_ with one part_code_, a quantity ass_num_,
 * descriptive text and audit fields. The unique index on corp_no_, code_ and part_code_ lets a
 * part appear at most once per code within a corporation. Persistence comes from CustomEntity. The
 * two save hooks stamp audit fields from the IHandle session and turn a null part code,
 * description or quantity into an empty or zero value, since those columns are NOT NULL.
 */
package site.obvoro.common.core.entity;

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
@EntityKey(fields = { "corp_no_", "code_", "part_code_" }, corpNo = true)
@Table(name = "part_assembly_b", indexes = {
		@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
		@Index(name = "UK_corpNo_code_partCode", unique = true, columnList = "corp_no_,code_,part_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品组件表身")
public class PartAssemblyBEntity extends CustomEntity {

	public static final String TABLE = "part_assembly_b";

	// UID_ is generated and is not part of @EntityKey, which keys rows by corporation, code and
	// part code instead.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	// 企业编号
	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;
	// 编码
	@Column(name = "编码", length = 20, nullable = false)
	private String code_;
	// 商品编号
	@Column(name = "商品编号", length = 18, nullable = false)
	private String part_code_;
	// 品名
	@Column(name = "品名", length = 100, nullable = false)
	private String desc_;
	// 规格
	@Column(name = "规格", length = 200)
	private String spec_;
	// 用量
	@Column(name = "用量", precision = 18, scale = 4, nullable = false)
	private Double ass_num_;
	// 随单发货
	@Column(name = "随单发货", length = 1)
	@Describe(def = "b'0'")
	private boolean select_;
	// 备注
	@Column(name = "备注", length = 100)
	private String remark_;
	// 更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	// 更新时间
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	// 创建人员
	@Column(name = "创建人员", length = 10, nullable = false)
	private String create_user_;
	// 创建时间
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// 版本号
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

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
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

	// ass_num_ is boxed and can be null until a save hook sets it to 0.0; its column allows 18
	// digits, 4 of them after the decimal point.
	public Double getAss_num_() {
		return ass_num_;
	}

	public void setAss_num_(Double ass_num_) {
		this.ass_num_ = ass_num_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	// select_ is a primitive boolean, so it is never null and starts as false; @Describe declares
	// def = b'0' for its column.
	public boolean isSelect_() {
		return select_;
	}

	public void setSelect_(boolean select_) {
		this.select_ = select_;
	}

	// The base hook runs first. corp_no_ is then overwritten with the session corporation even if
	// the caller set it, and the creator and updater both take the session user and the current
	// time.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreate_user_(handle.getUserCode());
		setCreate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		// For example, a row saved with desc_ and ass_num_ null is written with an empty desc_ and
		// 0.0. spec_ and remark_ are nullable columns and are left as they are.
		if (getPart_code_() == null) {
			setPart_code_("");
		}
		if (getDesc_() == null) {
			setDesc_("");
		}
		if (getAss_num_() == null) {
			setAss_num_(0.00d);
		}
	}

	// Only the updater pair is refreshed; corp_no_ and the creation fields keep their loaded
	// values, and the same null defaults as on insert are applied again.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		if (getPart_code_() == null) {
			setPart_code_("");
		}
		if (getDesc_() == null) {
			setDesc_("");
		}
		if (getAss_num_() == null) {
			setAss_num_(0.00d);
		}
	}

}
