/*
 * Maps one row of the terminal_soft_config table: a single parameter, held as a key and a string
 * value, that belongs to a software code, a version number, a config file and a group within that
 * file. A row is identified by the five fields soft_code_, version_code_, file_, group_ and key_,
 * both in the entity key and in a unique index. The insert and update hooks stamp the audit
 * columns with the handle's user code and the current time before the base class handling runs.
 * ConfigFileEnum lists the accepted file_ names.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and uk_version_key list the same five fields, so lookups by key and database
 * uniqueness agree. name_ is not part of either, so two parameters may share a name but never a
 * key within one file, group and version.
 */
@Component
@Entity
@EntityKey(fields = { "soft_code_", "version_code_", "file_", "group_", "key_" })
@Table(name = TerminalSoftConfigEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_version_key", columnList = "soft_code_,version_code_,file_,group_,key_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("终端软件版本配置")
public class TerminalSoftConfigEntity extends CustomEntity {
    // Referenced by @Table, so the table name is defined only here.
    public static final String TABLE = "terminal_soft_config";
    // Generated row id. Only this column backs the PRIMARY index, while the business identity is
    // the five-field key.
    @Id
    @GeneratedValue
    @Column(name = "", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "软件代码", length = 10, nullable = false)
    private String soft_code_;
    // Held as an Integer, so versions compare numerically: 12 sorts after 9, which would not hold
    // for the strings "12" and "9".
    @Column(name = "软件版本", length = 30, nullable = false)
    private Integer version_code_;
    @Column(name = "配置文件", length = 30, nullable = false)
    private String file_;
    @Column(name = "参数分组", length = 30, nullable = false)
    private String group_;
    @Column(name = "参数名", length = 30, nullable = false)
    private String name_;
    // This is the last part of the key. The same key may appear in another group, file or version,
    // for example once in group A and once in group B, without a clash.
    @Column(name = "参数键", length = 30, nullable = false)
    private String key_;
    // The value is always stored as a string of up to 100 characters, whatever the parameter
    // means. Callers parse it themselves.
    @Column(name = "参数值", length = 100, nullable = false)
    private String value_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Carries the JPA @Version marker, the standard annotation for an optimistic-lock counter on
    // this row.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    // The constant names are the literal strings used for file_, so renaming a constant changes
    // which rows it matches.
    public static enum ConfigFileEnum {
        config, install, uninstall;

        /**
         * Builds a new LinkedHashMap on every call, so entries keep declaration order: config,
         * install, uninstall. Each name maps to itself, for example "install" to "install", which
         * suits a code-to-label option list.
         */
        public static Map<String, String> items() {
            Map<String, String> items = new LinkedHashMap<>();
            for (ConfigFileEnum item : ConfigFileEnum.values())
                items.put(item.name(), item.name());
            return items;
        }
    }

    // Fills the creator and updater with the same user code before super runs, so the base logic
    // sees a complete row. Each timestamp comes from its own new Datetime(), so create_time_ and
    // update_time_ can differ by the time between the two calls.
    @Override
    public void onInsertPost(IHandle handle) {
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    // Refreshes only the updater and update time. create_user_ and create_time_ keep their
    // inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        super.onUpdatePost(handle);
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getSoft_code_() {
        return soft_code_;
    }

    public void setSoft_code_(String soft_code_) {
        this.soft_code_ = soft_code_;
    }

    public Integer getVersion_code_() {
        return version_code_;
    }

    public void setVersion_code_(Integer version_code_) {
        this.version_code_ = version_code_;
    }

    public String getFile_() {
        return file_;
    }

    public void setFile_(String file_) {
        this.file_ = file_;
    }

    public String getGroup_() {
        return group_;
    }

    public void setGroup_(String group_) {
        this.group_ = group_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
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
