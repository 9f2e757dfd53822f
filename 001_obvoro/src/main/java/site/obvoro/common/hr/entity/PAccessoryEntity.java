/*
 * Maps one employee attachment, identified by company and a generated row id, with the entity key
 * asking for Redis caching. The caller sets the file's name, storage location, numeric category
 * and optional description. The insert hook fills both the creator and updater pairs from the
 * session handle, and the update hook refreshes just the updater pair.
 */
package site.obvoro.common.hr.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PAccessoryEntity.Table, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("员工附件管理表")
public class PAccessoryEntity extends CustomEntity {
	public static final String Table = "p_hr_accessory";

	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 11, nullable = false)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "员工代码", length = 10, nullable = false)
	private String HCode_;
	@Column(name = "文件名称", length = 200, nullable = false)
	private String FileName_;
	@Column(name = "文件地址", length = 200, nullable = false)
	private String FileUrl_;
	// The column label gives the code's meaning: 1 certificate, 2 proof, 3 contract, 4 other.
	// Nothing in this class checks that the stored value falls in that range.
	@Column(name = "文件类型（1证件、2证明、3合同、4其它）", length = 11, nullable = false)
	private Integer FileType_;
	// Describe_ is the only column declared without nullable=false, so it is the one field that
	// may stay null on save.
	@Column(name = "文件描述", length = 100)
	private String Describe_;
	@Column(name = "更新人员", length = 10, nullable = false)
	private String UpdateUser_;
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime UpdateDate_;
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setAppUser_(handle.getUserCode());
		this.setAppDate_(new Datetime());
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdateUser_(handle.getUserCode());
		this.setUpdateDate_(new Datetime());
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

	public String getHCode_() {
		return HCode_;
	}

	public void setHCode_(String hCode_) {
		HCode_ = hCode_;
	}

	public String getFileName_() {
		return FileName_;
	}

	public void setFileName_(String fileName_) {
		FileName_ = fileName_;
	}

	public String getFileUrl_() {
		return FileUrl_;
	}

	public void setFileUrl_(String fileUrl_) {
		FileUrl_ = fileUrl_;
	}

	public Integer getFileType_() {
		return FileType_;
	}

	public void setFileType_(Integer fileType_) {
		FileType_ = fileType_;
	}

	public String getDescribe_() {
		return Describe_;
	}

	public void setDescribe_(String describe_) {
		Describe_ = describe_;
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
