/*
 * JPA-annotated MySQL entity that records a user's useful/not-useful verdict on one answer to one
 * question, stored in s_answer_comments. Rows are keyed by a generated integer UID_, and an index
 * on corp, question and answer supports looking up verdicts for a given question and answer within
 * a company. onInsertPost stamps corp, creator and creation time from the session handle, so
 * callers only fill question, answer, upvote and, optionally, remark.
 */
package site.obvoro.admin.openai.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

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
@EntityKey(fields = "UID_")
@Table(name = AnswerCommentsEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_questionId_answerId", columnList = "`corp_no_`,`question_id_`, `answer_id_`")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("答案评论记录")
public class AnswerCommentsEntity extends CustomEntity {
    public static final String TABLE = "s_answer_comments";
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "问题ID", length = 50, nullable = false)
    private String question_id_;
    @Column(name = "答案ID", length = 50, nullable = false)
    private String answer_id_;
    // Holds the useful/not-useful verdict in a one-character, non-null column.
    @Column(name = "有用/没用", length = 1, nullable = false)
    private Boolean upvote;
    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // super.onInsertPost runs first. Corp, creator and time are then overwritten from the handle
    // unconditionally, so any values the caller set for these three fields are replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uid_) {
        UID_ = uid_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getQuestion_id_() {
        return question_id_;
    }

    public void setQuestion_id_(String question_id_) {
        this.question_id_ = question_id_;
    }

    public String getAnswer_id_() {
        return answer_id_;
    }

    public void setAnswer_id_(String answer_id_) {
        this.answer_id_ = answer_id_;
    }

    public boolean isUpvote() {
        return upvote;
    }

    public void setUpvote(boolean upvote) {
        this.upvote = upvote;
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

    // Remark is the only nullable column, so it is exposed as Optional, and a null remark gives
    // Optional.empty().
    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }
}
