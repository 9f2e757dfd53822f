/*
 * Maps one row of s_issue_attachment, describing a file attached to a task (issue_code_): its
 * stored relative path, name, type, size and upload time. The entity key is issue_code_ plus
 * file_name_, so a task's attachments are told apart by file name, and the indexes serve lookups
 * by task with or without the company. The insert hook sets version_ to 0 and stamps the create
 * and update columns from the session handle, and the update hook refreshes only the update pair.
 * The insert hook does not fill corp_no_, so the caller must set it because the column is not
 * nullable.
 */
package site.obvoro.common.issue.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

/**
 * 任务附件表，可能存在多个附件
 */
@Component
@Entity
@EntityKey(fields = {"issue_code_", "file_name_"})
@Table(name = IssueAttachmentEntity.TABLE,
        indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "ix_corp_issue", columnList = "corp_no_,issue_code_"),
                @Index(name = "ix_issue", columnList = "issue_code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("任务附件表")
public class IssueAttachmentEntity extends CustomEntity {
    public static final String TABLE = "s_issue_attachment";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Task code, limited to 10 characters. It is part of the entity key together with file_name_
    // and is indexed on its own by ix_issue.
    @Column(name = "任务编号", length = 10, nullable = false)
    private String issue_code_;

    // Relative path of the stored object, limited to 100 characters like file_name_. It is not
    // part of the key.
    @Column(name = "文件相对路径", length = 100, nullable = false)
    private String object_url_;

    @Column(name = "文件名", length = 100, nullable = false)
    private String file_name_;

    @Column(name = "文件类型", length = 120, nullable = false)
    private String file_type_;

    // A primitive int, so an unset size is stored as 0 rather than null. Values are capped at
    // 2,147,483,647 by the int range.
    @Column(name = "文件大小", length = 20, nullable = false)
    private int file_size_;

    // Neither hook sets this, so the caller supplies it. It is kept separate from create_time_,
    // which the insert hook stamps.
    @Column(name = "上传时间", nullable = false, columnDefinition = "datetime")
    private Datetime upload_time_;

    // A plain column with no @Version mark. Only the insert hook writes it, and always to 0.
    // Nothing in this class increments it.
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

    // Resets version_ to 0 on every insert, overwriting any value the caller set. It then stamps
    // the create and update user and time from the handle.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setVersion_(0);
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Leaves version_, the creator and the create time untouched. Only the update user and time
    // change.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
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
