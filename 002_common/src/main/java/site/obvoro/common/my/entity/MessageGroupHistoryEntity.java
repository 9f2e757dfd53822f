/*
 * Stores each group-chat message as one row in a MySQL table: group id, short subject, full
 * content, send status, message class and sender. The entity key is the generated UID_ alone, with
 * corpNo false. gid_ and create_user_ have non-unique indexes for lookups by group or by sender.
 * There are no hooks, so every field, including status_ and create_time_, must be set by the
 * caller. The table has no version column.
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

import org.springframework.stereotype.Component;

/**
 * 群聊消息记录
 */
@Component
@Entity
@EntityKey(fields="UID_",corpNo = false)
@Table(name = MessageGroupHistoryEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_gid_", columnList = "gid_"),
        @Index(name = "ix_create_user_", columnList = "create_user_")
})
@SqlServer(type = SqlServerType.Mysql)
public class MessageGroupHistoryEntity extends CustomEntity {

    public static final String TABLE = "message_group_history";
    @Id
    @GeneratedValue
    @Column(name = "自增主键", length = 11, nullable = false)
    private Integer UID_;
    // gid_ is indexed but not unique: many history rows share one group id.
    @Column(name = "群聊ID", length = 20, nullable = false)
    private String gid_;
    // subject_ is capped at 80 characters, while content_ below is an unbounded text column
    // holding the full message.
    @Column(name = "消息摘要", length = 80, nullable = false)
    private String subject_;
    @Column(name = "消息内容", columnDefinition = "text", nullable = false)
    private String content_;
    // The column name lists 0 pending, 1 sending and 2 done, matching the Status constants in
    // order. So Status.待处理.ordinal() is 0 and Status.发送完成.ordinal() is 2.
    @Column(name = "发送状态,0为待处理,1为发送中,2为发送完成", length = 11, nullable = false)
    private Integer status_;
    // MVClass_ is free text of up to 30 characters, kept exactly as the caller supplies it.
    @Column(name = "消息类别", length = 30, nullable = false)
    private String MVClass_;
    // create_user_ is indexed so a sender's messages can be found without scanning by group.
    @Column(name = "发送人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // The three states, in the same order as the numbers in the status_ column name.
    public enum Status {
        待处理,
        发送中,
        发送完成;
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getGid_() {
        return gid_;
    }

    public void setGid_(String gid_) {
        this.gid_ = gid_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getMVClass_() {
        return MVClass_;
    }

    public void setMVClass_(String MVClass_) {
        this.MVClass_ = MVClass_;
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
}
