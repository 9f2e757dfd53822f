/*
 * Maps one group chat's header row to a MySQL table: its group id, display name, company, creator
 * and timestamps. Rows are keyed by gid_ alone with corpNo false, so the key carries no company
 * number. The unique index ix_gid allows only one row per group id. The class has no insert or
 * update hooks, and every column is declared not null. So corp_no_, create_user_, both timestamps
 * and version_ must all hold values before saving.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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

import org.springframework.stereotype.Component;

/**
 * 消息组：群聊信息
 */
@Component
@Entity
@EntityKey(fields="gid_",corpNo = false)
@Table(name = MessageGroupEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_gid", columnList = "gid_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
public class MessageGroupEntity extends CustomEntity {

    public static final String TABLE = "message_group";
    @Id
    @GeneratedValue
    @Column(name = "自增主键", length = 11, nullable = false)
    private Integer UID_;
    // corp_no_ is stored but is not part of the entity key.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // gid_ is up to 20 characters, the same width as MessageGroupHistoryEntity's gid_ column.
    @Column(name = "群聊ID", length = 20, nullable = false)
    private String gid_;
    // name_ is limited to 30 characters and, unlike gid_, has no uniqueness rule, so two groups
    // may share a name.
    @Column(name = "群聊名称", length = 30, nullable = false)
    private String name_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // update_time_ is not refreshed automatically; whoever changes the row must set it.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // version_ carries the standard JPA @Version marker for an optimistic-lock counter.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    public String getGid_() {
        return gid_;
    }

    public void setGid_(String gid_) {
        this.gid_ = gid_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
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
