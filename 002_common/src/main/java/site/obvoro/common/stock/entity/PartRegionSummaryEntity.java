/*
 * Maps one total quantity per company, storage location, part and cw_code_, and those four columns
 * form both the Redis-cached entity key and a unique index. The insert hook assigns the handle's
 * company to corp_no_ and stamps creation and update fields from the user code and current time.
 * The update hook only refreshes the update stamp. version_ carries @Version, the standard
 * optimistic-locking annotation, and num_ is never computed by the hooks.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

/**
 *
 * 表功能说明:
 * 商品存储区域汇总表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "st_code_", "part_code_", "cw_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PartRegionSummaryEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "corp_no_,st_code_,part_code_,cw_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品存储区域汇总表")
public class PartRegionSummaryEntity extends CustomEntity {
    // Public constant, so the name can be used outside the class as well as in @Table.
    public static final String TABLE = "t_part_region_summary";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "储位", length = 10, nullable = false)
    private String st_code_;

    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    // cw_code_ replaces a document number in the key, so each location, part and cw_code_
    // combination holds at most one row per company.
    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;

    // Four-decimal total defaulting to 0.0000; no hook here maintains it, so whoever saves the row
    // sets the value.
    @Column(name = "总数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String created_user_;

    // Marked with @Version as the optimistic-locking counter.
    @Column(name = "版本号", length = 10, nullable = false)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites the caller's corp_no_ with the handle's company before the row is stored.
        this.setCorp_no_(handle.getCorpNo());
        // Creation and update times use separate Datetime constructions and may differ slightly.
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamps change; corp_no_ and the creation fields keep their stored
        // values.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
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

    public String getSt_code_() {
        return st_code_;
    }

    public void setSt_code_(String st_code_) {
        this.st_code_ = st_code_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getCw_code_() {
        return cw_code_;
    }

    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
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

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
