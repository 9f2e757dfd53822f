/*
 * Maps the wareclass table, with one row per class code per company. Each row holds the display
 * order, class and item names, unit, stock and in-use quantities, a void flag, a remark, and who
 * created and last updated it. The unique (CorpNo_, ClassCode_) index makes the class code the
 * business key, and wareb lines carry the same kind of code in their ClassCode_. All state lives
 * in boxed fields exposed by getters and setters.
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
 * IX_Name_ is not unique, so the same class and item names may repeat within a company. Only
 * ClassCode_ is guaranteed distinct per company.
 */
@Component
@Entity
@Table(name = "wareclass", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_ClassCode_", columnList = "CorpNo_,ClassCode_", unique = true), //
		@Index(name = "IX_Name_", columnList = "CorpNo_,ClassName_,WareName_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具类别表")
public class Wareclass extends CustomEntity {
	// 主键
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 19, nullable = false)
	private Long UID_;
	// Company code. Every index except PRIMARY begins with it, so queries need to filter on it to
	// use them.
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	// 类别代码
	@Column(name = "类别代码", length = 10, nullable = false)
	private String ClassCode_;
	// 显示次序
	@Column(name = "显示次序", length = 11, nullable = false)
	private Integer It_;
	// 类别名称
	@Column(name = "类别名称", length = 20, nullable = false)
	private String ClassName_;
	// 器具名称
	@Column(name = "器具名称", length = 50, nullable = false)
	private String WareName_;
	// 单位
	@Column(name = "单位", length = 4, nullable = false)
	private String Unit_;
	// 库存数量
	@Column(name = "库存数量", precision = 18, scale = 4, nullable = false)
	private Double Stock_;
	// 使用数量
	@Column(name = "使用数量", precision = 18, scale = 4, nullable = false)
	private Double UseNum_;
	// 状态(0未作废1已作废)
	@Column(name = "状态(0未作废1已作废)", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Disable_;
	// 备注
	@Column(name = "备注", length = 100)
	private String Remark_;
	// The four audit fields are all NOT NULL. Unlike Webpagelogs, this class overrides no insert
	// hook to fill them, so they must be set before saving.
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
	private Datetime AppDate_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long UID_) {
		this.UID_ = UID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getClassCode_() {
		return ClassCode_;
	}

	public void setClassCode_(String classCode_) {
		ClassCode_ = classCode_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getClassName_() {
		return ClassName_;
	}

	public void setClassName_(String className_) {
		ClassName_ = className_;
	}

	public String getWareName_() {
		return WareName_;
	}

	public void setWareName_(String wareName_) {
		WareName_ = wareName_;
	}

	public String getUnit_() {
		return Unit_;
	}

	public void setUnit_(String unit_) {
		Unit_ = unit_;
	}

	// Unlike the wareb amounts, Stock_ and UseNum_ declare no default, so both must be set before
	// an insert into their NOT NULL columns. The getter returns null until then.
	public Double getStock_() {
		return Stock_;
	}

	public void setStock_(Double stock_) {
		Stock_ = stock_;
	}

	public Double getUseNum_() {
		return UseNum_;
	}

	public void setUseNum_(Double useNum_) {
		UseNum_ = useNum_;
	}

	// True means voided and false means not voided, following the 1/0 in the column name. The
	// declared default is 0, so a new class starts active.
	public Boolean getDisable_() {
		return Disable_;
	}

	public void setDisable_(Boolean disable_) {
		Disable_ = disable_;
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

}
