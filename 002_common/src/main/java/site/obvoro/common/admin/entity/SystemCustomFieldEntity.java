/*
 * Maps t_system_custom_field, a MySQL table that defines custom columns. Each row ties a column
 * number to a table code and name, a field code and name, and a property value. Col_ is the entity
 * key, is unique through an index, and has its key lookups marked for Redis caching. Only an
 * insert hook is defined; it records the creating user and time, and nothing is stamped on update.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 系统自定义字段
 */
@Component
@Entity
@EntityKey(fields = {"Col_"}, cache = CacheLevelEnum.Redis)
@Table(name = SystemCustomFieldEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1", columnList = "Col_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("系统字段定义表")
public class SystemCustomFieldEntity extends CustomEntity {
    // Referenced directly by @Table, so renaming the table needs only this constant changed.
    public static final String Table = "t_system_custom_field";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Entity key with cache level Redis. Index1 makes each column number unique, and the column
    // rejects null.
    @Column(name = "列号", length = 11, nullable = false)
    private Integer Col_;
    // TCode_ and TName_ name the owning table, FCode_ and FName_ the field. All four are required,
    // with length limits of 28, 30, 10 and 30.
    @Column(name = "表代码", length = 28, nullable = false)
    private String TCode_;
    @Column(name = "表名称", length = 30, nullable = false)
    private String TName_;
    @Column(name = "栏位代码", length = 10, nullable = false)
    private String FCode_;
    @Column(name = "栏位名称", length = 30, nullable = false)
    private String FName_;
    // Per the column label, 0 means optional, 1 required and 2 custom. It is stored as a plain
    // Integer, so nothing in this class rejects other values.
    @Column(name = "属性（0选填1必填2自定义）", length = 11, nullable = false)
    private Integer Property_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;


    // Calls the base hook, then takes AppUser_ from the handle's user code and AppDate_ from the
    // current time. With no onUpdatePost here, later edits leave both values as they were at
    // insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public Integer getCol_() {
        return Col_;
    }

    public void setCol_(Integer col_) {
        Col_ = col_;
    }

    public String getTCode_() {
        return TCode_;
    }

    public void setTCode_(String TCode_) {
        this.TCode_ = TCode_;
    }

    public String getTName_() {
        return TName_;
    }

    public void setTName_(String TName_) {
        this.TName_ = TName_;
    }

    public String getFCode_() {
        return FCode_;
    }

    public void setFCode_(String FCode_) {
        this.FCode_ = FCode_;
    }

    public String getFName_() {
        return FName_;
    }

    public void setFName_(String FName_) {
        this.FName_ = FName_;
    }

    public Integer getProperty_() {
        return Property_;
    }

    public void setProperty_(Integer property_) {
        Property_ = property_;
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
}
