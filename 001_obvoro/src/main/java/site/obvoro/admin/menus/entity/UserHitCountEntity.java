/*
 * Maps one row of the MySQL table user_hit_count, which counts how many times a user of a company
 * opened a menu on a given date. The EntityKey fields and the unique index uk_corp_user_date_menu
 * cover the same four columns. Each corp/user/date/menu combination therefore has at most one row,
 * and a key lookup reaches it; caching for that key is set to Redis with corpNo = false. The
 * insert override stamps create_time_ and update_time_, and the update override refreshes only
 * update_time_, each after the base class logic has run.
 */
package site.obvoro.admin.menus.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 用户每日菜单点击次数记录表实体类
 * 与MySQL数据库表user_hit_count映射
 */
@Component
@Entity
@EntityKey(
    fields = {"corp_no_", "user_code_", "date_", "menu_code_"},
    corpNo = false,
    cache = CacheLevelEnum.Redis
)
@Table(name = UserHitCountEntity.Table,
    indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_user_date_menu", columnList = "corp_no_,user_code_,date_,menu_code_", unique = true),
        @Index(name = "idx_menu", columnList = "menu_code_")
    }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("用户每日点击菜单次数记录表")
public class UserHitCountEntity extends CustomEntity {
    // Table name constant read by @Table, so changing it changes the mapped table.
    public static final String Table = "user_hit_count";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Long UID_;

    @Column(name = "公司代码", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    @Column(name = "菜单代码", length = 30, nullable = false)
    private String menu_code_;

    // Part of the unique key and compared as a full datetime, so one day stored with two different
    // times of day gives two separate rows instead of one accumulating row.
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;

    // Defaults to bit 0 through @Describe when the caller leaves it unset.
    @Column(name = "是否为MC", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsMC_;

    // Click count held in this key's single row; the column is NOT NULL, so it must be set before
    // the first insert.
    @Column(name = "点击次数", length = 1, nullable = false)
    private Integer num_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Base handling runs first, then both timestamps are set; each comes from its own new
        // Datetime() call, so the two values can differ by the moment between the calls.
        super.onInsertPost(handle);
        // 设置默认值
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only update_time_ is refreshed here; create_time_ keeps the value it got on insert.
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public Datetime getDate_() {
        return date_;
    }

    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }

    // getMC_/setMC_ and getIsMC_/setIsMC_ read and write the same IsMC_ field, so either pair
    // gives the same value.
    public Boolean getMC_() {
        return IsMC_;
    }

    public void setMC_(Boolean MC_) {
        this.IsMC_ = MC_;
    }

    public Boolean getIsMC_() {
        return IsMC_;
    }

    public void setIsMC_(Boolean MC_) {
        this.IsMC_ = MC_;
    }

    public Integer getNum_() {
        return num_;
    }

    public void setNum_(Integer num_) {
        this.num_ = num_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }
}
