/*
 * Maps the material_calculate MySQL table, where each company keeps manufacturing process entries
 * identified by code. Each entry holds a name, a type from ProductTypeEnum and a material-usage
 * formula kept as text, which nothing here parses or evaluates. onInsertPost and onUpdatePost each
 * run after their CustomEntity counterpart and keep the audit fields current. Insert stamps the
 * company plus both creator and updater fields, and update refreshes only the updater fields.
 * version_ is marked as the JPA version column.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 材料用量计算表
 */
@LastModified(name = "王五", date = "2023-10-20")
@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Table(name = "material_calculate", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,code_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("材料用量计算表")
public class MaterialCalculate extends CustomEntity {
    // Same string as the @Table name; keep the two in step if the table is renamed.
    public static final String TBALE = "material_calculate";

    // Generated key; @GeneratedValue leaves its value to the persistence layer.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Company code, overwritten from handle.getCorpNo() on insert, and the first column of the
    // unique Index1_.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Process code, unique per company through Index1_ and part of the entity key with corp_no_.
    @Column(name = "制造工艺代码", length = 20, nullable = false)
    private String code_;

    @Column(name = "制造工艺名称", length = 30)
    private String name_;

    // Stored as a ProductTypeEnum in a not-null column of length 10.
    @Column(name = "制造工艺类型：0-封边，1-喷油", length = 10, nullable = false)
    private ProductTypeEnum type_;

    // The three process types that type_ can hold.
    public enum ProductTypeEnum {
        封边, 喷漆, 贴纸
    }

    // Formula kept as text of up to 255 characters, not null.
    @Column(name = "材料用量计算公式", length = 255, nullable = false)
    private String formula_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;

    // JPA version column, not null; neither hook below assigns it.
    @Version
    @Column(name = "版本号", length = 10, nullable = false)
    private Integer version_;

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

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public ProductTypeEnum getType_() {
        return type_;
    }

    public void setType_(ProductTypeEnum type_) {
        this.type_ = type_;
    }

    public String getFormula_() {
        return formula_;
    }

    public void setFormula_(String formula_) {
        this.formula_ = formula_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Insert hook: after the inherited logic, overwrites corp_no_ and sets creator and updater to
    // the same user. The two new Datetime calls are separate, so create_date_ and update_date_
    // need not be identical.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setCreate_date_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
    }

    // Update hook: refreshes only update_date_ and update_user_, leaving corp_no_ and the create
    // fields as they were.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}
