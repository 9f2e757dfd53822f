/*
 * Keeps a per-user summary of online time in the MySQL table s_user_online_report, held as a
 * Spring component and JPA entity built on CustomEntity. Each row holds the company, user code and
 * user id, a date, the minutes online, and creation and update times. The class overrides
 * CustomEntity's insert and update hooks to stamp those times itself: an insert sets both to the
 * current moment, an update refreshes only update_time_. Callers therefore supply everything
 * except the key and the two timestamps.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * The entity key is corp_no_ plus user_code_ with corpNo set to false, so the company is matched
 * only through the key field; only the primary index on UID_ is declared on the table.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "user_code_" }, corpNo = false)
@Table(name = UserOnlineReport.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("在线用户日结汇总表")
public class UserOnlineReport extends CustomEntity {

    // The @Table annotation refers to this constant, so the table name is defined in one place.
    public final static String TABLE = "s_user_online_report";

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

    // date_ is stored as a datetime, while online_time_ counts minutes according to its label, so
    // 90 means one and a half hours.
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;

    @Column(name = "在线时长(分钟)", nullable = false, length = 11)
    private Integer online_time_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Calls the base hook first and then sets both timestamps, each from its own new Datetime(),
    // so the two can differ by the moment between the calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
    }

    // Only update_time_ is refreshed here, so create_time_ keeps the value set by onInsertPost.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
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
