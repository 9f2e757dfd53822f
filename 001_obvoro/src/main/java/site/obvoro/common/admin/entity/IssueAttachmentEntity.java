/*
 * Maps one row of the issue attachment table: a file stored under a relative path, tied to an
 * issue of a company, with its type, size and upload time. The entity key pairs the issue code
 * with the file name, and two non-unique indexes serve lookups by issue, with or without the
 * company. onInsertPost and onUpdatePost stamp the audit columns from the handle's user code, so
 * callers fill only the business columns. The getters and setters give plain access to every
 * column.
 */
package site.obvoro.common.admin.entity;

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

/**
 * 任务附件表
 */
@Component
@Entity
@EntityKey(fields = { "issue_code_", "file_name_" })
@Table(name = IssueAttachmentEntity.TABLE,
	indexes = { @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
		@Index(name = "ix_corp_issue", unique = false, columnList = "corp_no_,issue_code_"),
		@Index(name = "ix_issue", unique = false, columnList = "issue_code_")
	})
@SqlServer(type = SqlServerType.Mysql)
@Description("任务附件表")
public class IssueAttachmentEntity extends CustomEntity {

    // Also read by the @Table annotation, so changing this value renames the table in one place.
    public static final String TABLE = "s_issue_attachment";

    // Generated on insert, so callers leave it unset; lookups by issue use the ix_corp_issue and
    // ix_issue indexes instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // onInsertPost does not fill this, so the caller must set it before insert because the column
    // is non-nullable. It also leads the ix_corp_issue index, which serves lookups of one
    // company's attachments for an issue.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "任务编号", length = 10, nullable = false)
    private String issue_code_;

    @Column(name = "文件相对路径", length = 100, nullable = false)
    private String object_url_;

    // Part of the entity key with issue_code_, so one issue should not hold two attachments with
    // the same file name; the column holds as many characters as the relative path it ends.
    @Column(name = "文件名", length = 100, nullable = false)
    private String file_name_;

    @Column(name = "文件类型", length = 120, nullable = false)
    private String file_type_;

    // A primitive int, so an unset size reads as 0 rather than null, and the value cannot go above
    // Integer.MAX_VALUE (2147483647 bytes, if the size is in bytes).
    @Column(name = "文件大小", length = 20, nullable = false)
    private int file_size_;

    // Neither hook sets this column, so it stays separate from create_time_ and the caller must
    // supply it.
    @Column(name = "上传时间", nullable = false, columnDefinition = "datetime")
    private Datetime upload_time_;

    // onInsertPost resets this to 0 on every insert, and onUpdatePost leaves it alone.
    @Column(name = "当前版本", length = 11, nullable = false)
    private Integer version_;

    @Column(name = "创建人员", length = 11, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 11, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;


    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Any version the caller set before insert is replaced here, so every new row starts at 0.
        this.setVersion_(0);
        // Creator and updater get the same user code, so a fresh row reads as created and last
        // changed by the inserting user.
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamp changes here; create_user_, create_time_ and version_ are not
        // touched by this hook.
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getIssue_code_() {
        return issue_code_;
    }

    public void setIssue_code_(String issue_code_) {
        this.issue_code_ = issue_code_;
    }

    public String getObject_url_() {
        return object_url_;
    }

    public void setObject_url_(String object_url_) {
        this.object_url_ = object_url_;
    }

    public String getFile_name_() {
        return file_name_;
    }

    public void setFile_name_(String file_name_) {
        this.file_name_ = file_name_;
    }

    public String getFile_type_() {
        return file_type_;
    }

    public void setFile_type_(String file_type_) {
        this.file_type_ = file_type_;
    }

    public int getFile_size_() {
        return file_size_;
    }

    public void setFile_size_(int file_size_) {
        this.file_size_ = file_size_;
    }

    public Datetime getUpload_time_() {
        return upload_time_;
    }

    public void setUpload_time_(Datetime upload_time_) {
        this.upload_time_ = upload_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }
}
