/*
 * Maps the MySQL table s_option, where each row is one system parameter identified by code_ and
 * the framework treats it as a small table. Apart from two lifecycle hooks, the class is plain
 * get/set pairs over the columns. onInsertPost stamps creator, updater and both times from the
 * handle's user code and the current time, and it marks every new row 启用. onUpdatePost refreshes
 * only the updater and update time. category_ and status_ hold ordinals of the nested enums rather
 * than names.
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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = SystemOptionEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@EntityKey(fields = {"code_"}, smallTable = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("系统参数表")
public class SystemOptionEntity extends CustomEntity {
    // Shared with @Table so other code can refer to the table by this constant instead of
    // repeating the string.
    public static final String Table = "s_option";

    // Generated surrogate key; the PRIMARY index on UID_ makes it unique, while lookups by entity
    // key go through code_.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = true, length = 11)
    private Integer UID_;
    @Column(name = "参数编号", nullable = true, length = 4)
    private Integer no_;
    @Column(name = "排序", nullable = true, length = 4)
    private Integer index_;
    // The entity key column, so each parameter code should occur once.
    @Column(name = "参数代码", nullable = true, length = 30)
    private String code_;
    @Column(name = "参数名称", nullable = true, length = 80)
    private String name_;
    @Column(name = "分组", nullable = true, length = 30)
    private String group_;
    // Holds the ordinal of OptionCategory: 0 for 系统通用, 1 for 行业专用.
    @Column(name = "参数类别", nullable = true, length = 4)
    private Integer category_;
    // Rows store the position, so reordering or inserting constants changes the meaning of
    // existing data.
    public static enum OptionCategory {
        系统通用,
        行业专用;
    }
    // Holds the ordinal of OptionStatus: 0 for 启用, 1 for 停用.
    @Column(name = "参数状态", nullable = true, length = 4)
    private Integer status_;
    // As with OptionCategory, only the ordinal is persisted, so constant order must stay fixed.
    public static enum OptionStatus {
        启用,
        停用;
    }
    // The only column here declared not-null, and onInsertPost does not fill it, so callers must
    // set it before insert.
    @Column(name = "备注", nullable = false, length = 100)
    private String remark_;

    @Column(name = "创建人", nullable = true, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", nullable = true, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;
    // Carries @Version, marking it as the row's version counter.
    @Column(name = "版本号", nullable = true, length = 11)
    @Version
    private Integer version_;

    // The accessor pair is named Uid_ while the field is UID_.
    public Integer getUid_() {
        return UID_;
    }

    public void setUid_(Integer uid_) {
        UID_ = uid_;
    }

    public Integer getNo_() {
        return no_;
    }

    public void setNo_(Integer no_) {
        this.no_ = no_;
    }

    public Integer getIndex_() {
        return index_;
    }

    public void setIndex_(Integer index_) {
        this.index_ = index_;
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

    public String getGroup_() {
        return group_;
    }

    public void setGroup_(String group_) {
        this.group_ = group_;
    }

    public Integer getCategory_() {
        return category_;
    }

    public void setCategory_(Integer category_) {
        this.category_ = category_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getCreateUser_() {
        return create_user_;
    }

    public void setCreateUser_(String createUser_) {
        this.create_user_ = createUser_;
    }

    public Datetime getCreateTime_() {
        return create_time_;
    }

    public void setCreateTime_(Datetime createTime_) {
        this.create_time_ = createTime_;
    }

    public String getUpdateUser_() {
        return update_user_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.update_user_ = updateUser_;
    }

    public Datetime getUpdateTime_() {
        return update_time_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        this.update_time_ = updateTime_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Runs the parent hook first and then overwrites the audit fields, so values a caller set for
    // them are replaced. Status is forced to 启用, ordinal 0, on every insert. The two times come
    // from separate Datetime instances.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
        setStatus_(OptionStatus.启用.ordinal());
        setCreateUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
    }

    // Leaves the creator and create time untouched and refreshes only who updated and when.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateTime_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }
}
