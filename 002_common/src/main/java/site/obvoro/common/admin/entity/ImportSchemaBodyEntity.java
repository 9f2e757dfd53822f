/*
 * Holds the lines of an import schema in t_import_schema_body. For a given company, menu and
 * schema id, each numbered line links a field code and field name to a column name and a default
 * value. onInsertPost stamps the company and clears the default.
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

import lombok.experimental.FieldNameConstants;

import org.springframework.context.annotation.Description;

/**
 * The entity key and the unique idx_corp_menu index cover the same four columns. Within one
 * company, menu and schema id, each it_ value may therefore appear only once.
 */
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "menu_code_", "schema_id_", "it_"})
@Table(name = ImportSchemaBodyEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corp_menu", columnList = "corp_no_,menu_code_,schema_id_,it_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("导入方案配置明细")
@FieldNameConstants
public class ImportSchemaBodyEntity extends CustomEntity {
    public static final String Table = "t_import_schema_body";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10)
    private String corp_no_;

    @Column(name = "菜单代码", length = 30)
    private String menu_code_;

    // Integer id of the owning schema; rows that share it, together with company and menu, form
    // one schema's lines, numbered by it_.
    @Column(name = "导入方案UID", length = 50)
    private Integer schema_id_;

    @Column(name = "序号")
    private Integer it_;

    @Column(name = "字段代码", length = 30)
    private String field_code_;

    @Column(name = "字段名", length = 30)
    private String field_name_;

    // Explicitly nullable, so a line may have no column name.
    @Column(name = "列名", length = 10, nullable = true)
    private String column_;

    @Column(name = "默认值")
    private String default_;

    // Forces default_ to "" each time it runs, after the parent hook, replacing any default a
    // caller set beforehand. For example, a line built with default_ "N/A" leaves this method with
    // "".
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setDefault_("");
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

    public Integer getSchema_id_() {
        return schema_id_;
    }

    public void setSchema_id_(Integer schema_id_) {
        this.schema_id_ = schema_id_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getField_code_() {
        return field_code_;
    }

    public void setField_code_(String field_code_) {
        this.field_code_ = field_code_;
    }

    public String getField_name_() {
        return field_name_;
    }

    public void setField_name_(String field_name_) {
        this.field_name_ = field_name_;
    }

    public String getColumn_() {
        return column_;
    }

    public void setColumn_(String column_) {
        this.column_ = column_;
    }

    public String getDefault_() {
        return default_;
    }

    public void setDefault_(String default_) {
        this.default_ = default_;
    }
}
