/*
 * Records one action on a file as a database row: the company, folder, cabinet and file concerned,
 * the kind of action from RecordTypeEnum, an audit flag, a content text, an optional remark, and
 * creator, updater and version columns. The insert hook stamps company, creator, updater and both
 * times from the handle and the current time, and the update hook refreshes only updater and
 * update time. Records can be looked up by folder code and file id, or by folder name and file
 * name.
 */
package site.obvoro.common.doc.entity;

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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 文件审计记录表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "folder_no_", "file_id_" }, corpNo = true)
@Table(name = FileAuditRecordEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_folder_file", columnList = "corp_no_,folder_no_,file_id_"),
        @Index(name = "ix_corp_folder_file_name", columnList = "corp_no_,folder_name_,file_name_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("文件审计记录表")
public class FileAuditRecordEntity extends CustomEntity {
    // The index on corp_no_, folder_no_ and file_id_ is not declared unique, so the database does
    // not stop several records for the same file; the second index covers lookups by folder name
    // and file name.
    public static final String Table = "t_file_audit_record";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "文件夹代码", length = 30, nullable = false)
    private String folder_no_;
    @Column(name = "文件夹名称", length = 50, nullable = false)
    private String folder_name_;
    // Folder and cabinet names are stored as text next to the folder code, and the folder name
    // feeds the name index.
    @Column(name = "文件柜名称", length = 50, nullable = false)
    private String file_cabinet_name_;
    @Column(name = "文件ID", length = 50, nullable = false)
    private String file_id_;
    @Column(name = "文件名称", length = 50, nullable = false)
    private String file_name_;
    // Action kind, one of the four RecordTypeEnum constants; like audit_ and content_ it is
    // declared non-null and left to the caller, since neither hook sets it.
    @Column(name = "记录类型", length = 11, nullable = false)
    private RecordTypeEnum record_type_;
    @Column(name = "是否审计", length = 1, nullable = false)
    private Boolean audit_;
    @Column(name = "内容", length = 100, nullable = false)
    private String content_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Version counter marked with jakarta @Version; neither hook changes it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    public enum RecordTypeEnum {
        查看,
        修改,
        删除,
        增加
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then the company and both user columns are taken from the
        // handle, overriding caller values; the two timestamps come from separate new Datetime
        // calls and so can differ slightly.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Refreshes only who changed the record and when; the company and creation columns are
        // left as they are.
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getFolder_no_() {
        return folder_no_;
    }

    public void setFolder_no_(String folder_no_) {
        this.folder_no_ = folder_no_;
    }

    public String getFolder_name_() {
        return folder_name_;
    }

    public void setFolder_name_(String folder_name_) {
        this.folder_name_ = folder_name_;
    }

    public String getFile_cabinet_name_() {
        return file_cabinet_name_;
    }

    public void setFile_cabinet_name_(String file_cabinet_name_) {
        this.file_cabinet_name_ = file_cabinet_name_;
    }

    public String getFile_id_() {
        return file_id_;
    }

    public void setFile_id_(String file_id_) {
        this.file_id_ = file_id_;
    }

    public String getFile_name_() {
        return file_name_;
    }

    public void setFile_name_(String file_name_) {
        this.file_name_ = file_name_;
    }

    public RecordTypeEnum getRecord_type_() {
        return record_type_;
    }

    public void setRecord_type_(RecordTypeEnum record_type_) {
        this.record_type_ = record_type_;
    }

    public Boolean getAudit_() {
        return audit_;
    }

    public void setAudit_(Boolean audit_) {
        this.audit_ = audit_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
