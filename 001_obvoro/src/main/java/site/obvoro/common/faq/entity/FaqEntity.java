/*
 * Maps one MySQL row of the t_faq_info table: a question and its answer kept per company, with a
 * hit counter, audit columns and a version number. Callers fill the question, answer and company
 * fields. The onInsertPost and onUpdatePost hooks then stamp the user and time fields from the
 * handle. The insert hook also starts the counter at zero, so none of those fields need to be
 * supplied by callers.
 */
package site.obvoro.common.faq.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "question_"}, corpNo = true)
@Table(name = FaqEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class FaqEntity extends CustomEntity {
    // Referenced by @Table, so code that needs the physical table name can use this constant
    // instead of repeating the literal.
    public static final String TABLE = "t_faq_info";

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // 问题
    @Column(name = "问题", nullable = false, columnDefinition = "text")
    private String question_;

    // 答案
    @Column(name = "答案", nullable = false, columnDefinition = "text")
    private String answer_;

    // 点击次数
    @Column(name = "点击次数", length = 20, nullable = false)
    private Long hit_;

    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    // 更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // 版本号
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The hook runs super first and only then assigns the audit fields, so these assignments win
    // over anything the caller placed in them. One Datetime is taken before the calls, so
    // create_time_ and update_time_ of a new row hold the same value.
    @Override
    public void onInsertPost(IHandle handle) {
        var now = new Datetime();
        super.onInsertPost(handle);
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(now);
        this.setUpdate_time_(now);
        this.setUpdate_user_(handle.getUserCode());
        this.setHit_(0L);
    }

    // Only the update user and time are refreshed; create_user_, create_time_ and hit_ keep
    // whatever the row already holds.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // The getters and setters below read and write the fields directly, with no checks or
    // conversion.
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
