/*
 * Maps one row of the scmbankconfig table, which stores a company's configuration for a bank as a
 * class name plus free-text content. Rows are keyed by company number and bank name, and a unique
 * index enforces the same pair. The insert and update hooks stamp the company and audit fields
 * from the caller's handle, so callers supply only the name, config class and content.
 */
package site.obvoro.common.finance.entity;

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

/**
 * The entity key and the unique index uk_corp_code agree on company plus name, so each company
 * holds at most one configuration row per bank name.
 */
@Entity
@EntityKey(fields = { "CorpNo_", "Name_" }, corpNo = true)
@Table(name = BankConfigInfoEntity.TABLE,
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
                @Index(name = "uk_corp_code", columnList = "CorpNo_,Name_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class BankConfigInfoEntity extends CustomEntity {
    public static final String TABLE = "scmbankconfig";

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "银行名称", nullable = false, length = 30)
    private String Name_;
    @Column(name = "配置类名", nullable = false, length = 50)
    private String ConfigClass_;
    // This is declared as a text column rather than with a fixed length like the other strings, so
    // large configuration bodies fit here.
    @Column(name = "配置内容", nullable = false, columnDefinition = "text")
    private String ConfigContent_;
    @Column(name = "创建用户", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新用户", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // Defaults to 0 through the Describe annotation and carries the JPA version marker, so a new
    // row starts its version count at zero.
    @Column(name = "版本号", nullable = false, length = 11)
    @Describe(def = "0")
    @Version
    private Integer version_;

    // A single now value feeds both timestamps, so a newly inserted row has identical create and
    // update times. The company number comes from the handle and overrides any value set earlier.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        Datetime now = new Datetime();
        setCorpNo_(handle.getCorpNo());
        setCreate_time_(now);
        setUpdate_time_(now);
        setCreate_user_(handle.getUserCode());
        setUpdate_user_(handle.getUserCode());
    }

    // Only the update pair changes on save. The creation fields and the company number stay as
    // inserted.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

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

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getConfigClass_() {
        return ConfigClass_;
    }

    public void setConfigClass_(String configClass_) {
        ConfigClass_ = configClass_;
    }

    public String getConfigContent_() {
        return ConfigContent_;
    }

    public void setConfigContent_(String configContent_) {
        ConfigContent_ = configContent_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
