/*
 * Maps one row of the s_issue_level table: a priority level that belongs to a company account and
 * is identified by corp_no_ plus code_, with a display name, sort order, type and usage status.
 * Callers fill code_, name_, sort_, type_ and status_. The two overridden hooks stamp the account
 * and audit columns from the IHandle, so those values come from the handle and not from the
 * caller. The Integer setters let type_ and status_ be set from stored ordinals as well as from
 * enum constants.
 */
package site.obvoro.common.admin.entity;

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
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Table(name = IssueLevelEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_code", columnList = "corp_no_, code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("任务优先级表")
public class IssueLevelEntity extends CustomEntity {

    // The @Table annotation above uses this name. The unique uk_corp_code index lets a code_
    // appear once per account, while different accounts may reuse it.
    public static final String TABLE = "s_issue_level";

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
     * 优先级代码
     */
    @Column(name = "优先级代码", length = 20, nullable = false)
    private String code_;

    /**
     * 排序
     */
    @Column(name = "排序", length = 11, nullable = false)
    private Integer sort_;

    /**
     * 优先等级
     */
    @Column(name = "优先等级", length = 30, nullable = false)
    private String name_;

    /**
     * 优先级类型0-企业专用 1-通用属性
     */
    @Column(name = "优先级类型", length = 11, nullable = false)
    private IssueLevelTypes type_;

    /**
     * 状态
     */
    @Column(name = "状态（0-未使用 1-使用中 2-已停用）", length = 11, nullable = false)
    private UsedEnum status_;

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

    // Constants are matched by position, so ordinal 0 is 企业专用 and 1 is 通用属性. Reordering the
    // constants or inserting a new one changes which stored number maps to which type.
    public enum IssueLevelTypes {
        企业专用, 通用属性
    }

    // Maps a stored number to the enum by ordinal; for example, 1 gives 通用属性. A value of 2 or a
    // negative value throws ArrayIndexOutOfBoundsException, and null throws NullPointerException
    // when it is unboxed.
    public void setType_(Integer type_) {
        this.type_ = IssueLevelTypes.values()[type_];
    }

    // Uses the same ordinal lookup against UsedEnum.values(). The value must lie within that
    // array's bounds and must not be null.
    public void setStatus_(Integer status_) {
        this.status_ = UsedEnum.values()[status_];
    }

    // Calls the superclass first, then overwrites corp_no_ and both the creator and updater
    // columns from the handle, so any values the caller put there are replaced. The create time
    // and the update time each get their own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Only the update stamps change here; corp_no_, create_user_ and create_time_ keep the values
    // set at insert.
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

    public IssueLevelTypes getType_() {
        return type_;
    }

    // The enum overload sits beside the Integer one above. Java picks between them by argument
    // type, so passing a bare null literal is ambiguous and needs a cast.
    public void setType_(IssueLevelTypes type_) {
        this.type_ = type_;
    }

    public UsedEnum getStatus_() {
        return status_;
    }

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
