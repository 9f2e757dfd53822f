/*
 * Maps a row of s_issue_project, a project that belongs to an account and is identified by
 * corp_no_ plus code_, with a name, sort order, type, usage status and eight Boolean display
 * switches. Callers set the business fields through the setters. The insert hook stamps the
 * account, the audit columns and all eight switches, and the update hook refreshes only the
 * updater and the update time. The Integer setters accept stored ordinals for type_ and status_,
 * and records are cached at the Redis level set in @EntityKey.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

//实体表
@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = IssueProjectEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_code", columnList = "corp_no_, code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("任务项目表")
public class IssueProjectEntity extends CustomEntity {

    // The @Table annotation also uses this name. uk_corp_code makes code_ unique only within an
    // account, so two accounts may each have the same code.
    public static final String TABLE = "s_issue_project";

    /**
     * ID，自动增长
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    /**
     * 公司别
     */
    @Column(name = "创建帐套", length = 10, nullable = false)
    private String corp_no_;

    /**
     * 项目代码
     */
    @Column(name = "项目代码", length = 20, nullable = false)
    private String code_;

    /**
     * 排序
     */
    @Column(name = "排序", length = 11, nullable = false)
    private Integer sort_;

    /**
     * 项目名称
     */
    @Column(name = "项目名称", length = 30, nullable = false)
    private String name_;

    /**
     * 项目类型0-企业专用 1-通用项目
     */
    @Column(name = "项目类型", length = 11, nullable = false)
    private IssueProjectTypes type_;

    /**
     * 状态
     */
    @Column(name = "状态（0-未使用 1-使用中 2-已停用）", length = 11, nullable = false)
    private UsedEnum status_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态1", length = 1)
    private Boolean status_0_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态2", length = 1)
    private Boolean status_1_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态3", length = 1)
    private Boolean status_2_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态4", length = 1)
    private Boolean status_3_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态5", length = 1)
    private Boolean status_4_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态6", length = 1)
    private Boolean status_5_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态7", length = 1)
    private Boolean status_6_;

    /**
     * 自定义显示状态
     */
    @Column(name = "自定义显示状态8", length = 1)
    private Boolean status_7_;

    /**
     * 备注
     */
    @Column(name = "备注", length = 200)
    private String remark_;

    /**
     * 版本号
     */
    @Column(name = "当前版本", length = 11, nullable = false)
    private Integer version_;

    /**
     * 创建人员
     */
    @Column(name = "创建人员", length = 11, nullable = false)
    private String create_user_;

    /**
     * 创建时间
     */
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 11, nullable = false)
    private String update_user_;

    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Ordinal order matters: 0 is 企业专用 and 1 is 通用项目, which are the numbers the Integer setter
    // below accepts.
    public enum IssueProjectTypes {
        企业专用, 通用项目
    }

    // Looks up the constant by position; for example, 0 gives 企业专用. Any number other than 0 or 1
    // throws ArrayIndexOutOfBoundsException, and null fails on unboxing.
    public void setType_(Integer type_) {
        this.type_ = IssueProjectTypes.values()[type_];
    }

    // Does an ordinal lookup into UsedEnum.values(). Input outside that array's bounds throws, and
    // null fails on unboxing.
    public void setStatus_(Integer status_) {
        this.status_ = UsedEnum.values()[status_];
    }

    // The eight status_N_ switches are independent and hold no logic of their own. Only the insert
    // hook gives them a value, and after that each keeps whatever its setter last stored.
    public Boolean getStatus_0_() {
        return status_0_;
    }

    public void setStatus_0_(Boolean status_0_) {
        this.status_0_ = status_0_;
    }

    public Boolean getStatus_1_() {
        return status_1_;
    }

    public void setStatus_1_(Boolean status_1_) {
        this.status_1_ = status_1_;
    }

    public Boolean getStatus_2_() {
        return status_2_;
    }

    public void setStatus_2_(Boolean status_2_) {
        this.status_2_ = status_2_;
    }

    public Boolean getStatus_3_() {
        return status_3_;
    }

    public void setStatus_3_(Boolean status_3_) {
        this.status_3_ = status_3_;
    }

    public Boolean getStatus_4_() {
        return status_4_;
    }

    public void setStatus_4_(Boolean status_4_) {
        this.status_4_ = status_4_;
    }

    public Boolean getStatus_5_() {
        return status_5_;
    }

    public void setStatus_5_(Boolean status_5_) {
        this.status_5_ = status_5_;
    }

    public Boolean getStatus_6_() {
        return status_6_;
    }

    public void setStatus_6_(Boolean status_6_) {
        this.status_6_ = status_6_;
    }

    public Boolean getStatus_7_() {
        return status_7_;
    }

    public void setStatus_7_(Boolean status_7_) {
        this.status_7_ = status_7_;
    }

    // Runs the superclass hook first, then stamps the account, creator and updater from the handle
    // and turns all eight display switches on, so any values set on the object before insert are
    // overwritten. Each timestamp comes from its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setStatus_0_(true);
        setStatus_1_(true);
        setStatus_2_(true);
        setStatus_3_(true);
        setStatus_4_(true);
        setStatus_5_(true);
        setStatus_6_(true);
        setStatus_7_(true);
    }

    // Touches only update_user_ and update_time_, so the account, creator, creation time and
    // display switches set at insert are kept.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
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

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public Integer getSort_() {
        return sort_;
    }

    public void setSort_(Integer sort_) {
        this.sort_ = sort_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public IssueProjectTypes getType_() {
        return type_;
    }

    // This overload sits beside the Integer setter, so a bare null argument matches both and does
    // not compile without a cast.
    public void setType_(IssueProjectTypes type_) {
        this.type_ = type_;
    }

    public UsedEnum getStatus_() {
        return status_;
    }

    // Enum form of the status setter; unlike the Integer form, it accepts null without throwing.
    public void setStatus_(UsedEnum status_) {
        this.status_ = status_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // Neither hook assigns version_, although its column is not null, so its value comes only from
    // this setter.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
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

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

}
