/*
 * Maps the MySQL table s_exec_service_count, which keeps one counter row per day, service and
 * method, with num_ holding how many times that method ran on that day. The entity key and the
 * uk_date_service unique index use the same three fields, and ix_service supports lookups by
 * service alone. The lifecycle hooks only maintain the two timestamps. num_ changes only through
 * setNum_, so the caller reads the current count, adjusts it and saves it back.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

@Component
@Entity
@EntityKey(fields = { "date_", "service_", "function_" })
@Table(name = ExecServiceCountEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_date_service", columnList = "`date_`,`service_`,`function_`", unique = true),
        @Index(name = "ix_service", columnList = "`service_`", unique = false) })
@SqlServer(type = SqlServerType.Mysql)
@Description("每天执行服务次数记录表")
public class ExecServiceCountEntity extends CustomEntity {
    public static final String TABLE = "s_exec_service_count";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "服务", length = 40, nullable = false)
    private String service_;
    @Column(name = "方法", length = 50, nullable = false)
    private String function_;
    // The column type is SQL date, so only the day is stored; two calls on the same day with the
    // same service and method map to the same key row.
    @Column(name = "日期", nullable = false, columnDefinition = "date")
    private Datetime date_;
    @Column(name = "执行次数", length = 11, nullable = false)
    private Integer num_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Both timestamps are set on insert because both columns are non-null; after that,
        // onUpdatePost moves update_time_ forward on each update.
        setCreate_time_(new Datetime());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getService_() {
        return service_;
    }

    public void setService_(String service_) {
        this.service_ = service_;
    }

    public String getFunction_() {
        return function_;
    }

    public void setFunction_(String function_) {
        this.function_ = function_;
    }

    public Datetime getDate_() {
        return date_;
    }

    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }

    public Integer getNum_() {
        return num_;
    }

    // The count is replaced, not added to; a row holding 4 that is saved after setNum_(5) stores
    // 5.
    public void setNum_(Integer num_) {
        this.num_ = num_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

}
