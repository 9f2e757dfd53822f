/*
 * Maps one history record of a car's queue ticket at a site to a row of p_manage_code_car_history.
 * It has the live queue entity's columns plus user_code_, batch_num_ and is_auto_finish_.
 * onInsertPost always takes corp_no_ from the handle, stamps the create and update audit columns,
 * and defaults three flags to false. onUpdatePost calls the parent hook and then restamps only the
 * update pair. The key adds batch_num_ to the live table's four fields, and the corp, code and car
 * index is declared without unique. Getters here return raw values, so tc_no_ and remark_ can come
 * back null instead of as an Optional.
 */
package site.obvoro.space.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/** 司机场地排队取号历史表 **/
@Component
@Entity
@EntityKey(fields = { "corp_no_", "manage_code_", "batch_num_","car_num_", "numbers_" })
@Table(name = "p_manage_code_car_history", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "ix_corp_code_car", columnList = "corp_no_,manage_code_,car_num_")//
})
@SqlServer(type = SqlServerType.Mysql)
@Description("司机排队取号历史表")
@LastModified(name = "李明", date = "2023-12-14")
public class ManageCodeCarHistoryEntity extends CustomEntity {
    // Same value as the @Table name; the two must be kept equal.
    public final static String TABLE = "p_manage_code_car_history";

    // A separate enum with the live entity's four constants in the same order. setStatus_(Integer)
    // maps by position, so a number means the same status in both tables only while both orders
    // match.
    public static enum StatusEnum {
        已取号, // 0
        已叫号, // 1
        已完成, // 2
        已失效, // 3
    }

    // Adds no members: it only declares manage_code_ alone as a key, with no cache level given,
    // unlike the Redis-cached keys on the live entity.
    @EntityKey(fields = { "manage_code_" })
    public static class Ix_Manage_Code_ extends ManageCodeCarHistoryEntity {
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
     * 用户代码
     */
    @Column(length = 30, nullable = false, name = "用户代码")
    private String user_code_;
    
    /**
     * 批次
     */
    @Column(length = 11, nullable = false, name = "批次")
    private Integer batch_num_;
    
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
     * 是否为自动完成
     */
    @Column(length = 1, nullable = false, name = "是否为自动完成")
    private Boolean is_auto_finish_;
    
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

    // user_code_ is nullable=false, but onInsertPost does not fill it, so it must be set before
    // insert. It is kept apart from create_user_ and update_user_, which come from the handle.
    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }
    
    // batch_num_ is nullable=false and part of the key, and onInsertPost does not fill it, so
    // callers must set it before insert.
    public Integer getBatch_num_() {
		return batch_num_;
	}

	public void setBatch_num_(Integer batch_num_) {
		this.batch_num_ = batch_num_;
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

    // Picks a constant by position as the live entity does, so 3 gives 已失效. A number outside 0 to
    // 3 throws ArrayIndexOutOfBoundsException, and null throws NullPointerException on unboxing.
    public void setStatus_(Integer status_) {
        this.status_ = ManageCodeCarHistoryEntity.StatusEnum.values()[status_];
    }

    // Returns the raw field, so a row without tc_no_ yields null, while the live entity wraps it
    // in an Optional.
    public String getTc_no_() {
        return tc_no_;
    }

    public void setTc_no_(String tc_no_) {
        this.tc_no_ = tc_no_;
    }

    public String getRemark_() {
        return remark_;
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

    public Datetime getCall_time_() {
        return call_time_;
    }

    public void setCall_time_(Datetime call_time_) {
        this.call_time_ = call_time_;
    }

    // Unboxes is_vip_ and throws NullPointerException while it is null; getIs_vip_ returns the
    // Boolean and yields null instead.
    public boolean isIs_vip_() {
        return is_vip_;
    }

    // One of two overloads: a primitive argument, such as the literal false in onInsertPost, picks
    // this one, and a possibly-null Boolean picks the other.
    public void setIs_vip_(boolean is_vip_) {
        this.is_vip_ = is_vip_;
    }

    public Boolean getIs_auto_finish_() {
        return is_auto_finish_;
    }

    public void setIs_auto_finish_(Boolean is_auto_finish_) {
        this.is_auto_finish_ = is_auto_finish_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the fields set below are the ones left on the entity.
        super.onInsertPost(handle);
        // Always replaces corp_no_ with the handle's company, even when the caller set one; the
        // live entity keeps a non-empty value instead.
        setCorp_no_(handle.getCorpNo());
        // All four audit columns are nullable=false, so both the create and the update pair are
        // stamped on insert.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // The three flag columns are nullable=false. An entity built with is_auto_finish_ left
        // null is stored with false, while a flag already set to true or false is kept.
        if (is_vip_ == null) {
            setIs_vip_(false);
        }
        if (is_auto_finish_ == null) {
            setIs_auto_finish_(false);
        }
        if (is_auto_take_ == null) {
            setIs_auto_take_(false);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // After the parent hook, only the update user and time change; corp_no_ and the create
        // columns keep their inserted values.
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Boxed counterpart of isIs_vip_ that returns null, rather than throwing, while is_vip_ has
    // not been set.
    public Boolean getIs_vip_() {
        return is_vip_;
    }

    // Accepts null, which onInsertPost then turns into false.
    public void setIs_vip_(Boolean is_vip_) {
        this.is_vip_ = is_vip_;
    }

    public Boolean getIs_auto_take_() {
        return is_auto_take_;
    }

    public void setIs_auto_take_(Boolean is_auto_take_) {
        this.is_auto_take_ = is_auto_take_;
    }

    
}
