/*
 * Maps one car's queue ticket at a site to a row of p_manage_code_car, with a getter and setter
 * per column and two framework hooks that fill the audit columns. When onInsertPost runs, it keeps
 * a caller-set corp_no_ or falls back to the handle's company, stamps create and update user and
 * time, and turns null VIP and take flags into false. onUpdatePost restamps only the update pair.
 * Status is held as StatusEnum and can also be set from a number by position. The class-level key
 * lists the same four columns as the unique index uk_corp_code_car_idx_.
 */
package site.obvoro.space.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/** 司机场地排队取号表 **/
@Component
@Entity
@EntityKey(fields = { "corp_no_", "manage_code_", "car_num_", "numbers_" }, //
        cache = CacheLevelEnum.Redis)
@Table(name = "p_manage_code_car", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_code_car_idx_", columnList = "corp_no_,manage_code_,car_num_,numbers_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("司机排队取号表")
@LastModified(name = "李明", date = "2023-12-14")
public class ManageCodeCarEntity extends CustomEntity {
    // Same string as the @Table name, so the two must be changed together if the table is renamed.
    public final static String TABLE = "p_manage_code_car";

    // setStatus_(Integer) maps a number to a constant by its position, so the order here is the
    // numbering 0 to 3, and inserting or reordering constants changes what each number means.
    public static enum StatusEnum {
        已取号, // 0
        已叫号, // 1
        已完成,  // 2
        已失效,  // 3
    }

    // Adds no members: it inherits every column and only declares a second, Redis-cached key of
    // manage_code_ and car_num_, leaving out corp_no_ and numbers_.
    @EntityKey(fields = { "manage_code_", "car_num_" }, //
            cache = CacheLevelEnum.Redis)
    public static class Ix_Code_Car extends ManageCodeCarEntity {
    }

    /**
     * 主键ID
     */
    @Id
    @GeneratedValue //
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;

    /**
     * 公司别
     */
    @Column(length = 10, nullable = false, name = "公司别")
    private String corp_no_;

    /**
     * 场地码编号
     */
    @Column(length = 30, nullable = false, name = "场地码编号")
    private String manage_code_;

    /**
     * 车牌号
     */
    @Column(length = 10, nullable = false, name = "车牌号")
    private String car_num_;

    /**
     * 进取号区时间
     */
    @Column(columnDefinition = "datetime", name = "进取号区时间")
    private Datetime enter_time_;

    /**
     * 进装卸货区时间
     */
    @Column(columnDefinition = "datetime", name = "进装卸货区时间")
    private Datetime in_work_time_;

    /**
     * 出装卸货区时间
     */
    @Column(columnDefinition = "datetime", name = "出装卸货区时间")
    private Datetime out_work_time_;

    /**
     * 出取号区时间
     */
    @Column(columnDefinition = "datetime", name = "出取号区时间")
    private Datetime out_time_;

    /**
     * 叫号时间
     */
    @Column(columnDefinition = "datetime", name = "叫号时间")
    private Datetime call_time_;

    /**
     * 是否VIP
     */
    @Column(length = 1, nullable = false, name = "是否VIP")
    private Boolean is_vip_;

    /**
     * 是否为手动取号
     */
    @Column(length = 1, nullable = false, name = "是否为手动取号")
    private Boolean is_auto_take_;

    /**
     * 号码数
     */
    @Column(length = 11, nullable = false, name = "号码数")
    private Integer numbers_;

    /**
     * 状态
     */
    @Column(length = 11, nullable = false, name = "状态")
    private StatusEnum status_;

    /**
     * 运单号
     */
    @Column(length = 30, name = "运单号")
    private String tc_no_;

    /**
     * 备注
     */
    @Column(length = 100, name = "备注")
    private String remark_;

    /**
     * 更新人员
     */
    @Column(length = 10, nullable = false, name = "更新人员")
    private String update_user_;

    /**
     * 更新时间
     */
    @Column(columnDefinition = "datetime", nullable = false, name = "更新时间")
    private Datetime update_time_;

    /**
     * 创建人员
     */
    @Column(length = 10, nullable = false, name = "创建人员")
    private String create_user_;

    /**
     * 创建时间
     */
    @Column(columnDefinition = "datetime", nullable = false, name = "创建时间")
    private Datetime create_time_;

    /**
     * 行版本号
     */
    @Version
    @Column(length = 11, nullable = false, name = "行版本号")
    private Integer version_;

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

    public String getManage_code_() {
        return manage_code_;
    }

    public void setManage_code_(String manage_code_) {
        this.manage_code_ = manage_code_;
    }

    public String getCar_num_() {
        return car_num_;
    }

    public void setCar_num_(String car_num_) {
        this.car_num_ = car_num_;
    }

    public Datetime getEnter_time_() {
        return enter_time_;
    }

    public void setEnter_time_(Datetime enter_time_) {
        this.enter_time_ = enter_time_;
    }

    public Datetime getIn_work_time_() {
        return in_work_time_;
    }

    public void setIn_work_time_(Datetime in_work_time_) {
        this.in_work_time_ = in_work_time_;
    }

    public Datetime getOut_work_time_() {
        return out_work_time_;
    }

    public void setOut_work_time_(Datetime out_work_time_) {
        this.out_work_time_ = out_work_time_;
    }

    public Datetime getOut_time_() {
        return out_time_;
    }

    public void setOut_time_(Datetime out_time_) {
        this.out_time_ = out_time_;
    }

    public Integer getNumbers_() {
        return numbers_;
    }

    public void setNumbers_(Integer numbers_) {
        this.numbers_ = numbers_;
    }

    public StatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(StatusEnum status_) {
        this.status_ = status_;
    }

    // Picks the constant at position status_ in values(), so 1 gives 已叫号. A number outside 0 to 3
    // throws ArrayIndexOutOfBoundsException, and null throws NullPointerException on unboxing.
    public void setStatus_(Integer status_) {
        this.status_ = ManageCodeCarEntity.StatusEnum.values()[status_];
    }

    // tc_no_ has no nullable=false, so an unset value comes back as Optional.empty() rather than
    // null.
    public Optional<String> getTc_no_() {
        return Optional.ofNullable(tc_no_);
    }

    public void setTc_no_(String tc_no_) {
        this.tc_no_ = tc_no_;
    }

    // Like getTc_no_: an unset remark_ yields Optional.empty().
    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs before the fields below are set, so the values set here are the
        // ones left on the entity.
        super.onInsertPost(handle);
        // A corp_no_ set by the caller is kept; only a null or empty one, as judged by
        // Utils.isEmpty, falls back to the handle's company.
        if (Utils.isEmpty(corp_no_)) {
            setCorp_no_(handle.getCorpNo());
        }
        // All four audit columns are nullable=false, so both the create and the update pair are
        // stamped on insert, each from its own new Datetime.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // Both flag columns are nullable=false, so a flag the caller left null becomes false,
        // while an explicit true or false is kept.
        if (is_auto_take_ == null) {
            setIs_auto_take_(false);
        }
        if (is_vip_ == null) {
            setIs_vip_(false);
        }
    }

    // Refreshes only the update user and time; corp_no_ and the create columns keep their inserted
    // values. It does not call super.onUpdatePost.
    @Override
    public void onUpdatePost(IHandle handle) {
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public Datetime getCall_time_() {
        return call_time_;
    }

    public void setCall_time_(Datetime call_time_) {
        this.call_time_ = call_time_;
    }

    // Returns a primitive, so calling it while is_vip_ is still null, for example on a new entity
    // before onInsertPost, throws NullPointerException during unboxing.
    public boolean isIs_vip_() {
        return is_vip_;
    }

    // Takes a primitive boolean, so this setter cannot put is_vip_ back to null.
    public void setIs_vip_(boolean is_vip_) {
        this.is_vip_ = is_vip_;
    }

    public Boolean getIs_auto_take_() {
        return is_auto_take_;
    }

    // Accepts null, which onInsertPost turns into false at insert time.
    public void setIs_auto_take_(Boolean is_auto_take_) {
        this.is_auto_take_ = is_auto_take_;
    }

}
