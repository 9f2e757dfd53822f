/*
 * Holds approval scheme rows for a corporation, a tb_ value and a scheme name, each row naming a
 * class id in clazz_ and a function config string. Creation and update stamps and the corp code
 * are never taken from the caller: the insert hook sets corp_no_ from the handle, stamps creation
 * and update user and time, and turns a null config_ into an empty string. The update hook
 * refreshes only the update user and time. version_ is a non-null @Version column.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Approval scheme entry. The entity key is corp, tb and scheme, but the unique index also includes
 * clazz_, so one scheme may hold several class rows that share that key; the rows are not cached.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_", "scheme_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = WorkflowSchemeEntity.Table, indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "uk_corp_tb_scheme_clazz", unique = true, columnList = "corp_no_,tb_,scheme_,clazz_"), })
@SqlServer(type = SqlServerType.Mysql)
@Description("签核方案管理表")
public class WorkflowSchemeEntity extends CustomEntity {
    public static final String Table = "wf_scheme";
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套代码", length = 30, nullable = false)
    private String corp_no_;
    @Column(name = "单别", length = 10, nullable = false)
    private String tb_;
    // Not part of the entity key or the unique index; it defaults to 0 when no value is supplied.
    @Column(name = "序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer it_;
    @Column(name = "签核方案", length = 30, nullable = false)
    private String scheme_;
    // This is the column that makes uk_corp_tb_scheme_clazz unique beyond the entity key, so under
    // one corp, tb_ and scheme_ each clazz_ value can appear only once.
    @Column(name = "ClassId", length = 30, nullable = false)
    private String clazz_;
    // The column is not nullable, so on insert a null value is replaced by an empty string; on
    // update nothing fills it.
    @Column(name = "函数配置", length = 100, nullable = false)
    private String config_;
    @Column(name = "更新人员", length = 11, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 11, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Optimistic-lock version; unlike the one in VineOptionsEntity, it is declared not nullable.
    @Version
    @Column(name = "当前版本", length = 11, nullable = false)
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

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getScheme_() {
        return scheme_;
    }

    public void setScheme_(String scheme_) {
        this.scheme_ = scheme_;
    }

    public String getClazz_() {
        return clazz_;
    }

    public void setClazz_(String clazz_) {
        this.clazz_ = clazz_;
    }

    public String getConfig_() {
        return config_;
    }

    public void setConfig_(String config_) {
        this.config_ = config_;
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

    // The base hook runs first, and the stamps follow, each with its own new Datetime(). config_
    // is written directly to the field without the setter, and only when it is null.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        if (this.config_ == null) {
            this.config_ = "";
        }
    }

    // Only update_time_ and update_user_ change; corp_no_, the creation stamps and config_ keep
    // the values they already had.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}
