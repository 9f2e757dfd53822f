/*
 * Holds one cashier handover in table handover. The handover part records who handed over, when,
 * the balance passed on and a remark. The acceptance part records the matching time, user and
 * remark, alongside a lock flag and audit fields. The handover fields are declared nullable =
 * false, while the three accept fields leave nullable unset, which JPA treats as true, so a row
 * can be stored before anyone accepts it. The class overrides no save hook, so every required
 * value comes from the caller.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * Besides the key, only CorpNo_ is indexed, and not uniquely, so a company can hold any number of
 * handover rows.
 */
@Component
@Entity // 声明实体类
@Table(name = "handover", indexes = { // 定义表索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_")
})
@SqlServer(type = SqlServerType.Mysql) // 指定服务器类型
@Description("收银员交接记录表")
public class Handover extends CustomEntity {

    @Id // 定义当前对象为主键
    @GeneratedValue // 生成自增的主键
    @Column(name = "交接ID", length = 11, nullable = false) // 指定主键名
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false) // 指定字段名与属性
    private String CorpNo_;

    @Column(name = "交接时间", nullable = false, columnDefinition = "datetime")
    private Datetime HandoverDate_;

    // Kept with four decimals, e.g. 1234.5000, under the same precision 18 and scale 4 as the
    // other amount columns in this package.
    @Column(name = "交接余额", precision = 18, scale = 4, nullable = false) // 指定字段名与属性
    private Double Balance_;

    @Column(name = "交接人员", length = 10, nullable = false) // 指定字段名与属性
    private String HandoverUser_;

    @Column(name = "交接备注", length = 50, nullable = true) // 指定字段名与属性
    private String HandoverRemark_;

    // Left null until set; nothing here requires the three accept fields to be filled together or
    // after HandoverDate_.
    @Column(name = "承接时间", columnDefinition = "datetime")
    private Datetime AcceptDate_;

    @Column(name = "承接备注", length = 50) // 指定字段名与属性
    private String AcceptRemark_;

    @Column(name = "承接人员", length = 10) // 指定字段名与属性
    private String AcceptUser_;

    // Required Boolean in a length-1 column with a @Describe default of 0.
    @Column(name = "锁定记录", length = 1, nullable = false) // 指定字段名与属性
    @Describe(def = "0")
    private Boolean Lock_;

    // UpdateUser_/UpdateDate_ and AppUser_/AppDate_ are separate required pairs; this class never
    // copies one into the other.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Datetime getHandoverDate_() {
        return HandoverDate_;
    }

    public void setHandoverDate_(Datetime handoverDate_) {
        HandoverDate_ = handoverDate_;
    }

    public Double getBalance_() {
        return Balance_;
    }

    public void setBalance_(Double balance_) {
        Balance_ = balance_;
    }

    public String getHandoverUser_() {
        return HandoverUser_;
    }

    public void setHandoverUser_(String handoverUser_) {
        HandoverUser_ = handoverUser_;
    }

    public String getHandoverRemark_() {
        return HandoverRemark_;
    }

    public void setHandoverRemark_(String handoverRemark_) {
        HandoverRemark_ = handoverRemark_;
    }

    public Datetime getAcceptDate_() {
        return AcceptDate_;
    }

    public void setAcceptDate_(Datetime acceptDate_) {
        AcceptDate_ = acceptDate_;
    }

    public String getAcceptRemark_() {
        return AcceptRemark_;
    }

    public void setAcceptRemark_(String acceptRemark_) {
        AcceptRemark_ = acceptRemark_;
    }

    public String getAcceptUser_() {
        return AcceptUser_;
    }

    public void setAcceptUser_(String acceptUser_) {
        AcceptUser_ = acceptUser_;
    }

    // Returns Boolean, not boolean, so on an object where the value was never set it yields null,
    // and unboxing that in a condition throws NullPointerException.
    public Boolean getLock_() {
        return Lock_;
    }

    public void setLock_(Boolean lock_) {
        Lock_ = lock_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
