/*
 * Maps the s_service table of service definitions. Each row is keyed by its unique service_ code
 * and cached in Redis. A row links a service code to a permission code, a virtual flag and a usage
 * state. The insert and update hooks fill the create and update audit columns from the handle, so
 * callers need not set them.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;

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
 * 表名：服务信息
 */
@Component
@Entity
@EntityKey(fields = {"service_"}, cache = CacheLevelEnum.Redis)
@Table(name = ServiceEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_service", columnList = "service_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("服务信息")
public class ServiceEntity extends CustomEntity {

    // Constant used for the @Table name, so other code can refer to the table without repeating
    // the string.
    public static final String TABLE = "s_service";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    // Entity key, backed by the unique index uk_service; no two rows can share a code.
    @Column(name = "服务代码", length = 40, nullable = false)
    private String service_;

    // The only column declared nullable, so a service may have no description.
    @Column(name = "服务描述", length = 50, nullable = true)
    private String desc_;

    @Column(name = "权限代码", length = 30, nullable = false)
    private String proc_code_;

    // Primitive boolean, so a new instance starts as false and the field can never be null, unlike
    // the wrapper-typed fields.
    @Column(name = "是否为虚拟服务", length = 1, nullable = false)
    private boolean visual_;

    // Stored as a UsedEnum value in a column of length 4; no default is assigned in this class.
    @Column(name = "使用状态", length = 4, nullable = false)
    private UsedEnum used_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    // Annotated @Version, so it acts as the optimistic-lock counter checked on updates.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Calls the base hook first, then stamps the create and update time and user. Each new
    // Datetime() is separate, so the two times may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Only the update pair changes here; the original create stamps are kept.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getService_() {
        return service_;
    }

    public void setService_(String service_) {
        this.service_ = service_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
    }

    public boolean isVisual_() {
        return visual_;
    }

    public void setVisual_(boolean visual_) {
        this.visual_ = visual_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
