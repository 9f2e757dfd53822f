/*
 * Maps one row of the MySQL table t_vip_activity_registry, an angler's sign-up for an activity,
 * onto a JPA entity that is also a Spring component. A row holds the activity id, account-set and
 * member codes, the contact mobile, name and delivery address, an optional article title and
 * submission, the review status, reward points, a prize or merchant note, and audit columns.
 * Getters and setters store and return values as given, with no checks.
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
 * t_vip_activity_registry(钓友活动注册表, 对应数据表：T_vip_activity_registry)
 */
@Component
@Entity
@Table(name = "t_vip_activity_registry", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "idx_corp_activity_user", columnList = "corp_no_,activity_id_,user_code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("钓友活动注册表")
public class T_vip_activity_registry extends CustomEntity {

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
     * 手机号码
     */
    @Column(name = "手机号码", length = 20, nullable = false)
    private String mobile_;
    /**
     * 钓友名字
     */
    @Column(name = "钓友名字", length = 20, nullable = false)
    private String name_;
    /**
     * 收件地址
     */
    @Column(name = "收件地址", length = 100, nullable = false)
    private String address_;
    /**
     * 文章标题
     */
    @Column(name = "文章标题", length = 200)
    private String title_;
    /**
     * 钓友投稿
     */
    @Column(name = "钓友投稿", columnDefinition = "text")
    private String draft_;
    /**
     * 审核状态
     */
    @Column(name = "审核状态", length = 11, nullable = false)
    private Integer status_;
    /**
     * 奖励积分
     */
    @Column(name = "奖励积分", length = 11, nullable = false)
    private Integer integral_;
    /**
     * 奖品说明/商家留言
     */
    @Column(name = "奖品说明/商家留言", length = 200)
    private String prize_;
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

    // corp_no_, activity_id_ and user_code_ form the non-unique index idx_corp_activity_user in
    // that order, so the mapping does not stop a member from registering twice for one activity.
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

    // mobile_ and name_ are each required and capped at 20 characters; address_ is required at up
    // to 100.
    public String getMobile_() {
        return mobile_;
    }

    public void setMobile_(String mobile_) {
        this.mobile_ = mobile_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getAddress_() {
        return address_;
    }

    public void setAddress_(String address_) {
        this.address_ = address_;
    }

    // title_ and draft_ are both optional, so a registration can be stored before any article is
    // submitted; draft_ maps to a text column.
    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getDraft_() {
        return draft_;
    }

    public void setDraft_(String draft_) {
        this.draft_ = draft_;
    }

    // status_ is a required Integer with no value legend in this mapping, unlike the status of the
    // activity table, so its range is not described here.
    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    // integral_ is required; the boxed getter returns null until a value is set.
    public Integer getIntegral_() {
        return integral_;
    }

    public void setIntegral_(Integer integral_) {
        this.integral_ = integral_;
    }

    // prize_ is optional and capped at 200 characters.
    public String getPrize_() {
        return prize_;
    }

    public void setPrize_(String prize_) {
        this.prize_ = prize_;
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

    // modify_user_ and modify_time_ are not-null, so they must be set at creation too.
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


    //Table Comment:钓友活动注册表
}
