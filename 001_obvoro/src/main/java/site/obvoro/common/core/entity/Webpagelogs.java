/*
 * Maps the webpagelogs table, with one row per logged page call holding the page code, company,
 * input data, call count and creator. Its insert hook stamps the creator and creation time from
 * the calling handle, so callers fill only the page fields.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Three non-unique indexes support lookups by page alone, by page and company ordered by
 * TickCount_, and by company and creation date.
 */
@Entity
@Table(name = "webpagelogs", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "Page_CorpNo", columnList = "Page_,CorpNo_,TickCount_"), //
		@Index(name = "Page_", columnList = "Page_"), //
		@Index(name = "CorpNo_AppDate", columnList = "CorpNo_,AppDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Component
@Description("网页调用历史表")
public class Webpagelogs extends CustomEntity {
	// 主键UID
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	// Nullable company code, unlike most entities here, so a call can be logged without a company.
	@Column(name = "公司别", length = 10)
	private String CorpNo_;
	// 菜单代码
	@Column(name = "菜单代码", length = 80, nullable = false)
	private String Page_;
	// 传入参数
	@Column(name = "传入参数", columnDefinition = "text")
	private String DataIn_;
	// 调用次数
	@Column(name = "调用次数", length = 11, nullable = false)
	private Integer TickCount_;
	// 建档人员
	@Column(name = "建档人员", length = 10)
	private String AppUser_;
	// 建档日期
	@Column(name = "建档日期", nullable = false, columnDefinition = "CURRENT_TIMESTAMP")
	private Datetime AppDate_;

	// Runs the base hook first and then sets AppUser_ to the handle's user code and AppDate_ to a
	// new Datetime. Because these assignments come last, they replace anything set earlier or by
	// the superclass.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
	}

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

	public String getPage_() {
		return Page_;
	}

	public void setPage_(String page_) {
		Page_ = page_;
	}

	public String getDataIn_() {
		return DataIn_;
	}

	public void setDataIn_(String dataIn_) {
		DataIn_ = dataIn_;
	}

	public Integer getTickCount_() {
		return TickCount_;
	}

	public void setTickCount_(Integer tickCount_) {
		TickCount_ = tickCount_;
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
