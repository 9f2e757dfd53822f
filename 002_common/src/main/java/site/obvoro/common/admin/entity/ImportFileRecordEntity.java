/*
 * Records each write run of an import in t_import_file_record. A record holds the company, menu
 * and file it concerned, the effective and successful row counts, the start and end times, and the
 * result text. onInsertPost stamps the company and creating user from the handle; the other
 * required fields must already be set. The class is also registered as a Spring component.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

import lombok.experimental.FieldNameConstants;

import org.springframework.stereotype.Component;

/**
 * The entity key extends company, menu and file id with start_time_. The ix_corp_menu_file index
 * covers only the first three columns.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "menu_code_", "file_id_", "start_time_"}, corpNo = true)
@Table(name = ImportFileRecordEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_menu_file", columnList = "corp_no_,menu_code_,file_id_")
})
@SqlServer(type = SqlServerType.Mysql)
@FieldNameConstants
public class ImportFileRecordEntity extends CustomEntity {
    public static final String TABLE = "t_import_file_record";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "菜单代码", length = 50, nullable = false)
    private String menu_code_;

    // Required Integer id of the file concerned; together with corp_no_ and menu_code_ it makes up
    // the ix_corp_menu_file index.
    @Column(name = "文件ID", length = 11, nullable = false)
    private Integer file_id_;

    @Column(name = "文件名", length = 255, nullable = false)
    private String file_name_;

    @Column(name = "写入时有效行数", length = 11, nullable = false)
    private Integer effective_rows_;

    // Carries a declared default of 0 through @Describe and is non-null.
    @Column(name = "写入成功行数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer suc_rows_;

    // start_time_ is required and part of the key, while end_time_ and result_ below allow null. A
    // row can therefore exist before its end time and result are known.
    @Column(name = "写入开始时间", nullable = false, columnDefinition = "datetime")
    private Datetime start_time_;

    @Column(name = "写入结束时间", columnDefinition = "datetime")
    private Datetime end_time_;

    // Stored in a text column, so the result is not bounded by a varchar length.
    @Column(name = "导入结果", columnDefinition = "text")
    private String result_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    // Assigns only the company and creator. menu_code_, file_id_, file_name_, effective_rows_ and
    // start_time_ are non-null columns the caller must fill before the insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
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

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public Integer getFile_id_() {
        return file_id_;
    }

    public void setFile_id_(Integer file_id_) {
        this.file_id_ = file_id_;
    }

    public String getFile_name_() {
        return file_name_;
    }

    public void setFile_name_(String file_name_) {
        this.file_name_ = file_name_;
    }

    public Integer getEffective_rows_() {
        return effective_rows_;
    }

    public void setEffective_rows_(Integer effective_rows_) {
        this.effective_rows_ = effective_rows_;
    }

    public Integer getSuc_rows_() {
        return suc_rows_;
    }

    public void setSuc_rows_(Integer suc_rows_) {
        this.suc_rows_ = suc_rows_;
    }

    public Datetime getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(Datetime start_time_) {
        this.start_time_ = start_time_;
    }

    public Datetime getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(Datetime end_time_) {
        this.end_time_ = end_time_;
    }

    public String getResult_() {
        return result_;
    }

    public void setResult_(String result_) {
        this.result_ = result_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }
}
