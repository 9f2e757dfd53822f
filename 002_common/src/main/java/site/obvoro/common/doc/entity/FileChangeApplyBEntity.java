/*
 * Maps one detail line of a file change request to the MySQL table t_file_change_apply_b. For a
 * single file (file_id_, file_name_) it holds the folder code, folder name and file cabinet both
 * before and after the change, a confirmed flag and a change note. Within a company, rows are
 * keyed by order number plus line number; the EntityKey fields and the unique index on corp_no_,
 * tb_no_, it_ both use this key. Unlike the header and the other entities here, it has no audit or
 * version columns, so corp_no_ at insert time is the only value this class fills in itself. Every
 * other column is declared non-null and must come from the caller through the setters.
 */
package site.obvoro.common.doc.entity;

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
 * 文件变更申请单身实体类
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = FileChangeApplyBEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_no_it_", columnList = "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("文件变更申请单身")
public class FileChangeApplyBEntity extends CustomEntity {
    // Used as the @Table name and public, so other code can name the same table without repeating
    // the literal.
    public static final String Table = "t_file_change_apply_b";

    // 主键UID，自动生成
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // 单号
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    // 序号
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    // 旧文件夹代码
    @Column(name = "旧文件夹代码", length = 30, nullable = false)
    private String old_folder_no_;

    // 新文件夹代码
    @Column(name = "新文件夹代码", length = 30, nullable = false)
    private String new_folder_no_;
    // 旧文件夹
    @Column(name = "旧文件夹", length = 50, nullable = false)
    private String old_folder_name_;
    // 新文件夹
    @Column(name = "新文件夹", length = 50, nullable = false)
    private String new_folder_name_;
    // 旧文件柜
    @Column(name = "旧文件柜", length = 50, nullable = false)
    private String old_file_cabinet_;
    // 新文件柜
    @Column(name = "新文件柜", length = 50, nullable = false)
    private String new_file_cabinet_;
    // 文件ID
    @Column(name = "文件ID", length = 50, nullable = false)
    private String file_id_;
    // 文件名称
    @Column(name = "文件名称", length = 50, nullable = false)
    private String file_name_;
    // 确认否
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    // 变更说明
    @Column(name = "变更说明", length = 100, nullable = false)
    private String subject_;

    // Insert hook for a new detail line. It runs the inherited logic first, then sets the company
    // from the current handle.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites whatever corp_no_ the caller set, so the company part of the key corp_no_,
        // tb_no_, it_ comes from the session handle rather than from the caller. For example, a
        // line built with company A but saved under a handle for company B is stored as company B.
        this.setCorp_no_(handle.getCorpNo());
    }

    // 主键UID getter
    public Integer getUID_() {
        return UID_;
    }

    // 主键UID setter
    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    // 公司别 getter
    public String getCorp_no_() {
        return corp_no_;
    }

    // 公司别 setter
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    // 单号 getter
    public String getTb_no_() {
        return tb_no_;
    }

    // 单号 setter
    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    // 序号 getter
    public Integer getIt_() {
        // it_ numbers the lines within one tb_no_. Two lines of the same order and company with
        // the same it_ would violate the unique index uk_corp_tb_no_it_.
        return it_;
    }

    // 序号 setter
    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    // 旧文件夹代码 getter
    public String getOld_folder_no_() {
        // The old and new folder codes sit side by side, so one row records the whole move. Both
        // columns are declared non-null, so a value that does not change still has to be given for
        // both the old and the new field.
        return old_folder_no_;
    }

    // 旧文件夹代码 setter
    public void setOld_folder_no_(String old_folder_no_) {
        this.old_folder_no_ = old_folder_no_;
    }

    // 新文件夹代码 getter
    public String getNew_folder_no_() {
        return new_folder_no_;
    }

    // 新文件夹代码 setter
    public void setNew_folder_no_(String new_folder_no_) {
        this.new_folder_no_ = new_folder_no_;
    }

    // 旧文件夹 getter
    public String getOld_folder_name_() {
        return old_folder_name_;
    }

    // 旧文件夹 setter
    public void setOld_folder_name_(String old_folder_name_) {
        this.old_folder_name_ = old_folder_name_;
    }

    // 新文件夹 getter
    public String getNew_folder_name_() {
        return new_folder_name_;
    }

    // 新文件夹 setter
    public void setNew_folder_name_(String new_folder_name_) {
        this.new_folder_name_ = new_folder_name_;
    }

    // 旧文件柜 getter
    public String getOld_file_cabinet_() {
        // Cabinet names are stored as text of up to 50 characters here, not as codes, so the row
        // keeps the names as they were when the line was written.
        return old_file_cabinet_;
    }

    // 旧文件柜 setter
    public void setOld_file_cabinet_(String old_file_cabinet_) {
        this.old_file_cabinet_ = old_file_cabinet_;
    }

    // 新文件柜 getter
    public String getNew_file_cabinet_() {
        return new_file_cabinet_;
    }

    // 新文件柜 setter
    public void setNew_file_cabinet_(String new_file_cabinet_) {
        this.new_file_cabinet_ = new_file_cabinet_;
    }

    // 文件ID getter
    public String getFile_id_() {
        return file_id_;
    }

    // 文件ID setter
    public void setFile_id_(String file_id_) {
        this.file_id_ = file_id_;
    }

    // 文件名称 getter
    public String getFile_name_() {
        return file_name_;
    }

    // 文件名称 setter
    public void setFile_name_(String file_name_) {
        this.file_name_ = file_name_;
    }

    // 确认否 getter
    public Boolean getFinal_() {
        // This per-line confirmation flag is separate from the header's final_. Nothing in this
        // class sets it, so its value comes only from callers.
        return final_;
    }

    // 确认否 setter
    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    // 变更说明 getter
    public String getSubject_() {
        // subject_ is a non-null column of length 100. Unlike the remark setter in
        // FolderInfoEntity, setSubject_ stores the string exactly as given, without shortening it.
        return subject_;
    }

    // 变更说明 setter
    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }
}
