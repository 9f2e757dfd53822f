/*
 * Stores import schema headers in t_import_schema_head, one per company, menu and schema code,
 * each with a start row and an end row. onInsertPost stamps the company and resets both row
 * bounds.
 */
package site.obvoro.common.admin.entity;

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

/**
 * Keyed by company, menu and schema_code_. idx_corp_menu indexes only company and menu and is not
 * unique.
 */
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "menu_code_", "schema_code_"})
@Table(name = ImportSchemaHeadEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corp_menu", columnList = "corp_no_,menu_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("导入方案配置表")
public class ImportSchemaHeadEntity extends CustomEntity {
    public static final String Table = "t_import_schema_head";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10)
    private String corp_no_;

    @Column(name = "菜单代码", length = 30)
    private String menu_code_;

    @Column(name = "导入方案", length = 50)
    private String schema_code_;

    // start_row_ and end_row_ are plain Integers with no declared range; the insert hook supplies
    // 1 and -1.
    @Column(name = "起始行")
    private Integer start_row_;

    @Column(name = "结束行")
    private Integer end_row_;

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

    public String getSchema_code_() {
        return schema_code_;
    }

    public void setSchema_code_(String schema_code_) {
        this.schema_code_ = schema_code_;
    }

    public Integer getStart_row_() {
        return start_row_;
    }

    public void setStart_row_(Integer start_row_) {
        this.start_row_ = start_row_;
    }

    public Integer getEnd_row_() {
        return end_row_;
    }

    public void setEnd_row_(Integer end_row_) {
        this.end_row_ = end_row_;
    }

    // Runs the parent hook first, then sets the company, start_row_ to 1 and end_row_ to -1,
    // replacing any bounds a caller set. For example, a header prepared with rows 3 to 20 leaves
    // this method with 1 and -1.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setStart_row_(1);
        this.setEnd_row_(-1);
    }
}
