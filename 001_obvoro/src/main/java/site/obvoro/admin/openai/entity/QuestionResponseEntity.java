/*
 * Stores one AI question-and-answer record per row in a MySQL table. Each record is scoped to a
 * corp account and a user, and carries an AI code, the question text, the answer, an audio-output
 * flag and a status. The insert and update hooks stamp the corp and audit fields from the calling
 * handle, so callers fill in only the content fields. A version column marked @Version is the row
 * version for optimistic locking. Accessors are plain field access, except that the question id is
 * returned as an Optional.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Rows are keyed by the generated UID_. The composite index serves lookups of one user's question
 * inside one corp account, and the second index serves filtering by status.
 */
@Component
@Entity
@EntityKey(fields = { "UID_" })
@Table(name = QuestionResponseEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_user_question", columnList = "`corp_no_`, `user_code_`, `question_`"),
        @Index(name = "ix_status", columnList = "`status_`") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "问题响应记录表")
public class QuestionResponseEntity extends CustomEntity {
    // Single source of the table name, reused by the @Table annotation above.
    public static final String TABLE = "s_question_response";
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // 帐套
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    // 用户代码
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    // AI代码
    @Column(name = "AI代码", length = 10, nullable = false)
    private String ai_code_;

    // 问题ID
    @Column(name = "问题ID")
    private String question_id_;

    // 问题
    @Column(name = "问题", nullable = false)
    private String question_;

    // 答案
    @Column(name = "答案", nullable = false)
    private String answer_;

    // 是否输出音频
    @Column(name = "是否输出音频", length = 1, nullable = false)
    private boolean output_audio_;

    // 状态
    @Column(name = "状态", length = 10, nullable = false)
    private QuestionResponseStatusEnum status_;

    // 创建人
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    // 创建时间
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // 更新人
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    // 更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // 行版本号
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The states a record can hold in status_, which is a non-null column, so every saved record
    // needs one of these set.
    public static enum QuestionResponseStatusEnum {
        待确认, 编辑中, 已确认, 已发送
    }

    // Calls super first, then overwrites corp_no_ with the handle's corp, so any corp set by the
    // caller before saving is replaced. The hook does not fill user_code_, ai_code_, question_,
    // answer_ or status_, so the caller must set them before insert because their columns are
    // non-null.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        // Create and update stamps each take their own new Datetime, so on insert the two times
        // can differ slightly rather than being one shared value.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Only the update stamps are refreshed here. Corp and creator fields keep their inserted
    // values, so changing them needs an explicit setter call.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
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

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getAi_code_() {
        return ai_code_;
    }

    public void setAi_code_(String ai_code_) {
        this.ai_code_ = ai_code_;
    }

    // question_id_ is the only string column declared without nullable = false, so this getter
    // wraps it and callers must handle the empty case instead of receiving null.
    public Optional<String> getQuestion_id_() {
        return Optional.ofNullable(question_id_);
    }

    public void setQuestion_id_(String question_id_) {
        this.question_id_ = question_id_;
    }

    public String getQuestion_() {
        return question_;
    }

    public void setQuestion_(String question_) {
        this.question_ = question_;
    }

    public String getAnswer_() {
        return answer_;
    }

    public void setAnswer_(String answer_) {
        this.answer_ = answer_;
    }

    // The flag is a primitive boolean, so a record that never had it set is saved as false.
    public boolean isOutput_audio_() {
        return output_audio_;
    }

    public void setOutput_audio_(boolean output_audio_) {
        this.output_audio_ = output_audio_;
    }

    public QuestionResponseStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(QuestionResponseStatusEnum status_) {
        this.status_ = status_;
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

    // version_ is the @Version row version in the optimistic-locking check, so overwriting it
    // through the setter changes which stored version an update is compared against.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
