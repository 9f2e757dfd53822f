/*
 * Maps one row of the s_car_resource_auth MySQL table, which records whether a company user is
 * authorised for one vehicle plate number. The entity key and the unique IX_user_num index both
 * span corp_no_, user_code_ and car_num_, so each company, user and plate combination has at most
 * one row. The columns are reached through plain getters and setters, and the status is held as
 * the nested CarResourceStatus enum. The onInsertPost and onUpdatePost hooks fill the company, the
 * audit users and the timestamps from the IHandle session, so callers do not set those columns
 * themselves.
 */
package site.obvoro.common.admin.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = CarResourceAuthEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_user_num", columnList = "corp_no_,user_code_,car_num_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@EntityKey(fields = { "corp_no_", "user_code_", "car_num_" }, corpNo = true)
@LastModified(name = "张三", date = "2023-10-17")
@Description("车辆资源分配表")
public class CarResourceAuthEntity extends CustomEntity {
    public static final String TABLE = "s_car_resource_auth";
    // UID_ is marked @GeneratedValue, so its value is assigned rather than chosen by callers. Rows
    // are addressed by the three-column business key, not by this id.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;
    @Column(name = "车牌号", length = 20, nullable = false)
    private String car_num_;
    // The status is stored as an enum. The Integer overload of setStatus_ converts a number to it
    // by ordinal.
    @Column(name = "状态", length = 4, nullable = false)
    private CarResourceStatus status_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;
    // version_ carries JPA's @Version mark, and neither hook below touches it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    //@formatter:off
    public enum CarResourceStatus {
        /**
         * Declaration order fixes the ordinals that setStatus_(Integer) relies on: 0 is 未授权, 1 is
         * 已授权 and 2 is 已停用. Reordering or inserting constants changes what the stored numbers
         * mean.
         */
        未授权, 已授权, 已停用;
    }
    //@formatter:on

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

    // The argument must be 0, 1 or 2. Any other value makes values()[status_] throw
    // ArrayIndexOutOfBoundsException, and null throws NullPointerException when it is unboxed. For
    // example, passing 1 sets 已授权.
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

    @Override
    public void onInsertPost(IHandle hand) {
        // super runs first, and the fields are set afterwards. Any corp_no_ or audit values the
        // caller set are therefore replaced by the session's company, the session's user and the
        // current time.
        super.onInsertPost(hand);
        this.setCorp_no_(hand.getCorpNo());
        this.setCreate_date_(new Datetime());
        this.setCreate_user_(hand.getUserCode());
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(hand.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update pair is refreshed here. corp_no_, create_user_ and create_date_ keep the
        // values stamped at insert.
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}
