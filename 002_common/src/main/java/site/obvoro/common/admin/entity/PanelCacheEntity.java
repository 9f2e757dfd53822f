/*
 * Maps the t_panel_cache MySQL table, which stores one cached text value per company and key, with
 * an optional adjusted value and audit columns. The entity key is corp_no_ plus key_ with corpNo =
 * true, and the insert hook overwrites corp_no_ from the handle, so a row is filed under the
 * caller's company whatever was set before. The insert and update hooks stamp the user and time
 * columns, and main hands TABLE and this class to a MysqlEntityBuilder.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.security.CustomSession;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.io.IOException;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "key_" }, corpNo = true)
@Table(name = "t_panel_cache", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_key", columnList = "corp_no_,key_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("看板数据缓存表")
public class PanelCacheEntity extends CustomEntity {
    // Shared with main so the builder targets the same table named in the @Table annotation; keep
    // the two in step when renaming.
    public static final String TABLE = "t_panel_cache";
    // Surrogate generated key behind the unique PRIMARY index; lookups by business key go through
    // corp_no_ and key_, whose ix_corp_key index is not declared unique.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "key", length = 100, nullable = false)
    private String key_;
    // A non-null text column, so a row cannot be saved without an actual value even when an
    // adjusted value is present.
    @Column(name = "实际值", nullable = false, columnDefinition = "text")
    private String value_;
    @Column(name = "调整值", columnDefinition = "text")
    private String modify_value_;
    @Column(name = "缓存时间，如果调整值存在则不刷新缓存", nullable = false, columnDefinition = "datetime")
    private Datetime cache_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // The base hook runs first; then the company and both audit pairs are filled, replacing any
    // values the caller set for these five fields before insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        // Two separate Datetime instances are created here and below, so the create and update
        // times can differ by the moments between the calls.
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Only the update pair changes; the creator, the creation time and the company stay as
    // inserted.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }


    // Builds a handle on a fresh CustomSession and passes TABLE and this class to
    // MysqlEntityBuilder.createEntityClass, so it needs an environment in which that session can
    // reach the database.
    public static void main(String[] args) throws IOException {
        CustomSession session = new CustomSession();
        Handle handle = new Handle(session);
        MysqlEntityBuilder entity = new MysqlEntityBuilder(handle);
        entity.createEntityClass(TABLE, PanelCacheEntity.class);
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

    public String getKey_() {
        return key_;
    }

    public void setKey_(String key_) {
        this.key_ = key_;
    }

    public String getValue_() {
        return value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
    }

    public String getModify_value_() {
        return modify_value_;
    }

    public void setModify_value_(String modify_value_) {
        this.modify_value_ = modify_value_;
    }

    public Datetime getCache_time_() {
        return cache_time_;
    }

    public void setCache_time_(Datetime cache_time_) {
        this.cache_time_ = cache_time_;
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
}
