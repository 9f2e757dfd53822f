/*
 * Maps the MySQL table of group membership, with one row per user in a group. The framework key
 * and the unique index uni_gid_user_code_ both use gid_ plus user_code_. Adding the same user to
 * the same group twice is therefore rejected by the database instead of creating a second row.
 * corpNo = false keeps lookups independent of company. No hook sets create_time_, so the inserting
 * code must fill it.
 */
package site.obvoro.admin.message.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(
        fields = {"gid_", "user_code_"},
        corpNo = false
)
@Table(name = MessageGroupMemberEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uni_gid_user_code_", columnList = "gid_,user_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
public class MessageGroupMemberEntity extends CustomEntity {
    public final static String TABLE = "message_group_member";
    @Id
    @Column(name = "自增主键", length = 11, nullable = false)
    @GeneratedValue
    private Integer UID_;
    @Column(name = "群聊ID", length = 20, nullable = false)
    private String gid_;
    // Ten characters, the same width as create_user_ in the group and history tables.
    @Column(name = "成员ID", length = 10, nullable = false)
    private String user_code_;
    // Declared non-null with no hook to fill it, so an insert that leaves it unset will not
    // satisfy the column definition.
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
