/*
 * Maps the p_manage_bind_car MySQL table, which binds a car plate to a site code within a company,
 * along with driver details, binding status, VIP and auto-take flags and a queue priority. Rows
 * are unique on company, site and plate. Lookups by that key or by plate alone are marked for
 * Redis caching, and nested classes also key by user code and by site code. The insert hook fills
 * the company and audit stamps from the handle, and the update hook refreshes the update stamps.
 */
package site.obvoro.space.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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

@Component
@Entity
@EntityKey(fields = {"corp_no_", "manage_code_", "car_num_"}, cache = CacheLevelEnum.Redis)
@Table(
        name = ManageBindCarEntity.TABLE,
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "uk_corp_manage_car_", columnList = "corp_no_,manage_code_,car_num_", unique = true)
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("场地码和车辆绑定表")
@LastModified(name = "陈明", date = "2023-12-14")
public class ManageBindCarEntity extends CustomEntity {

    public static final String TABLE = "p_manage_bind_car";

    // Keys on the plate alone, although the unique index also includes company and site, so a
    // plate bound at more than one site can match several rows.
    @EntityKey(fields = "car_num_", cache = CacheLevelEnum.Redis)
    public static class IX_Car_Num extends ManageBindCarEntity {
    }

    // User-code lookups are not marked for Redis caching, unlike the main key and the plate key.
    @EntityKey(fields = "user_code_")
    public static class IX_User_Code extends ManageBindCarEntity {
    }

    // One site code can match many bound cars, and this key is not marked for caching.
    @EntityKey(fields = "manage_code_")
    public static class IX_Manage_Code_ extends ManageBindCarEntity {
    }

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;

    // 企业账套
    @Column(length = 10, nullable = false, name = "公司别")
    private String corp_no_;

    // 场地码
    @Column(length = 30, nullable = false, name = "场地码编号")
    private String manage_code_;

    // 司机姓名
    @Column(length = 10, name = "司机姓名")
    private String driver_name_;

    // 司机手机号
    @Column(length = 20, name = "司机手机号")
    private String driver_phone_;

    // 用户代码
    @Column(length = 20, nullable = false, name = "用户代码")
    private String user_code_;

    // 车牌号
    @Column(length = 10, nullable = false, name = "车牌号")
    private String car_num_;

    // 状态
    @Column(length = 11, nullable = false, name = "状态")
    private StatusEnum status_;

    // Constant order matters, because the String and Integer setters index values() by number: 0
    // is 已绑定, 1 is 已拉黑 and 2 is 已解绑. Reordering or inserting constants changes what the stored
    // numbers mean.
    public enum StatusEnum {
        已绑定, 已拉黑, 已解绑
    }

    // 是否为长期Vip
    @Column(length = 1, nullable = false, name = "是否为长期Vip")
    private Boolean is_forever_vip_;

    // 是否为自动取号
    @Column(length = 1, nullable = false, name = "是否为自动取号")
    private Boolean is_auto_take_;

    // 在该场地的排队优先级
    @Column(length = 20, nullable = false, name = "场地优先级")
    private Integer order_;

    // 备注
    @Column(length = 100, name = "备注")
    private String remark_;

    // 更新人员
    @Column(length = 10, nullable = false, name = "更新人员")
    private String update_user_;

    // 更新时间
    @Column(columnDefinition = "datetime", nullable = false, name = "更新时间")
    private Datetime update_time_;

    // 创建人员
    @Column(length = 10, nullable = false, name = "创建人员")
    private String create_user_;

    // 创建时间
    @Column(columnDefinition = "datetime", nullable = false, name = "创建时间")
    private Datetime create_time_;

    // 行版本号
    @Column(length = 11, nullable = false, name = "行版本号")
    @Version
    private Integer version_;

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

    // Nullable text columns are returned wrapped in Optional, so an unset phone gives
    // Optional.empty() instead of null.
    public Optional<String> getDriver_phone_() {
        return Optional.ofNullable(driver_phone_);
    }

    public void setDriver_phone_(String driver_phone_) {
        this.driver_phone_ = driver_phone_;
    }

    public Optional<String> getDriver_name_() {
        return Optional.ofNullable(driver_name_);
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

    // Parses the text as an ordinal, so "1" becomes 已拉黑. Non-numeric text throws
    // NumberFormatException, and a number outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    public void setStatus_(String status_) {
        this.status_ = StatusEnum.values()[Integer.parseInt(status_)];
    }

    // Does the same ordinal lookup from an Integer, and a null argument fails when it is unboxed.
    public void setStatus_(Integer status_) {
        this.status_ = StatusEnum.values()[status_];
    }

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

    // Unlike LineUpSystemConfigEntity, this insert hook also overwrites corp_no_ with the handle's
    // company, so any company the caller set before insert is replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // The handle's company is not reapplied on update, and the create stamps are left as they were
    // at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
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
