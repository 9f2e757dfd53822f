/*
 * Maps one row of the MySQL table logisticsused onto a Spring component built on CustomEntity;
 * each row is a logistics company entry kept per company. A row carries a company code, a
 * FastCode_ naming the logistics company, an ordering number, a display name, phone and remark, a
 * custom-or-built-in level, and audit fields. The class only stores these values.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "FastCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "logisticsused", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_LogisticsUsed_0", columnList = "CorpNo_,FastCode_,It_", unique = true), //
		@Index(name = "CorpNo_", columnList = "CorpNo_,FastCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("物流公司明细表")
public class Logisticsused extends CustomEntity {

	// Unlike the key in the other logistics tables, this generated key is an Integer.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	// 企业编号
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	// 物流公司
	@Column(name = "物流公司", length = 20, nullable = false)
	private String FastCode_;
	// 序
	@Column(name = "序", length = 11, nullable = false)
	private Integer It_;
	// 名称
	@Column(name = "名称", length = 30)
	private String Name_;
	// 联系电话
	@Column(name = "联系电话", length = 20)
	private String Tel_;
	// 备注
	@Column(name = "备注", length = 100)
	private String Remark_;
	// 属性（0、自定义 1、系统内置）
	@Column(name = "属性（0、自定义 1、系统内置）", length = 11)
	private Integer Level_;
	// 更新人员
	@Column(name = "更新人员", length = 10)
	private String UpdateUser_;
	// 更新日期
	@Column(name = "更新日期", columnDefinition = "datetime")
	private Datetime UpdateDate_;
	// 建档人员
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	// 建档时间
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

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

	public String getFastCode_() {
		return FastCode_;
	}

	public void setFastCode_(String fastCode_) {
		FastCode_ = fastCode_;
	}

	public Integer getIt_() {
		return It_;
	}

	public void setIt_(Integer it_) {
		It_ = it_;
	}

	public String getName_() {
		return Name_;
	}

	public void setName_(String name_) {
		Name_ = name_;
	}

	public String getTel_() {
		return Tel_;
	}

	public void setTel_(String tel_) {
		Tel_ = tel_;
	}

	public String getRemark_() {
		return Remark_;
	}

	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}

	public Integer getLevel_() {
		return Level_;
	}

	// Nullable, so a row may have no level at all. The label names 0 as custom and 1 as built in,
	// but any Integer is accepted.
	public void setLevel_(Integer level_) {
		Level_ = level_;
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
		// Update user and date are nullable while the create user and time are not, so a row that
		// was never updated can leave both empty.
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
