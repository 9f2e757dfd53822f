/*
 * Maps rows of t_part_region_detail, each holding the quantity of one part at one storage location
 * under one document number for a company. The four-column entity key matches the unique index
 * Index1_ and is cached at the Redis level, and version_ is marked as the JPA version column. On
 * insert the hook copies the company and user from the handle and stamps creation and update
 * times; on update only the update user and time are refreshed.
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
 * 商品存储区域明细表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "st_code_", "tb_no_", "part_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PartRegionDetailEntity.TABLE, indexes = {
        // 主键索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        // 索引1：公司别+储位+单据编号+料号
        @Index(name = "Index1_", columnList = "corp_no_,st_code_,tb_no_,part_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品存储区域明细表")
public class PartRegionDetailEntity extends CustomEntity {

    // Referenced by @Table, so code that builds queries can use this constant instead of repeating
    // the table name.
    public static final String TABLE = "t_part_region_detail";
    // 主键字段;
    @Id
    @GeneratedValue // 自增主键
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    // Always replaced on insert by the handle's company code, so a value set by the caller before
    // insert has no effect.
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "储位", nullable = false, length = 10)
    private String st_code_;

    @Column(name = "料号", nullable = false, length = 18)
    private String part_code_;

    // Part of the key, so the same part at the same location under two documents is kept as two
    // separate rows.
    @Column(name = "单据编号", nullable = false, length = 20)
    private String tb_no_;

    // Defaults to 0.0000; the hooks never change it, so callers set the quantity themselves.
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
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

    // Marked with @Version, the JPA annotation for an optimistic-lock version number.
    @Column(name = "版本号", nullable = false, length = 10)
    @Version
    private Integer version_;

    // 新增实体前触发函数
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreated_time_(new Datetime());
        // Creator and first updater are both the handle's user code, and the two times are each a
        // new Datetime of the current moment.
        setCreated_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // 更新实体前触发函数
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // corp_no_, created_time_ and created_user_ are left untouched here, so an update keeps
        // the original creation stamps.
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

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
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
