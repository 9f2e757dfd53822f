/*
 * Maps the s_workFlowSign table, which stores a signature per company and user together with an
 * expiry time. Unlike the other entities here, it declares no id field and no indexes.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "s_workFlowSign")
@Description("签核电子签名表")
@LastModified(name = "张三", date = "2023-09-08")
public class WorkFlowSignEntity extends CustomEntity {

	public static final String Table = "s_workFlowSign";

	@Column(name = "企业编号", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "账号", length = 10, nullable = false)
	private String user_code_;

	/**
	 * Nullable text column, so a row can exist without a signature.
	 */
	@Column(name = "签名", columnDefinition = "text")
	private String sign_;

	/**
	 * Required expiry time. Nothing in this class compares it with the current time.
	 */
	@Column(name = "过期时间", columnDefinition = "datetime", nullable = false)
	private Datetime expiration_time_;

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getUser_code_() {
		return user_code_;
	}

	public void setUser_code_(String user_code_) {
		this.user_code_ = user_code_;
	}

	public String getSign_() {
		return sign_;
	}

	public void setSign_(String sign_) {
		this.sign_ = sign_;
	}

	public Datetime getExpiration_time_() {
		return expiration_time_;
	}

	public void setExpiration_time_(Datetime expiration_time_) {
		this.expiration_time_ = expiration_time_;
	}
}
