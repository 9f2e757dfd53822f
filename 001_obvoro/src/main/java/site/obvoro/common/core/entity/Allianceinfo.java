/*
 * Maps one row of the MySQL table allianceinfo, pairing a company code CorpNo_ with another
 * company code LinkCorpNo_, a short Code_ and the flag IsGeneral_. Access is through plain getters
 * and setters, with no lifecycle hooks or audit columns.
 */
package site.obvoro.common.core.entity;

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
@Table(name = "allianceinfo", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("联盟帐套登记表")
public class Allianceinfo extends CustomEntity {
	// Uses a Long key, unlike the Integer keys of the other entities here.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	@Column(name = "公司别(作业中心)", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "联盟帐套(成本中心)", length = 10, nullable = false)
	private String LinkCorpNo_;
	@Column(name = "代码", length = 4, nullable = false)
	private String Code_;
	@Column(name = "是否总部", length = 1, nullable = false)
	private Boolean IsGeneral_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long uID) {
		UID_ = uID;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getLinkCorpNo_() {
		return LinkCorpNo_;
	}

	public void setLinkCorpNo_(String linkCorpNo_) {
		LinkCorpNo_ = linkCorpNo_;
	}

	public String getCode_() {
		return Code_;
	}

	public void setCode_(String code_) {
		Code_ = code_;
	}

	// The accessors for IsGeneral_ are named getGeneral_ and setGeneral_, without the Is prefix,
	// so callers and any name-based mapping must use these names.
	public Boolean getGeneral_() {
		return IsGeneral_;
	}

	public void setGeneral_(Boolean general_) {
		IsGeneral_ = general_;
	}

}
