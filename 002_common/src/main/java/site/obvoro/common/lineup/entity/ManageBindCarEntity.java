/*
 * Maps the MySQL table binding a vehicle to a site code for a company, with driver details, a
 * status, VIP and auto-take flags, and a priority. The main key is company, site code and plate,
 * cached in Redis. Nested key classes give lookups by plate (also Redis-cached), by user code and
 * by site code. Getters wrap the nullable columns in Optional. The status can be set from an enum,
 * a number or a numeric string, with numbers mapped by declaration order. Insert and update hooks
 * fill the company and audit stamps from the handle.
 */
package site.obvoro.common.lineup.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 场地码和车辆绑定表 2023-12-14
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "manage_code_", "car_num_"}, cache = CacheLevelEnum.Redis)
@Table(name = ManageBindCarEntity.TABLE, indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "uk_corp_manage_car_", columnList = "corp_no_,manage_code_,car_num_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("场地码和车辆绑定表")
@LastModified(name = "张三", date = "2023-12-14")
public class ManageBindCarEntity extends CustomEntity {
    public static final String TABLE = "p_manage_bind_car";
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "场地码编号", nullable = false, length = 30)
    private String manage_code_;
    @Column(name = "司机姓名", length = 10)
    private String driver_name_;
    @Column(name = "司机手机号", length = 20)
    private String driver_phone_;
    @Column(name = "用户代码", nullable = false, length =20)
    private String user_code_;
    @Column(name = "车牌号", nullable = false, length = 10)
    private String car_num_;
    @Column(name = "状态", nullable = false, length = 11)
    private StatusEnum status_;
    @Column(name = "是否为长期Vip", nullable = false, length = 1)
    private Boolean is_forever_vip_;

    @Column(name = "是否为自动取号", nullable = false, length = 1)
    private Boolean is_auto_take_;

    @Column(name = "场地优先级", nullable = false, length = 20)
    private Integer order_;

    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Version
    @Column(name = "行版本号", nullable = false, length = 11)
    private Integer version_;

    // Constant order matters because the numeric setters pick a status by index: 0 is 已绑定, 1 is
    // 已拉黑 and 2 is 已解绑. Reordering the constants changes what those numbers mean.
    public enum StatusEnum {
        已绑定,
        已拉黑,
        已解绑
    }

    // Looks up by plate alone, without company or site, and is cached in Redis like the main key.
    // The user-code and site-code keys below declare no cache level.
    @EntityKey(fields = {"car_num_"}, cache = CacheLevelEnum.Redis)
    public static class IX_Car_Num extends ManageBindCarEntity {
    }

    @EntityKey(fields = {"user_code_"})
    public static class IX_User_Code extends ManageBindCarEntity {
    }

    @EntityKey(fields = {"manage_code_"})
    public static class IX_Manage_Code_ extends ManageBindCarEntity {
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

    public String getManage_code_() {
        return manage_code_;
    }

    public void setManage_code_(String manage_code_) {
        this.manage_code_ = manage_code_;
    }


    // Driver name, driver phone and remark are the only columns not declared non-null, which is
    // why these three getters return Optional.
    public Optional<String> getDriver_phone_() {
        return Optional.ofNullable(this.driver_phone_);
    }

    public void setDriver_phone_(String driver_phone_) {
        this.driver_phone_ = driver_phone_;
    }

    public Optional<String> getDriver_name_() {
        return Optional.ofNullable(this.driver_name_);
    }

    public void setDriver_name_(String driver_name_) {
        this.driver_name_ = driver_name_;
    }

    public String getCar_num_() {
        return car_num_;
    }

    public void setCar_num_(String car_num_) {
        this.car_num_ = car_num_;
    }

    public StatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(StatusEnum status_) {
        this.status_ = status_;
    }

    // Parses the text as an index into StatusEnum, so "2" gives 已解绑. Non-numeric text throws
    // NumberFormatException, and a number outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    public void setStatus_(String status_) {
        this.status_ = StatusEnum.values()[Integer.parseInt(status_)];
    }

    // Uses the same index mapping for an Integer. A null argument fails on unboxing with a
    // NullPointerException.
    public void setStatus_(Integer status_) {
        this.status_ = StatusEnum.values()[status_];
    }

    public Optional<String> getRemark_() {
        return Optional.ofNullable(this.remark_);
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


    // After the parent hook, corp_no_ is overwritten with the handle's company, so any value the
    // caller set before insert is discarded. The create and update stamps get the current user and
    // time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Touches only the update stamps; corp_no_ and the creation fields stay as inserted.
    @Override
    public void onUpdatePost(IHandle handle) {
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public void setIs_forever_vip_(Boolean is_forever_vip_) {
        this.is_forever_vip_ = is_forever_vip_;
    }

    public Boolean getIs_forever_vip_() {
        return is_forever_vip_;
    }

    public Boolean getIs_auto_take_() {
        return is_auto_take_;
    }

    public void setIs_auto_take_(Boolean is_auto_take_) {
        this.is_auto_take_ = is_auto_take_;
    }

    public Integer getOrder_() {
        return order_;
    }

    public void setOrder_(Integer order_) {
        this.order_ = order_;
    }

}
