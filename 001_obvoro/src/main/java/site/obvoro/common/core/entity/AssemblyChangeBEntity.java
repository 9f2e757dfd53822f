/*
 * Maps one material line of an assembly change document to the MySQL table t_assembly_change_b,
 * keyed by company, change number and line sequence. The key declared through @EntityKey matches
 * the unique Index1_ and extends the header entity's corp_no_ plus tb_no_ key with it_. The insert
 * and update hooks stamp the company and audit columns from the caller's handle, so callers need
 * not set those fields. version_ is the @Version counter.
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

/**
 * Index2_ leads with company and material code, then operation type, so lines touching one
 * material within a company can be found without scanning by change number.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "tb_no_", "it_" })
@Table(name = AssemblyChangeBEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true),
		@Index(name = "Index2_", columnList = "corp_no_,part_code_,opera_type_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("料品组件变更单身-材料明细")
public class AssemblyChangeBEntity extends CustomEntity {
	// Public constant that @Table reads, letting other code name the table without repeating the
	// literal.
	public static final String Table = "t_assembly_change_b";
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	@Column(name = "变更单号", length = 20, nullable = false)
	private String tb_no_;
	@Column(name = "单序", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer it_;
	@Column(name = "操作类型", length = 11, nullable = false)
	@Describe(def = "0")
	private OperaTypeEnum opera_type_;
	@Column(name = "材料料号", length = 18, nullable = false)
	private String part_code_;
	@Column(name = "用量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double ass_num_;
	// Primitive boolean, so a new instance already holds false, matching the b'0' default. Unlike
	// the Boolean final_, it cannot hold null, even though its column is not declared NOT NULL.
	@Column(name = "随单发货", length = 1)
	@Describe(def = "b'0'")
	private boolean select_;
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean final_;
	@Column(name = "备注", length = 100)
	private String remark_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_date_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_date_;
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer version_;

	// Five kinds of line operation: original data, data changed, material added, material deleted
	// and material replaced.
	public enum OperaTypeEnum {
		原始数据, 数据变更, 新增材料, 删除材料, 替换材料
	}

	// Calls the inherited hook first, then overwrites corp_no_ with the handle's company,
	// replacing any company the caller set. The update and create times come from two separate new
	// Datetime() calls and can differ slightly. Both user fields take handle.getUserCode().
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setUpdate_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setCreate_date_(new Datetime());
		setCreate_user_(handle.getUserCode());
	}

	// Refreshes only the update time and user. create_user_, create_date_ and corp_no_ keep the
	// values written by the insert hook.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_date_(new Datetime());
		setUpdate_user_(handle.getUserCode());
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

	public OperaTypeEnum getOpera_type_() {
		return opera_type_;
	}

	public void setOpera_type_(OperaTypeEnum opera_type_) {
		this.opera_type_ = opera_type_;
	}

	public String getPart_code_() {
		return part_code_;
	}

	public void setPart_code_(String part_code_) {
		this.part_code_ = part_code_;
	}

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

	public Datetime getUpdate_date_() {
		return update_date_;
	}

	public void setUpdate_date_(Datetime update_date_) {
		this.update_date_ = update_date_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_date_() {
		return create_date_;
	}

	public void setCreate_date_(Datetime create_date_) {
		this.create_date_ = create_date_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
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

	public boolean isSelect_() {
		return select_;
	}

	public void setSelect_(boolean select_) {
		this.select_ = select_;
	}

}
