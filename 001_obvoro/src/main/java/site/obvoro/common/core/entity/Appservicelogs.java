/*
 * Maps one service-call log row of the MySQL table appservicelogs to a Spring-managed entity built
 * on CustomEntity. A row records the company, the service name, the Trans_ flag, whether the call
 * came from a client, a tick count, the user and time, and the input parameters as text. State
 * lives only in the private fields, which plain getters and setters read and write with no checks.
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
 * Besides the unique UID_ key, the composite index serves filters by company, then client flag,
 * then a date range. The second index covers queries on AppDate_ alone, because a composite index
 * is only usable from its leftmost column.
 */
@Component
@Entity
@Table(name = "appservicelogs", indexes = {
        // 主键
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		// 按照公司、客户端调用、建档日期
		@Index(name = "IX_AppServiceLogs_0", columnList = "CorpNo_,Client_,AppDate_"),
        @Index(name = "IX_AppServiceLogs_1", columnList = "AppDate_")
		})
@SqlServer(type = SqlServerType.Mysql)
@Description("服务调用记录表")
public class Appservicelogs extends CustomEntity {

	@Id
	@GeneratedValue
	@Column(name = "主键UID", nullable = false, length = 11)
	private Integer UID_;
	@Column(name = "公司别", nullable = false, length = 10)
	private String CorpNo_;
	@Column(name = "执行服务", nullable = false, length = 80)
	private String Service_;
	// Both Boolean flags use one-character columns that default to 0 when no value is written.
	@Column(name = "Trans_", nullable = false, length = 1)
	@Describe(def = "0")
	private Boolean Trans_;
	// Scale 6 keeps six decimal places, which is finer than the four used by the money columns in
	// the other entities.
	@Column(name = "执行次数", nullable = false, precision = 18, scale = 6)
	private Double TickCount_;
	@Column(name = "建档人员", nullable = false, length = 10)
	private String AppUser_;
	@Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;
	@Column(name = "客户端调用", nullable = false, length = 1)
	@Describe(def = "0")
	private Boolean Client_;
	// This is the only column without nullable=false, so getDataIn_ may return null; mediumtext
	// allows large parameter payloads.
	@Column(name = "传入参数", columnDefinition = "mediumtext")
	private String DataIn_;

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

	public String getService_() {
		return Service_;
	}

	public void setService_(String service_) {
		Service_ = service_;
	}

	public Boolean getTrans_() {
		return Trans_;
	}

	public void setTrans_(Boolean trans_) {
		Trans_ = trans_;
	}

	public Double getTickCount_() {
		return TickCount_;
	}

	public void setTickCount_(Double tickCount_) {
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

	public Boolean getClient_() {
		return Client_;
	}

	public void setClient_(Boolean client_) {
		Client_ = client_;
	}

	public String getDataIn_() {
		return DataIn_;
	}

	public void setDataIn_(String dataIn_) {
		DataIn_ = dataIn_;
	}

}
