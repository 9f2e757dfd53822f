/*
 * Maps one row of the MySQL table t_vip_activity_file, which holds attachments for angler
 * activities, onto a JPA entity that is also a Spring component. Each row ties a stored file
 * address to an activity id, an account-set code and a member code, with creation and modification
 * audit columns; values pass only through paired getters and setters with no checks.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * t_vip_activity_file(钓友活动附件表, 对应数据表：T_vip_activity_file)
 */
@Component
@Entity
@Table(name = "t_vip_activity_file", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "idx_corp_activity_user", columnList = "corp_no_,activity_id_,user_code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("钓友活动附件表")
public class T_vip_activity_file extends CustomEntity {

    /**
     * 主键ID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    /**
     * 活动Id
     */
    @Column(name = "活动Id", length = 11, nullable = false)
    private Integer activity_id_;
    /**
     * 帐套代码
     */
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String corp_no_;
    /**
     * 钓友代码
     */
    @Column(name = "钓友代码", length = 30, nullable = false)
    private String user_code_;
    /**
     * 文件地址
     */
    @Column(name = "文件地址", length = 200)
    private String oss_url_;
    /**
     * 创建人员
     */
    @Column(name = "创建人员", length = 30, nullable = false)
    private String create_user_;
    /**
     * 创建时间
     */
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    /**
     * 修改人员
     */
    @Column(name = "修改人员", length = 30, nullable = false)
    private String modify_user_;
    /**
     * 修改时间
     */
    @Column(name = "修改时间", columnDefinition = "datetime", nullable = false)
    private Datetime modify_time_;

    // UID_ is the generated integer key under the unique PRIMARY index.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // corp_no_, activity_id_ and user_code_ form the composite index idx_corp_activity_user in
    // that order, and it is not unique, so one member may have several files for the same
    // activity; lookups that give corp_no_ first can use it.
    public Integer getActivity_id_() {
        return activity_id_;
    }

    public void setActivity_id_(Integer activity_id_) {
        this.activity_id_ = activity_id_;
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

    // oss_url_ is the only column here that may be null, capped at 200 characters, so a row can be
    // stored before its file address is known.
    public String getOss_url_() {
        return oss_url_;
    }

    public void setOss_url_(String oss_url_) {
        this.oss_url_ = oss_url_;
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

    // modify_user_ and modify_time_ are not-null, so they must be filled when the row is first
    // created, not only on later edits.
    public String getModify_user_() {
        return modify_user_;
    }

    public void setModify_user_(String modify_user_) {
        this.modify_user_ = modify_user_;
    }

    public Datetime getModify_time_() {
        return modify_time_;
    }

    public void setModify_time_(Datetime modify_time_) {
        this.modify_time_ = modify_time_;
    }


    //Table Comment:钓友活动附件表
}
