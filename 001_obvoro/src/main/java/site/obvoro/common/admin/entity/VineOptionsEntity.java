/*
 * Maps one corporation's setting row, identified by CorpNo_ plus Code_, to a MySQL table whose
 * entity key is cached in Redis as a small table. The insert and update hooks first run the base
 * class hook and then stamp the row with a fresh GUID update key, the handle's user code and the
 * current time. Fields tagged @History are recorded through the logger that getHistoryLogger
 * builds, with CorpNo_ and Code_ marked as master.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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

import site.obvoro.common.my.entity.EntityHistoryLog;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;

/**
 * The entity key fields are the same columns as the unique CorpNo_ index, so a key lookup matches
 * at most one row per corporation and code.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = VineOptionsEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统参数设置档")
public class VineOptionsEntity extends CustomEntity {
    public static final String TABLE = "vineoptions";

    // Generated database id; the unique PRIMARY index is on this column, while lookups by key go
    // through CorpNo_ and Code_.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编码", length = 10, nullable = false)
    @History(master = true)
    private String CorpNo_;
    @Column(name = "参数代码", length = 30, nullable = false)
    @History(master = true)
    private String Code_;
    @Column(name = "参数名称", length = 80, nullable = false)
    @History
    private String Name_;
    // Not nullable, with a declared default of a single space rather than null.
    @Column(name = "参数数值", length = 500, nullable = false)
    @Describe(def = " ")
    @History
    private String Value_;
    @Column(name = "参数附属值", length = 100, nullable = true)
    private String AttachedValue_;
    // Both hooks replace this with a new GUID, so it changes on every insert and every update even
    // when no other field changed.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // Optimistic-lock version; unlike the key columns it may be null.
    @Column(name = "版本号", length = 11, nullable = true)
    @Version
    private Integer version_;
    @Column(name = "更新人", length = 10, nullable = true)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime UpdateTime_;

    // The base hook runs first, and then UpdateKey_, UpdateUser_ and UpdateTime_ are overwritten,
    // so any values the caller put in those three fields are lost.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setUpdateKey_(Utils.newGuid());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateTime_(new Datetime());
    }

    // Same stamping as on insert; the key fields and UID_ are left as they are.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateKey_(Utils.newGuid());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateTime_(new Datetime());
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

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String Code_) {
        this.Code_ = Code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String Name_) {
        this.Name_ = Name_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String Value_) {
        this.Value_ = Value_;
    }

    public String getAttachedValue_() {
        return AttachedValue_;
    }

    public void setAttachedValue_(String AttachedValue_) {
        this.AttachedValue_ = AttachedValue_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public Datetime getUpdateTime_() {
        return UpdateTime_;
    }

    public void setUpdateTime_(Datetime UpdateTime_) {
        this.UpdateTime_ = UpdateTime_;
    }

    // A new EntityHistoryLog is built on each call, with the system log type and the Forever
    // level.
    public HistoryLoggerImpl getHistoryLogger() {
        return new EntityHistoryLog(HistoryType.系统日志, HistoryLevel.Forever);
    }
}
