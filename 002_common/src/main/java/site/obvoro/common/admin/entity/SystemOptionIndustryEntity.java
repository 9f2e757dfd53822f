/*
 * Maps the MySQL table s_option_industry, holding one parameter value per industry. Each row is
 * keyed by the pair option_code_ and industry_code_, and option_code_ shares the column name and
 * length of code_ in SystemOptionEntity. The value is kept as text together with a visibility
 * flag. Insert and update hooks stamp the audit columns from the handle's user code and the
 * current time.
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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = SystemOptionIndustryEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@EntityKey(fields = {"option_code_", "industry_code_"}, smallTable = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("系统参数行业表")
public class SystemOptionIndustryEntity extends CustomEntity {
    // Shared with @Table so callers can name the table without repeating the string.
    public static final String Table = "s_option_industry";

    // Generated surrogate key kept unique by the PRIMARY index; the entity key is the two code
    // columns.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = true, length = 11)
    private Integer UID_;
    // First half of the entity key; together with industry_code_ each parameter should have at
    // most one row per industry.
    @Column(name = "参数代码", nullable = true, length = 30)
    private String option_code_;
    @Column(name = "行业代码", nullable = true, length = 10)
    private String industry_code_;
    // Stored as a string of up to 500 characters whatever the parameter's real type, and declared
    // not-null, so callers must set it.
    @Column(name = "参数数值", nullable = false, length = 500)
    private String Value_;
    // Not-null with a bit default of 0, so a row inserted without a value is not visible.
    @Column(name = "是否可见", nullable = false, length = 1)
    @Describe(def = "b'0'")
    private Boolean Visible_;

    @Column(name = "创建人", nullable = true, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", nullable = true, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;
    // Marked with @Version as the row's version counter.
    @Column(name = "版本号", nullable = true, length = 11)
    @Version
    private Integer version_;

    public Integer getUid_() {
        return UID_;
    }

    public void setUid_(Integer uid_) {
        UID_ = uid_;
    }

    public String getOptionCode_() {
        return option_code_;
    }

    public void setOptionCode_(String optionCode_) {
        this.option_code_ = optionCode_;
    }

    public String getIndustryCode_() {
        return industry_code_;
    }

    public void setIndustryCode_(String industryCode_) {
        this.industry_code_ = industryCode_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
    }

    public Boolean getVisible_() {
        return Visible_;
    }

    public void setVisible_(Boolean visible_) {
        Visible_ = visible_;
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

    // Unlike SystemOptionEntity, no status is set here, only the creator, updater and their times
    // after the parent hook.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
        setCreateUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
    }

    // Touches only the update columns, so creation data survives edits.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateTime_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }
}
