/*
 * Maps a company-scoped FAQ entry to a MySQL table: a question, its answer and a hit count, with
 * audit fields and a @Version counter. The entity key is company number plus question text, while
 * the only declared index is the unique UID_ primary key. The insert hook stamps creator, updater
 * and both timestamps, and sets the hit count to zero. The update hook refreshes only the updater
 * and update time.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * 常见问题
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "question_"}, corpNo = true)
@Table(name = FaqEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
public class FaqEntity extends CustomEntity {

    public static final String TABLE = "t_faq_info";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // question_ is an unbounded text column yet part of the entity key, so two entries in one
    // company with identical question text share a key.
    @Column(name = "问题", nullable = false, columnDefinition = "text")
    private String question_;
    @Column(name = "答案", nullable = false, columnDefinition = "text")
    private String answer_;
    // hit_ starts at 0 on insert; nothing in this class raises it.
    @Column(name = "点击次数", length = 20, nullable = false)
    private Long hit_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // version_ carries the standard JPA @Version marker for an optimistic-lock counter.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // now is read once, so create_time_ and update_time_ hold the same instant on insert; two
        // separate new Datetime() calls could differ.
        Datetime now = new Datetime();
        super.onInsertPost(handle);
        // Creator and updater both come from the handle's user code, replacing any caller values.
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(now);
        this.setUpdate_time_(now);
        this.setUpdate_user_(handle.getUserCode());
        // The hit count is reset whatever the caller set: a row saved with hit_ 25 is stored with
        // 0.
        this.setHit_(0L);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Creation fields and hit_ are untouched here, so an edit keeps the original creator,
        // creation time and hit count.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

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

    public Long getHit_() {
        return hit_;
    }

    public void setHit_(Long hit_) {
        this.hit_ = hit_;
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
