/*
 * Maps one row of the MySQL table t_vip_activity_info, the main record of an angler activity, onto
 * a JPA entity that is also a Spring component. A row carries the account-set code, an optional
 * activity code, title and text, start and end times, reward points, the person in charge, the
 * status and audit flag, a remark and audit columns. The class holds no logic; its getters and
 * setters store and return values as given.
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
 * t_vip_activity_info(钓友活动信息表, 对应数据表：T_vip_activity_info)
 */
@Component
@Entity
@Table(name = "t_vip_activity_info", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corpno", columnList = "corp_no_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("钓友活动信息表")
public class T_vip_activity_info extends CustomEntity {

    /**
     * 主键ID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    /**
     * 帐套代码
     */
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String corp_no_;
    /**
     * 活动代码
     */
    @Column(name = "活动代码", length = 30)
    private String code_;
    /**
     * 活动标题
     */
    @Column(name = "活动标题", length = 100, nullable = false)
    private String title_;
    /**
     * 活动内容
     */
    @Column(name = "活动内容", columnDefinition = "text", nullable = false)
    private String content_;
    /**
     * 起始时间
     */
    @Column(name = "起始时间", columnDefinition = "datetime", nullable = false)
    private Datetime start_time_;
    /**
     * 截止时间
     */
    @Column(name = "截止时间", columnDefinition = "datetime", nullable = false)
    private Datetime end_time_;
    /**
     * 奖励积分
     */
    @Column(name = "奖励积分", length = 11, nullable = false)
    private Integer integral_;
    /**
     * 负责人
     */
    @Column(name = "负责人", length = 30, nullable = false)
    private String leader_;
    /**
     * 活动状态（0-待开始 1-进行中 2-已结束 3-已取消）
     */
    @Column(name = "活动状态（0-待开始 1-进行中 2-已结束 3-已取消）", length = 11, nullable = false)
    private Integer status_;
    /**
     * 审核状态（0-待审核，1-已审核）
     */
    @Column(name = "审核状态（0-待审核，1-已审核）", length = 1, nullable = false)
    private Boolean final_;
    /**
     * 活动备注
     */
    @Column(name = "活动备注", length = 200)
    private String remark_;
    /**
     * 创建时间
     */
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    /**
     * 创建人员
     */
    @Column(name = "创建人员", length = 30, nullable = false)
    private String create_user_;
    /**
     * 修改时间
     */
    @Column(name = "修改时间", columnDefinition = "datetime", nullable = false)
    private Datetime modify_time_;
    /**
     * 修改人员
     */
    @Column(name = "修改人员", length = 30, nullable = false)
    private String modify_user_;

    // UID_ is the generated integer key under the unique PRIMARY index and is the row's identity.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // corp_no_ has its own index, idx_corpno, and is required with at most 10 characters.
    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    // code_ is optional and up to 30 characters; the entity's identity is UID_, not this code.
    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    // content_ maps to a required text column, unlike title_, which is capped at 100 characters.
    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    // start_time_ and end_time_ are both required; the setters store them as given and do not
    // compare them, and status_ is a separate field that is not derived from them here.
    public Datetime getStart_time_() {
        return start_time_;
    }

    public void setStart_time_(Datetime start_time_) {
        this.start_time_ = start_time_;
    }

    public Datetime getEnd_time_() {
        return end_time_;
    }

    public void setEnd_time_(Datetime end_time_) {
        this.end_time_ = end_time_;
    }

    // integral_ is a required Integer; the boxed getter returns null until a value is set.
    public Integer getIntegral_() {
        return integral_;
    }

    public void setIntegral_(Integer integral_) {
        this.integral_ = integral_;
    }

    public String getLeader_() {
        return leader_;
    }

    public void setLeader_(String leader_) {
        this.leader_ = leader_;
    }

    // status_ is a plain Integer; the range 0 to 3 from its column legend is not checked by this
    // setter.
    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    // final_ holds the audit state as a Boolean in a one-character column, so under its legend
    // false means pending review and true means reviewed.
    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    // remark_ is optional and capped at 200 characters.
    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    // modify_time_ and modify_user_ are not-null, so they must be filled on the first insert as
    // well as on later edits.
    public Datetime getModify_time_() {
        return modify_time_;
    }

    public void setModify_time_(Datetime modify_time_) {
        this.modify_time_ = modify_time_;
    }

    public String getModify_user_() {
        return modify_user_;
    }

    public void setModify_user_(String modify_user_) {
        this.modify_user_ = modify_user_;
    }


    //Table Comment:钓友活动信息表
}
