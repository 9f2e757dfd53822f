/*
 * Maps a row of s_issue_log, a text entry that records a change made to an issue, identified by
 * issue_no_ within an account. The caller supplies issue_no_ and content_, and the insert hook
 * fills in the account, the user and the time from the IHandle. There is no update hook, so
 * editing a saved row leaves the recorded user and time untouched.
 */
package site.obvoro.common.admin.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

//实体表
@Component
@Entity
@EntityKey(fields = { "corp_no_", "issue_no_" }, corpNo = true)
@Table(name = IssueLogEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_issue", columnList = "corp_no_,issue_no_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("任务操作日志表")
public class IssueLogEntity extends CustomEntity {

    // The ix_corp_issue index on corp_no_ and issue_no_ is not unique, so the table can hold many
    // log rows for the same issue.
    public static final String TABLE = "s_issue_log";

    /**
     * 主键ID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    /**
     * 公司别
     */
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    /**
     * 变更人
     */
    @Column(name = "变更人", length = 10, nullable = false)
    private String change_user_;

    /**
     * 变更时间
     */
    @Column(name = "变更时间", nullable = false, columnDefinition = "datetime")
    private Datetime change_time_;

    /**
     * 变更内容
     */
    @Column(name = "变更内容", nullable = false, columnDefinition = "text")
    private String content_;

    /**
     * 任务代码
     */
    @Column(name = "任务代码", length = 10, nullable = false)
    private String issue_no_;

    // Writes the fields directly after the superclass hook, overwriting any corp_no_, change_user_
    // or change_time_ the caller set. content_ and issue_no_ get no defaults here, though both
    // columns are declared not null.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.corp_no_ = handle.getCorpNo();
        this.change_user_ = handle.getUserCode();
        this.change_time_ = new Datetime();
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

    public String getChange_user_() {
        return change_user_;
    }

    public void setChange_user_(String change_user_) {
        this.change_user_ = change_user_;
    }

    public Datetime getChange_time_() {
        return change_time_;
    }

    public void setChange_time_(Datetime change_time_) {
        this.change_time_ = change_time_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getIssue_no_() {
        return issue_no_;
    }

    public void setIssue_no_(String issue_no_) {
        this.issue_no_ = issue_no_;
    }

}
