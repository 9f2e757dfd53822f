/*
 * Maps one appointment registration row in s_appointment_register, keyed by source account set,
 * owning account set and mobile number. onInsertPost stamps creator and updater from the IHandle
 * session and forces status_ to 待注册, while onUpdatePost refreshes only the updater. The Status
 * enum converts between the stored integer status_ and named states by ordinal. Every setter
 * returns this so calls can be chained.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "from_corp_no_", "belong_corp_no_", "mobile_" }, corpNo = false)
@Table(name = AppointmentRegisterEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("预约注册登记表")
public class AppointmentRegisterEntity extends AdoTable {
    public static final String TABLE = "s_appointment_register";

    @Id
    @GeneratedValue
    @Column(name = "自增主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "来源帐套", length = 10, nullable = false)
    private String from_corp_no_;

    @Column(name = "所属帐套", length = 10, nullable = false)
    private String belong_corp_no_;

    @Column(name = "用户手机", length = 20, nullable = false)
    private String mobile_;

    @Column(name = "用户姓名", length = 30, nullable = false)
    private String name_;

    // gender_ is a bare integer with no enum or check here, so the meaning of each value lies with
    // callers.
    @Column(name = "用户性别", length = 11, nullable = false)
    private Integer gender_;

    @Column(name = "身份证号", length = 32, nullable = true)
    private String id_card_;

    // This class never sets it, so it stays null until other code fills it.
    @Column(name = "注册后的用户", length = 30)
    private String user_code_;

    // 用户地址
    @Column(name = "省", length = 30)
    private String area1_;
    @Column(name = "市", length = 30)
    private String area2_;
    @Column(name = "县", length = 30)
    private String area3_;
    @Column(name = "镇", length = 30)
    private String area4_;
    @Column(name = "详细地址", length = 100)
    private String area5_;

    // status_ holds a Status ordinal, matching the 0/1/2 meanings spelled out in the column label.
    // The constants in Status must therefore keep their order.
    @Column(name = "注册状态(0" + "-待注册，1" + "-已注册，2" + "-已作废)", length = 11, nullable = false)
    private Integer status_;

    // Marked with JPA @Version as the row's version counter. The hooks below do not touch it.
    @Column(name = "当前版本", length = 11, nullable = false)
    @Version
    private Integer version_;

    @Column(name = "创建人员", length = 11, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 11, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Runs the AdoTable hook first, so the stamps set afterwards are the values left on the
        // entity.
        super.onInsertPost(handle);
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // Any status the caller set is overwritten. Every new row starts as 待注册, stored as ordinal
        // 0.
        setStatus_(Status.待注册.ordinal());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the updater stamp changes here. status_ moves to 已注册 or 已作废 only when a caller sets
        // it.
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public enum Status {
        待注册, 已注册, 已作废;

        /**
         * Overloads the built-in valueOf(String) with a lookup by ordinal, scanning the constants
         * in order for the one whose ordinal equals val. For example, 1 gives 已注册. Values such as
         * -1 or 7 match nothing and fall through to 已作废, so an unknown code reads as void rather
         * than throwing.
         */
        public static Status valueOf(int val) {
            for (Status item : Status.values()) {
                if (val == item.ordinal())
                    return item;
            }
            return 已作废;
        }
    }

    public Integer getUID_() {
        return UID_;
    }

    // Setters return this so several fields can be set in one chained expression, such as new
    // AppointmentRegisterEntity().setMobile_(m).setName_(n).
    public AppointmentRegisterEntity setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getFrom_corp_no_() {
        return from_corp_no_;
    }

    public AppointmentRegisterEntity setFrom_corp_no_(String from_corp_no_) {
        this.from_corp_no_ = from_corp_no_;
        return this;
    }

    public String getBelong_corp_no_() {
        return belong_corp_no_;
    }

    public AppointmentRegisterEntity setBelong_corp_no_(String belong_corp_no_) {
        this.belong_corp_no_ = belong_corp_no_;
        return this;
    }

    public String getMobile_() {
        return mobile_;
    }

    public AppointmentRegisterEntity setMobile_(String mobile_) {
        this.mobile_ = mobile_;
        return this;
    }

    public String getName_() {
        return name_;
    }

    public AppointmentRegisterEntity setName_(String name_) {
        this.name_ = name_;
        return this;
    }

    public Integer getGender_() {
        return gender_;
    }

    public AppointmentRegisterEntity setGender_(Integer gender_) {
        this.gender_ = gender_;
        return this;
    }

    public String getId_card_() {
        return id_card_;
    }

    public AppointmentRegisterEntity setId_card_(String id_card_) {
        this.id_card_ = id_card_;
        return this;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public AppointmentRegisterEntity setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
        return this;
    }

    public String getArea1_() {
        return area1_;
    }

    public AppointmentRegisterEntity setArea1_(String area1_) {
        this.area1_ = area1_;
        return this;
    }

    public String getArea2_() {
        return area2_;
    }

    public AppointmentRegisterEntity setArea2_(String area2_) {
        this.area2_ = area2_;
        return this;
    }

    public String getArea3_() {
        return area3_;
    }

    public AppointmentRegisterEntity setArea3_(String area3_) {
        this.area3_ = area3_;
        return this;
    }

    public String getArea4_() {
        return area4_;
    }

    public AppointmentRegisterEntity setArea4_(String area4_) {
        this.area4_ = area4_;
        return this;
    }

    public String getArea5_() {
        return area5_;
    }

    public AppointmentRegisterEntity setArea5_(String area5_) {
        this.area5_ = area5_;
        return this;
    }

    // Returned as a raw Integer. Pass it to Status.valueOf to get a named state, but a null value
    // throws NullPointerException when unboxed for that call.
    public Integer getStatus_() {
        return status_;
    }

    public AppointmentRegisterEntity setStatus_(Integer status_) {
        this.status_ = status_;
        return this;
    }

    public Integer getVersion_() {
        return version_;
    }

    public AppointmentRegisterEntity setVersion_(Integer version_) {
        this.version_ = version_;
        return this;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public AppointmentRegisterEntity setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
        return this;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public AppointmentRegisterEntity setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
        return this;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public AppointmentRegisterEntity setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
        return this;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public AppointmentRegisterEntity setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
        return this;
    }
}
