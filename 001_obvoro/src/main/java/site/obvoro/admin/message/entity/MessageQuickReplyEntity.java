/*
 * Maps the MySQL table of quick-reply text kept per company and user, cached in Redis under the
 * key corp_no_ plus user_code_. The CORPNO_USERCODE index on those same columns is not unique. The
 * framework key treats the pair as naming one row, but the database itself does not stop a second
 * row for the same pair.
 */
package site.obvoro.admin.message.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "user_code_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = MessageQuickReplyEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "uid_", unique = true),
        @Index(name = "CORPNO_USERCODE", columnList = "corp_no_,user_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("快速回复表")
public class MessageQuickReplyEntity extends CustomEntity {
    public final static String TABLE = "t_message_quick_reply";

    // length 19 matches the 19 digits of Long.MAX_VALUE.
    @Id
    @GeneratedValue
    @Column(name = "自增UID", length = 19, nullable = false)
    private Long uid_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "被备注的用户ID", length = 10, nullable = false)
    private String user_code_;
    // The only column not declared non-null, so a row may exist with no reply text. When present,
    // the text is at most 255 characters.
    @Column(name = "快速回复内容", length = 255)
    private String reply_content_;

    public Long getUid_() {
        return uid_;
    }

    public void setUid_(Long uid_) {
        this.uid_ = uid_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getReply_content_() {
        return reply_content_;
    }

    public void setReply_content_(String reply_content_) {
        this.reply_content_ = reply_content_;
    }
}
