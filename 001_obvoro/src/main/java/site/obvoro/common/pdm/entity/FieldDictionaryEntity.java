/*
 * Maps one row of field_dictionary, which holds, per company and table, a field code with its
 * name, a default text and a text value. Rows are keyed and cached in Redis by company, table name
 * and field code, matching the unique IX_1 index. The insert hook only sets the company from the
 * handle, and the class has no audit columns or update hook.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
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
@EntityKey(fields = { "corp_no_", "table_name_", "field_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = FieldDictionaryEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_1", columnList = "corp_no_,table_name_,field_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("字段字典维护表")
public class FieldDictionaryEntity extends CustomEntity {

    // Referenced by the @Table annotation. It is public for code that needs the same table name.
    public static final String TABLE = "field_dictionary";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // First part of the entity key. onInsertPost overwrites it with the handle's company.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "表名", length = 20, nullable = false)
    private String table_name_;

    // Third part of the entity key and of IX_1. Each table name of a company may list a field code
    // only once.
    @Column(name = "字段代码", length = 11, nullable = false)
    private String field_code_;

    @Column(name = "字段名称", length = 11, nullable = false)
    private String field_name_;

    // No length or nullability is given, so by JPA defaults this column and text_ may be left
    // null.
    @Column(name = "默认内容")
    private String default_;

    @Column(name = "内容")
    private String text_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Sets only the company number, replacing any value the caller gave. Every other column
        // keeps whatever the caller set.
        setCorp_no_(handle.getCorpNo());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTable_name_() {
        return table_name_;
    }

    public void setTable_name_(String table_name_) {
        this.table_name_ = table_name_;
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

    public String getDefault_() {
        return default_;
    }

    public void setDefault_(String default_) {
        this.default_ = default_;
    }

    public String getText_() {
        return text_;
    }

    public void setText_(String text_) {
        this.text_ = text_;
    }

}
