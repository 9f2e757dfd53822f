/*
 * Maps one row of message_group_member, recording that a user code belongs to a group id and when
 * it was added. The entity key is gid_ plus user_code_ with corpNo false, so a record is found by
 * group and member alone, with no company number. The uni_gid_user_code_ index is unique on that
 * same pair, so the database rejects a second row for a member already in the group.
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

@Component
@Entity
@EntityKey(fields = { "gid_", "user_code_" }, corpNo = false)
@Table(name = MessageGroupMemberEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uni_gid_user_code_", columnList = "gid_,user_code_", unique = true) // 禁止同一个群聊内有相同成员
})
@SqlServer(type = SqlServerType.Mysql)
public class MessageGroupMemberEntity extends CustomEntity {
    public static final String TABLE = "message_group_member";
    // Generated on insert and backed by the PRIMARY unique index, while lookups go through the
    // gid_ and user_code_ pair.
    @Id
    @GeneratedValue
    @Column(name = "自增主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "群聊ID", nullable = false, length = 20)
    private String gid_;
    @Column(name = "成员ID", nullable = false, length = 10)
    private String user_code_;
    // Not nullable, and this class overrides no insert hook to stamp it, so the caller supplies
    // the time before saving.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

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

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }
}
