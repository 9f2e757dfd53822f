/*
 * Maps the s_car_resource_auth table on MySQL, recording for each company and user whether a given
 * car number is authorized. Rows are keyed by corp_no_, user_code_ and car_num_, the same columns
 * as the unique index IX_user_num. The status enum is ordered so that the Integer setter can index
 * it by number. The insert and update hooks fill the company and audit fields from the session
 * handle, and creation fields are written only on insert.
 */
package site.obvoro.common.admin.entity;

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

@Entity
@EntityKey(fields = { "corp_no_", "user_code_", "car_num_" }, corpNo = true)
@Table(name = "s_car_resource_auth", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_user_num", columnList = "corp_no_,user_code_,car_num_", unique = true) })
@Component
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "赵小刚", date = "2023-10-17")
@Description("车辆资源分配表")
public class CarResourceAuthEntity extends CustomEntity {

    // Must match the @Table name, since both name the same table.
    public static final String TABLE = "s_car_resource_auth";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_; //主键ID

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_; //公司别

    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_; //用户代码

    // Length 20, twice that of the other code columns. It is part of both the entity key and the
    // unique index.
    @Column(name = "车牌号", length = 20, nullable = false)
    private String car_num_; //车牌号

    // Set either as an enum value or through setStatus_(Integer), which maps a number by ordinal.
    @Column(name = "状态", length = 4, nullable = false)
    private CarResourceStatus status_; // 状态

    @Column(name = "备注", length = 100)
    private String remark_; //备注

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_; //更新人

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_; //更新时间

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_; //创建人

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_date_; //创建时间

    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_; //版本号


    // Ordinal order is the numeric code: 0 is 未授权, 1 is 已授权 and 2 is 已停用. Moving a constant
    // changes what setStatus_(Integer) assigns.
    public enum CarResourceStatus {
        未授权, // 0
        已授权, // 1
        已停用 // 2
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

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getCar_num_() {
        return car_num_;
    }

    public void setCar_num_(String car_num_) {
        this.car_num_ = car_num_;
    }

    public CarResourceStatus getStatus_() {
        return status_;
    }

    public void setStatus_(CarResourceStatus status_) {
        this.status_ = status_;
    }

    // Unboxes the argument before indexing, so 1 gives 已授权. A null argument throws
    // NullPointerException, and 3 or a negative number throws ArrayIndexOutOfBoundsException.
    public void setStatus_(Integer status_) {
        this.status_ = CarResourceStatus.values()[status_];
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

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // corp_no_ is replaced by the handle's company even if it was already set. Creator and updater
    // both come from the same handle user.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_date_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Leaves create_user_ and create_date_ as first stamped at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}
