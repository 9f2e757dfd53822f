/*
 * Maps rows of t_message_quick_reply, holding quick-reply text for a user within a company.
 * Lookups go through the entity key of corp_no_ plus user_code_ with corpNo true, so the company
 * number is part of every key, and records are cached in Redis. The CORPNO_USERCODE index covers
 * the same pair but is not unique; only the generated uid_ has a unique index. No insert or update
 * hooks are overridden, so every field except uid_ is filled by the caller.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "user_code_", }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = MessageQuickReplyEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "uid_", unique = true), //
        @Index(name = "CORPNO_USERCODE", columnList = "corp_no_,user_code_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("快速回复表")
public class MessageQuickReplyEntity extends CustomEntity {
    public static final String TABLE = "t_message_quick_reply";
    // Long id generated on insert, backed by the PRIMARY index rather than by the business key.
    @Id
    @GeneratedValue
    @Column(name = "自增UID", nullable = false, length = 19)
    private Long uid_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "被备注的用户ID", nullable = false, length = 10)
    private String user_code_;
    // The only nullable column, at most 255 characters.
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
