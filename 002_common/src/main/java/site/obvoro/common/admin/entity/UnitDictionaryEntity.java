/*
 * Maps the unit_dictionary table: one row per company and unit, holding the number of decimals to
 * keep, an enable flag, an optional remark and audit columns. The EntityKey on corp_no_ and unit_
 * is backed by a unique index on the same pair, so each company holds at most one row per unit.
 * The save hooks fill the company and audit fields from the handle, and version_ is marked as the
 * JPA version field. Callers supply the unit, the decimal count and the enable flag.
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

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@EntityKey(fields = { "corp_no_", "unit_" }, corpNo = true)
@Entity
@Table(name = "unit_dictionary", indexes = { //
        @Index(columnList = "UID_", name = "PRIMARY", unique = true), //
        @Index(columnList = "corp_no_,unit_", name = "unique_index_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("单位字典表")
public class UnitDictionaryEntity extends CustomEntity {

    // Kept equal to the @Table name for code that refers to the table by constant.
    public static final String TABLE = "unit_dictionary";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "单位", length = 10, nullable = false)
    private String unit_;
    // decimal_reserve_ and enable_ are not null, and no hook sets them, so each insert must supply
    // both.
    @Column(name = "小数保留位数", length = 11, nullable = false)
    private Integer decimal_reserve_;
    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Marked with @Version, so under JPA semantics this is the optimistic-lock counter that the
    // persistence provider compares and advances on update.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public Integer getDecimal_reserve_() {
        return decimal_reserve_;
    }

    public void setDecimal_reserve_(Integer decimal_reserve_) {
        this.decimal_reserve_ = decimal_reserve_;
    }

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
    }

    // Wraps the nullable remark in an Optional, so a missing remark comes back as Optional.empty()
    // instead of null. The setter still takes a plain String, which may be null.
    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Sets corp_no_ from the handle, replacing any company a caller chose, and writes the handle's
    // user into both the create and update fields. The two new Datetime() calls are separate, so
    // the create and update times can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
    }

    // Refreshes only the update user and time. corp_no_ and the create fields keep the values set
    // at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }
}
