/*
 * Maps rows of the t_step_time table, each recording a start or stop event and its time for a
 * dispatch order number (wk_no_) and a department or line code within a company. The insert hook
 * forces corp_no_ to the handle's company and stamps creator and updater with the current user and
 * time. The update hook refreshes only the updater pair. A version_ column marked @Version sits
 * beside these fields, and the rest of the class is plain accessors.
 */
package site.obvoro.common.pdm.entity;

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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company plus wk_no_, but Index1_ on the same columns is not unique. The schema
 * therefore lets several rows share one pair, such as a start and a later stop for one order.
 * Index2_ supports queries by company and department code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "wk_no_" }, corpNo = true)
@Table(name = "t_step_time", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "corp_no_,wk_no_"), //
        @Index(name = "Index2_", columnList = "corp_no_,dept_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("生产工序计时表")
public class WorkStepTimeEntity extends CustomEntity {
    // The type_ column label gives code 0 for start and 1 for stop, which are the ordinal
    // positions of these constants. Reordering or inserting constants would stop matching that
    // label.
    public enum StepTypeEnum {
        start, stop;
    }

    // TABLE repeats the @Table name, so the two strings have to change together.
    public static final String TABLE = "t_step_time";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    /**
     * 帐套
     */
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    /**
     * 派工单号
     */
    @Column(name = "派工单号", length = 18, nullable = false)
    private String wk_no_;
    /**
     * 部门/线别 代码
     */
    @Column(name = "部门/线别代码", length = 100, nullable = false)
    private String dept_code_;
    /**
     * 类型 （0-开始 1-停止）
     */
    @Column(name = "类型 （0-开始 1-停止）", length = 11, nullable = false)
    private StepTypeEnum type_;
    /**
     * 记录时间
     */
    @Column(name = "记录时间", nullable = false, columnDefinition = "datetime")
    private Datetime step_time_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    /**
     * 创建人员
     */
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    /**
     * 创建时间
     */
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    /**
     * 版本号
     */
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Insert hook that, unlike the update hook, also overwrites corp_no_ with handle.getCorpNo().
    // Any company the caller set is replaced by the handle's company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        // create_time_ and update_time_ come from two separate new Datetime() calls and may differ
        // slightly.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());

    }

    // Update hook that leaves corp_no_, create_user_ and create_time_ untouched and changes only
    // the updater pair.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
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

    public String getWk_no_() {
        return wk_no_;
    }

    public void setWk_no_(String wk_no_) {
        this.wk_no_ = wk_no_;
    }

    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    public StepTypeEnum getType_() {
        return type_;
    }

    public void setType_(StepTypeEnum type_) {
        this.type_ = type_;
    }

    public Datetime getStep_time_() {
        return step_time_;
    }

    public void setStep_time_(Datetime step_time_) {
        this.step_time_ = step_time_;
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

    // version_ is marked @Version, the JPA optimistic-locking attribute. Wherever that mapping is
    // honoured, a value written through this setter takes part in the version check on update.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
