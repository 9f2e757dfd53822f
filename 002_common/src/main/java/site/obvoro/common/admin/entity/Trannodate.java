/*
 * Maps the trannodate table, which holds a running LastNo_ per company, TB_ code and Date_. It is
 * read and written only through plain getters and setters, with no save hooks, so every value,
 * UpdateKey_ included, comes from the caller.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "trannodate", indexes = { //
		@Index(columnList = "UID_", name = "PRIMARY", unique = true), //
		@Index(columnList = "CorpNo_,TB_,Date_", name = "IX_TranNoDate_0") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("异动单号编码档")
public class Trannodate extends CustomEntity {
	// Must match the name in @Table. Code that refers to the table through this constant will
	// point elsewhere if the two differ.
	public static final String TABLE = "trannodate";
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "日", length = 11, nullable = false)
	private Integer Date_;
	@Column(name = "单别", length = 2)
	private String TB_;
	@Column(name = "尾号", length = 11)
	private Integer LastNo_;
	// UpdateKey_ is declared not null, yet no hook here sets it, so callers must fill it before
	// saving.
	@Column(name = "更新ID", length = 38, nullable = false)
	private String UpdateKey_;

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

	public Integer getDate_() {
		return Date_;
	}

	public void setDate_(Integer date_) {
		Date_ = date_;
	}

	public String getTB_() {
		return TB_;
	}

	public void setTB_(String tB_) {
		TB_ = tB_;
	}

	public Integer getLastNo_() {
		return LastNo_;
	}

	public void setLastNo_(Integer lastNo_) {
		LastNo_ = lastNo_;
	}

	public String getUpdateKey_() {
		return UpdateKey_;
	}

	public void setUpdateKey_(String updateKey_) {
		UpdateKey_ = updateKey_;
	}

}
