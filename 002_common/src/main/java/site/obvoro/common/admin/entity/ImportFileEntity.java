/*
 * Maps one uploaded import file per row of t_import_file, keyed by company and menu code, and
 * tracks its progress through the ProcessEnum states. onInsertPost fills the company, creator,
 * time, counter, state and schema code from the handle, and leaves the menu, file, size and link
 * fields to the caller. ProcessEnum.getProcessMap turns the states into ordinal-keyed
 * descriptions.
 */
package site.obvoro.common.admin.entity;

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

import java.util.HashMap;
import java.util.Map;

import lombok.experimental.FieldNameConstants;

import org.springframework.context.annotation.Description;

/**
 * The entity key pairs corp_no_ with menu_code_, the same columns as the non-unique idx_corp_menu
 * index. UID_ is the generated primary key.
 */
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "menu_code_"})
@Table(name = ImportFileEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corp_menu", columnList = "corp_no_,menu_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("导入文件登记表")
@FieldNameConstants
public class ImportFileEntity extends CustomEntity {
    public static final String Table = "t_import_file";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10)
    private String corp_no_;

    @Column(name = "菜单代码", length = 30)
    private String menu_code_;

    @Column(name = "文件名称", length = 255)
    private String file_name_;

    @Column(name = "文件唯一码", length = 50)
    private String file_key_;

    // Holds the file's current state; onInsertPost starts it at Import.
    @Column(name = "执行进度")
    private ProcessEnum process_;

    @Column(name = "导入方案", length = 50)
    private String schema_code_;

    // total_row_ and total_column_ are not assigned in this class, so they stay null until a
    // caller sets them. import_total_row_ starts at 0.
    @Column(name = "有效记录数")
    private Integer total_row_;

    @Column(name = "有效列数")
    private Integer total_column_;

    @Column(name = "导入记录数")
    private Integer import_total_row_;

    @Column(name = "oss链接", length = 255)
    private String url_;

    @Column(name = "上传用户", length = 50)
    private String create_user_;

    @Column(name = "上传时间", length = 50)
    private Datetime create_time_;

    // Overwrites the company, creator, creation time, imported count, state and schema code each
    // time it runs, replacing any values a caller set on those fields. For example, a record built
    // with process_ Config and import_total_row_ 5 leaves this method with Import and 0.
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the assignments below win over anything it sets on the
        // same fields.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setImport_total_row_(0);
        this.setProcess_(ProcessEnum.Import);
        // Sets an empty string rather than null; schema_code_ stays empty until a caller assigns a
        // schema.
        this.setSchema_code_("");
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

    public String getFile_name_() {
        return file_name_;
    }

    public void setFile_name_(String file_name_) {
        this.file_name_ = file_name_;
    }

    public String getFile_key_() {
        return file_key_;
    }

    public void setFile_key_(String file_key_) {
        this.file_key_ = file_key_;
    }

    public ProcessEnum getProcess_() {
        return process_;
    }

    public void setProcess_(ProcessEnum process_) {
        this.process_ = process_;
    }

    public String getSchema_code_() {
        return schema_code_;
    }

    public void setSchema_code_(String schema_code_) {
        this.schema_code_ = schema_code_;
    }

    public Integer getTotal_row_() {
        return total_row_;
    }

    public void setTotal_row_(Integer total_row_) {
        this.total_row_ = total_row_;
    }

    public Integer getTotal_column_() {
        return total_column_;
    }

    public void setTotal_column_(Integer total_column_) {
        this.total_column_ = total_column_;
    }

    public Integer getImport_total_row_() {
        return import_total_row_;
    }

    public void setImport_total_row_(Integer import_total_row_) {
        this.import_total_row_ = import_total_row_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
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

    // States are kept in declaration order. getProcessMap keys come from ordinal(), so adding or
    // moving a constant changes the keys of every constant after it.
    public enum ProcessEnum {
        Import("文件已上传"),
        Config("文件已配置"),
        Writed("文件已写入"),
        Writing("正在执行写入操作"),
        WriteFail("文件写入失败"),
        ;
        /**
         * Assigned only by the constructor.
         */
        private String desc;

        private ProcessEnum(String desc) {
            this.desc = desc;
        }

        /**
         * Builds a new HashMap on each call, mapping Import to "0", Config to "1", Writed to "2",
         * Writing to "3" and WriteFail to "4", each with its description. HashMap gives no
         * ordering guarantee, so callers should not rely on iteration order.
         */
        public static Map<String, String> getProcessMap() {
            HashMap<String, String> map = new HashMap<>();
            for (ProcessEnum processEnum : ProcessEnum.values()) {
                map.put(String.valueOf(processEnum.ordinal()), processEnum.getDesc());
            }
            return map;
        }

        public String getDesc() {
            return desc;
        }
    }

}
