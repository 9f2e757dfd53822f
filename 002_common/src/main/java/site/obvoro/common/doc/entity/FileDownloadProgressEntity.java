/*
 * Records the download state of one file inside one folder of a company, stored in
 * t_file_download_progress. There is one row per corp_no_, folder_no_ and file_id_, as the unique
 * index and the EntityKey both require. status_ holds one of the three nested StatusEnum constants
 * and is set only by callers through setStatus_. The class itself maintains just the company and
 * audit columns through its insert and update hooks, in the same way as the header and folder
 * entities here.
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
 * 文件下载进度表实体类
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "folder_no_", "file_id_" }, corpNo = true)
@Table(name = FileDownloadProgressEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_folder_file", columnList = "corp_no_,folder_no_,file_id_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("文件下载进度表")
public class FileDownloadProgressEntity extends CustomEntity {
    // Table name used by @Table; the public constant lets other code refer to the table without
    // repeating the literal.
    public static final String Table = "t_file_download_progress";

    // 主键UID，自动生成
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // 文件夹代码
    @Column(name = "文件夹代码", length = 30, nullable = false)
    private String folder_no_;
    // 文件ID
    @Column(name = "文件ID", length = 50, nullable = false)
    private String file_id_;
    // 下载状态
    @Column(name = "下载状态", length = 11, nullable = false)
    private StatusEnum status_;
    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // 版本号
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Enum type of status_. The column is non-null, so every saved row needs one of these
    // constants, and adding a constant here widens what status_ can hold.
    public enum StatusEnum {
        等待下载, 下载中, 下载完成;
    }

    // Insert hook. After the inherited logic, it takes the company, creator and updater from the
    // handle, so caller-supplied values for these fields are replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        // The create and update times come from separate new Datetime() calls, so on a new row
        // they can differ slightly.
        this.setUpdate_time_(new Datetime());
    }

    // Update hook. It refreshes only the updater pair, leaving the creator, creation time and
    // company as they were loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // 主键UID getter
    public Integer getUID_() {
        return UID_;
    }

    // 主键UID setter
    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // 公司别 getter
    public String getCorp_no_() {
        return corp_no_;
    }

    // 公司别 setter
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    // 文件夹代码 getter
    public String getFolder_no_() {
        return folder_no_;
    }

    // 文件夹代码 setter
    public void setFolder_no_(String folder_no_) {
        this.folder_no_ = folder_no_;
    }

    // 文件ID getter
    public String getFile_id_() {
        // file_id_ together with corp_no_ and folder_no_ forms the unique key. The same file in
        // two folders therefore gets two progress rows, while a second row for the same file in
        // the same folder of one company breaks ix_corp_folder_file.
        return file_id_;
    }

    // 文件ID setter
    public void setFile_id_(String file_id_) {
        this.file_id_ = file_id_;
    }

    // 下载状态 getter
    public StatusEnum getStatus_() {
        return status_;
    }

    // 下载状态 setter
    public void setStatus_(StatusEnum status_) {
        // The setter does not check the current state, so callers can move status_ between any of
        // the three constants in any order.
        this.status_ = status_;
    }

    // 更新人员 getter
    public String getUpdate_user_() {
        return update_user_;
    }

    // 更新人员 setter
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    // 更新日期 getter
    public Datetime getUpdate_time_() {
        return update_time_;
    }

    // 更新日期 setter
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    // 建档人员 getter
    public String getCreate_user_() {
        return create_user_;
    }

    // 建档人员 setter
    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    // 建档日期 getter
    public Datetime getCreate_time_() {
        return create_time_;
    }

    // 建档日期 setter
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    // 版本号 getter
    public Integer getVersion_() {
        // version_ is marked with JPA @Version as the optimistic-lock counter, and neither hook
        // here touches it.
        return version_;
    }

    // 版本号 setter
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
