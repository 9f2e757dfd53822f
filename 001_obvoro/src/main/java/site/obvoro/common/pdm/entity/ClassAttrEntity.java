/*
 * Maps one row of the MySQL table class_attr, which is a named attribute under a class code. Rows
 * are keyed and cached in Redis by class code plus attribute name, with no company number. The
 * unique index uk_category_attr enforces the same pair in the database. The two post hooks fill
 * the four audit columns from the caller's handle, so callers set only the class code, code, name
 * and remark.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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

/**
 * 商品大类属性对象实体类
 */
@Component
@Entity
@EntityKey(fields = { "ClassCode_", "Name_" }, corpNo = false, cache = CacheLevelEnum.Redis)
@Table(name = "class_attr", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_category_attr", columnList = "ClassCode_,Name_", unique = true),
        @Index(name = "class_attr_Code__index", columnList = "ClassCode_,Code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品大类属性表")
public class ClassAttrEntity extends CustomEntity {

    // Generated identifier, unique through the PRIMARY index. Lookups through the entity key use
    // ClassCode_ and Name_ instead, so code that has only a UID_ needs a separate query.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    // 大类代码
    @Column(name = "大类代码", length = 3, nullable = false)
    private String ClassCode_;

    // 属性code
    @Column(name = "属性code", length = 30, nullable = false)
    private String Code_;

    // 属性的名称
    @Column(name = "属性的名称", length = 50, nullable = false)
    private String Name_;

    // 备注
    @Column(name = "备注", length = 255)
    private String Remark_;

    // The audit fields from here on are non-null columns. onInsertPost and onUpdatePost overwrite
    // them, replacing any value a caller set beforehand.
    @Column(name = "创建人", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Creator and updater get the same user code. Each date is its own new Datetime, so
        // AppDate_ and UpdateDate_ can differ by the moment between the two calls.
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater pair changes, so AppUser_ and AppDate_ keep the values stamped at
        // insert.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    
}
