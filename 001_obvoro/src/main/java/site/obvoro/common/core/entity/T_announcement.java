/*
 * Maps the t_announcement table of notices. Within each account set (CorpNo_), a notice has a
 * code, a platform number, a title, a text body, a listed or withdrawn state, a publish date, a
 * pin date used for ordering, and creator and updater stamps. Unlike SysProcEntity, it has no
 * lifecycle hooks, so this class sets none of the non-null columns itself, including the four
 * audit fields. All of them arrive through the plain setters.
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

@Component
@Entity
@Table(name = "t_announcement", indexes = { 
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "idx_CorpNo_Code_", columnList = "CorpNo_,Code_", unique = true), 
})
@SqlServer(type = SqlServerType.Mysql)
@Description("公告表")
public class T_announcement extends CustomEntity {
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 19, nullable = false)
	private Long UID_;
	@Column(name = "帐套", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "公告编号", length = 11, nullable = false)
	private String Code_;
	// @Describe defaults this to 0; the class gives the platform numbers no meaning of its own.
	@Column(name = "发布平台 ", length = 11, nullable = false)
	@Describe(def = "0")
	private Integer Platform_;
	@Column(name = "公告标题", length = 255, nullable = true)
	private String Title_;
	// Declared as a text column instead of a sized one, unlike the title and remark, which are
	// limited to 255.
	@Column(name = "公告内容", nullable = true, columnDefinition="text")
	private String Value_;
	// Per its label, 1 means listed and 0 means withdrawn. The @Describe default of 1 makes a new
	// notice listed unless State_ is set.
	@Column(name = "状态 1上架中 0已下架", length = 11, nullable = true)
	@Describe(def = "1")
	private Integer State_;
	@Column(name = "备注", length = 255, nullable = true)
	private String Remark_;
	@Column(name = "发布时间", nullable = false, columnDefinition="datetime")
	private Datetime PublishDate_;
	// Per its label, notices are displayed in the order of this field, so pinning a notice means
	// changing this date. The column is non-null, so every notice needs a value even if it is
	// never pinned.
	@Column(name = "置顶时间--显示时按该字段排序", nullable = false, columnDefinition="datetime")
	private Datetime TopDate_;
	@Column(name = "创建时间", nullable = false, columnDefinition="datetime")
	private Datetime CreateDate_;
	@Column(name = "创建者id", length = 30, nullable = false)
	private String CreateUser_;
	@Column(name = "最后修改时间", nullable = false, columnDefinition="datetime")
	private Datetime UpdateDate_;
	@Column(name = "修改者id", length = 30, nullable = false)
	private String UpdateUser_;
	
	public Long getUID_() {
		return UID_;
	}
	public void setUID_(Long uID_) {
		UID_ = uID_;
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
	public Integer getPlatform_() {
		return Platform_;
	}
	public void setPlatform_(Integer platform_) {
		Platform_ = platform_;
	}
	public String getTitle_() {
		return Title_;
	}
	public void setTitle_(String title_) {
		Title_ = title_;
	}
	public String getValue_() {
		return Value_;
	}
	public void setValue_(String value_) {
		Value_ = value_;
	}
	public Integer getState_() {
		return State_;
	}
	public void setState_(Integer state_) {
		State_ = state_;
	}
	public String getRemark_() {
		return Remark_;
	}
	public void setRemark_(String remark_) {
		Remark_ = remark_;
	}
	public Datetime getPublishDate_() {
		return PublishDate_;
	}
	public void setPublishDate_(Datetime publishDate_) {
		PublishDate_ = publishDate_;
	}
	public Datetime getTopDate_() {
		return TopDate_;
	}
	public void setTopDate_(Datetime topDate_) {
		TopDate_ = topDate_;
	}
	public Datetime getCreateDate_() {
		return CreateDate_;
	}
	public void setCreateDate_(Datetime createDate_) {
		CreateDate_ = createDate_;
	}
	public String getCreateUser_() {
		return CreateUser_;
	}
	public void setCreateUser_(String createUser_) {
		CreateUser_ = createUser_;
	}
	public Datetime getUpdateDate_() {
		return UpdateDate_;
	}
	public void setUpdateDate_(Datetime updateDate_) {
		UpdateDate_ = updateDate_;
	}
	public String getUpdateUser_() {
		return UpdateUser_;
	}
	public void setUpdateUser_(String updateUser_) {
		UpdateUser_ = updateUser_;
	}
}
