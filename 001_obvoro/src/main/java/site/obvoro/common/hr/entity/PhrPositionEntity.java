/*
 * Maps one row of the MySQL table p_hr_position, a company's job position, with a code, a name, an
 * enabled flag, a remark and a post coefficient. Rows are keyed by company and position code and
 * cached in Redis. On insert the hook takes the company number and user from the handle, and on
 * update it refreshes only the update audit pair. The coefficient getter substitutes 1.0 when no
 * value is stored.
 */
package site.obvoro.common.hr.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
 * The unique Index1 on CorpNo_ and Code_ matches the entity key, so each position code appears
 * once per company, and a duplicate code in the same company is rejected.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "CorpNo_", "Code_" }, cache = CacheLevelEnum.Redis)
@Table(name = PhrPositionEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("员工职位表")
@LastModified(name = "李明", date = "2023-09-14")
public class PhrPositionEntity extends CustomEntity {
	public static final String Table = "p_hr_position";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;

	// 职位代码
	@Column(name = "职位代码", length = 20, nullable = false)
	private String Code_;

	// 职位名称
	@Column(name = "职位名称", length = 20, nullable = false)
	private String Name_;

	// 启用否（0未启用 1已启用）
	@Column(name = "启用否（0未启用 1已启用）", length = 1, nullable = false)
	@Describe(def = "b'0'")
	private Boolean Enable_;

	// 备注
	@Column(name = "备注", length = 100, nullable = true)
	private String Remark_;

	// 岗位系数
	@Column(name = "岗位系数", precision = 18, scale = 4, nullable = true)
	private Double PostCoefficient_;

	// 更新人员
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;

	// 更新时间
	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;

	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	// 建档日期
	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;

	// Overwrites CorpNo_ with handle.getCorpNo(), so any company set by the caller before insert
	// is replaced by the handle's company. The creation and update user and time are stamped
	// together so all non-null audit columns are filled.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorpNo_(handle.getCorpNo());
		setAppUser_(handle.getUserCode());
		setUpdateUser_(handle.getUserCode());
		setAppDate_(new Datetime());
		setUpdateDate_(new Datetime());
	}

	// Leaves CorpNo_ and the creation pair alone and restamps only the update user and time.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateUser_(handle.getUserCode());
		setUpdateDate_(new Datetime());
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

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	public String getName_() {
		return Name_;
	}

	public void setName_(String name_) {
		Name_ = name_;
	}

	// The column default b'0' applies at the database level. The Java field stays null until it is
	// set or loaded, so this getter can return null on a new object.
	public Boolean getEnable_() {
		return Enable_;
	}

	public void setEnable_(Boolean enable_) {
		Enable_ = enable_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public String getUpdateUser_() {
		return UpdateUser_;
	}

	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}

	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}

	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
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

	// Substitutes 1.0 when the stored coefficient is null, so this getter never returns null even
	// though the column is nullable. For example, a row with no coefficient reads as 1.0, and one
	// storing 1.2 reads as 1.2. After setPostCoefficient_(null), reading it back gives 1.0, not
	// null.
	public Double getPostCoefficient_() {
		return Optional.ofNullable(PostCoefficient_).orElse(1.0);
	}

	public void setPostCoefficient_(Double postCoefficient_) {
		PostCoefficient_ = postCoefficient_;
	}

}
