/*
 * Maps the user_terminal_config MySQL table, where each row is one parameter value for a given
 * owner user, terminal, software code, software version, file, group and key. The class
 * annotations tie those seven columns together as both the entity key and a unique index, so a row
 * is addressed by that full combination. The fields are columns reached only through plain getters
 * and setters. The two overridden hooks stamp create and update audit data from the handle's user
 * code before handing control to the base class.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "owner_user_", "terminal_id_", "soft_code_", "version_code_", "file_", "group_", "key_" })
@Table(name = "user_terminal_config", indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "uk_user_version_key", columnList = "owner_user_,terminal_id_,soft_code_,version_code_,file_,group_,key_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户软件版本配置")
public class UserTerminalConfigEntity extends CustomEntity {

    // Must match the @Table name above.
    public static final String TABLE = "user_terminal_config";

    @Column(name = "", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;

    @Column(name = "帐套代码", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "主控用户", length = 10, nullable = false)
    private String owner_user_;

    @Column(name = "终端id", length = 32, nullable = false)
    private String terminal_id_;

    @Column(name = "软件代码", length = 10, nullable = false)
    private String soft_code_;

    // This field is a column in the seven-field key and is typed Integer. It has no link to
    // version_, which is the @Version row counter further down.
    @Column(name = "软件版本", length = 30, nullable = false)
    private Integer version_code_;

    @Column(name = "配置文件", length = 30, nullable = false)
    private String file_;

    @Column(name = "参数分组", length = 30, nullable = false)
    private String group_;

    // name_ is a plain column. Lookups go by key_ as one of the key fields, so two rows in
    // different groups or files can carry the same name_.
    @Column(name = "参数名", length = 30, nullable = false)
    private String name_;

    @Column(name = "参数键", length = 30, nullable = false)
    private String key_;

    @Column(name = "参数值", length = 100, nullable = false)
    private String value_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建日期", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // JPA optimistic-lock counter (@Version), declared after the audit columns but independent of
    // them.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The audit fields are set before super.onInsertPost, so the base hook already sees them
    // filled. This is the reverse order from UserMenusRefusalEntity. Create and update both take
    // the same user code but separate Datetime instances.
    @Override
    public void onInsertPost(IHandle handle) {
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    // Only update_user_ and update_time_ are restamped, then the base hook runs. The create pair
    // is left as stored.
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

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getOwner_user_() {
        return owner_user_;
    }

    public void setOwner_user_(String owner_user_) {
        this.owner_user_ = owner_user_;
    }

    public String getTerminal_id_() {
        return terminal_id_;
    }

    public void setTerminal_id_(String terminal_id_) {
        this.terminal_id_ = terminal_id_;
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
