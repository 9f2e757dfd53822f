/*
 * Holds a daily summary of one user's online time: company, user code, user id, the day and the
 * minutes online, plus create and update timestamps. The hooks fill only the two timestamps, each
 * calling the superclass first. That leaves the caller to supply every other non-null column,
 * including corp_no_, which nothing here takes from the handle.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key names corp_no_ and user_code_ as plain fields with corpNo = false, and date_ is not one
 * of them. The only declared index is the unique PRIMARY index on UID_.
 */
@Component
@Entity
@Table(name = UserOnlineReport.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@EntityKey(corpNo = false, fields = {"corp_no_", "user_code_"})
@SqlServer(type = SqlServerType.Mysql)
@Description("在线用户日结汇总表")
public class UserOnlineReport extends CustomEntity {
    public static final String TABLE = "s_user_online_report";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "用户帐号", nullable = false, length = 10)
    private String user_code_;
    @Column(name = "用户ID", nullable = false, length = 38)
    private String user_id_;
    // The column is a full datetime, so the caller decides which time of day it stores for a given
    // date.
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;
    // The column label gives the unit as minutes, so an eight-hour day is stored as 480.
    @Column(name = "在线时长(分钟)", nullable = false, length = 11)
    private Integer online_time_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Both timestamps are set on insert. This entity has no create or update user columns, so
        // nothing else is stamped.
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only update_time_ changes on update, so create_time_ keeps the value set at insert.
        this.setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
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

    public String getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }

    public Datetime getDate_() {
        return date_;
    }

    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }

    public Integer getOnline_time_() {
        return online_time_;
    }

    public void setOnline_time_(Integer online_time_) {
        this.online_time_ = online_time_;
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
