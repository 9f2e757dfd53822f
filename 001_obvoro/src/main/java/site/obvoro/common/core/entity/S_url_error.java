/*
 * Entity mapping for a MySQL table that records URLs whose access failed. Each row holds the URL,
 * a count of occurrences and a creation time, and the class has only getters and setters with no
 * logic of its own.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * 记录访问异常的url
 */

@Component
@Entity
@Table(name = "s_url_error", 
	indexes = { 
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "idx_url", columnList = "url_"),
		@Index(name = "idx_time", columnList = "create_time_"),
})
@SqlServer(type=SqlServerType.Mysql)
@Description("url错误记录表")
public class S_url_error extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键UID", nullable = false, length = 11)
	private Integer UID_;
	// The index on url_ is not unique, so the table definition does not by itself prevent several
	// rows for the same URL.
	@Column(name = "访问url", nullable = false, length = 255)
	private String url_;
	// Nothing in this class increments the count; it holds whatever value the caller sets.
	@Column(name = "出现次数", nullable = false, length = 11)
	private Integer num_;
	// This column is declared not null, but this class has no insert hook to fill it.
	@Column(name = "建档日期", nullable = false, columnDefinition="datetime")
	private Datetime create_time_;
	public Integer getUID_() {
		return UID_;
	}
	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}
	public String getUrl_() {
		return url_;
	}
	public void setUrl_(String url_) {
		this.url_ = url_;
	}
	public Integer getNum_() {
		return num_;
	}
	public void setNum_(Integer num_) {
		this.num_ = num_;
	}
	public Datetime getCreate_time_() {
		return create_time_;
	}
	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}

}
