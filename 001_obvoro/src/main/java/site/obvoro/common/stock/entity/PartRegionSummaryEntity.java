/*
 * Maps rows of t_part_region_summary, each holding the total quantity of one part at one storage
 * location in one warehouse for a company. Unlike the detail table it carries no document number:
 * the four-column entity key, matching unique index Index1_ and cached at the Redis level, is
 * company, location, part and warehouse. version_ is marked as the JPA version column. The insert
 * hook copies company and user from the handle and stamps creation and update times; the update
 * hook refreshes only the update user and time.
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
 * 商品存储区域汇总表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "st_code_", "part_code_", "cw_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PartRegionSummaryEntity.TABLE, indexes = {
        // 主键索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        // 索引1：公司别+储位+料号+仓别
        @Index(name = "Index1_", columnList = "corp_no_,st_code_,part_code_,cw_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品存储区域汇总表")
public class PartRegionSummaryEntity extends CustomEntity {

    // Used in @Table and available to other code that needs the table name.
    public static final String TABLE = "t_part_region_summary";
    // 主键字段;
    @Id
    @GeneratedValue // 自增主键
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    // Overwritten on insert with the handle's company code, whatever the caller set.
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "储位", nullable = false, length = 10)
    private String st_code_;

    @Column(name = "料号", nullable = false, length = 18)
    private String part_code_;

    // Part of the key, so the same part at the same location in two warehouses is kept as two
    // rows.
    @Column(name = "仓别", nullable = false, length = 10)
    private String cw_code_;

    // Defaults to 0.0000 and is never recalculated by the hooks; callers set the total themselves.
    @Column(name = "总数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double num_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    @Column(name = "创建人员", nullable = false, length = 10)
    private String created_user_;

    // Carries @Version, the JPA optimistic-lock version annotation.
    @Column(name = "版本号", nullable = false, length = 10)
    @Version
    private Integer version_;

    // 新增实体前触发函数
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs before the stamps below, so these assignments are the last ones made
        // in this hook.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreated_time_(new Datetime());
        // Creation and first update stamps share the same user code from the handle.
        setCreated_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // 更新实体前触发函数
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The creation fields and corp_no_ stay as written at insert time.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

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
