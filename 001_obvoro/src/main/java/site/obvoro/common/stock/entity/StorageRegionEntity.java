/*
 * Maps storage-location rows for warehouses. Each location code belongs to one warehouse within a
 * company and may name a parent location, which gives a hierarchy that this class stores but never
 * walks or checks. Company, location and warehouse form the unique key, so one location code can
 * appear in several warehouses. The insert and update hooks stamp the company and the audit fields
 * from the handle, and the rest are plain accessors.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key columns match the unique Index1_ in the same order. corpNo = true scopes the key to the
 * company.
 */
@Description("仓库存储区域设置表")
@Component
@Entity
@Table(name = "t_storage_region", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,st_code_,cw_code_", unique = true)})
@EntityKey(fields = {"corp_no_", "st_code_", "cw_code_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
public class StorageRegionEntity extends CustomEntity {
    // Spelled TABLE here, whereas the other stock entities use Table, so code moving between them
    // needs the right constant name.
    public static final String TABLE = "t_storage_region";
    //    主键
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // Company code. The insert hook replaces any caller value with the handle's company.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    //    储位
    @Column(name = "储位", length = 10, nullable = false)
    private String st_code_;
    //    上级储位
    @Column(name = "上级储位", length = 10, nullable = false)
    private String parent_code_;
    //    仓别
    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;
    //    最大储量
    @Column(name = "最大储量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double max_stock_;
    //    更新时间
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    //    更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    //    创建时间
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;
    //    创建人员
    @Column(name = "创建人员", length = 10, nullable = true)
    private String created_user_;
    //    版本号
    @Column(name = "版本号", length = 10, nullable = false)
    @Version
    private Integer version_;

    // Stamps the company, the update user and time, and the created user and time. The parent hook
    // runs first, so these assignments win.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        // Each stamp takes its own new Datetime(), so update and created times on a fresh row can
        // differ by a few milliseconds.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setCreated_time_(new Datetime());
        setCreated_user_(handle.getUserCode());
    }

    // Refreshes only the update user and time. The company and created fields keep their stored
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());

    }

    public Integer getUID_() {
        return UID_;
    }

    // The parameter is spelled uID_, so the plain assignment without this still targets the field.
    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getSt_code_() {
        return st_code_;
    }

    public void setSt_code_(String st_code_) {
        this.st_code_ = st_code_;
    }

    public String getParent_code_() {
        return parent_code_;
    }

    // Stored as given, with no lookup of the parent row. The column is non-null, so a top-level
    // location still needs some value here.
    public void setParent_code_(String parent_code_) {
        this.parent_code_ = parent_code_;
    }

    public String getCw_code_() {
        return cw_code_;
    }

    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }

    public Double getMax_stock_() {
        return max_stock_;
    }

    // Set as given. The zero default declared on the field covers only the case where no value is
    // supplied.
    public void setMax_stock_(Double max_stock_) {
        this.max_stock_ = max_stock_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

    // The only audit column here declared nullable, so rows written without the insert hook may
    // lack a creator.
    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // Unlike the hooks' audit fields, version_ is never set automatically in this class and
    // changes only through this setter.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }


}
