/*
 * Persists each company's list of reviewers for issue applications as a Redis-cached entity keyed
 * by company and reviewer. The insert and update hooks take the company, the acting user and the
 * times from the handle, so callers fill only the reviewer, the remark and the default flag. On
 * insert, the ordering value is also computed by a query on the same table. Changes are reported
 * through a history logger of the task-management type.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

/**
 * The unique index on corp_no_ and review_user_ matches the entity key, so a reviewer can appear
 * only once per company, and lookups by that pair can use the Redis cache.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "corp_no_", "review_user_" }, cache = CacheLevelEnum.Redis)
@Table(name = IssueApplyFlowEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,review_user_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("需求审核人员设置表")
public class IssueApplyFlowEntity extends CustomEntity {

    public static final String TABLE = "s_issue_apply_flow";

    // Other code turns a stored integer into one of these constants by its position in values(),
    // so the order of the constants is part of the stored data and must not change.
    public enum IssueApplyTypeEnum {
        工单, // 0--> 工单
        需求, // 1--> 需求
        任务; // 2--> 任务
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "排序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer it_;

    // Marked @History so that changes to the reviewer can reach the logger returned by
    // getHistoryLogger.
    @Column(name = "审核人员", length = 10, nullable = false)
    @History
    private String review_user_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    @Column(name = "是否默认", length = 1)
    @Describe(def = "0")
    private boolean default_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_date_;

    // The company always comes from the handle, and any it_ the caller set is replaced by a
    // freshly computed value.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_date_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
        // getIt runs a query, so this hook needs a handle with a working database connection.
        setIt_(getIt(handle));
    }

    // 取本公司排序 it_ 的最大值加一
    private int getIt(IHandle handle) {
        // Only rows of the handle's company count: if the company's rows have it_ values 1, 2 and
        // 5, the new row gets 6, and gaps left by removed rows are never filled.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select max(it_) as max from %s", IssueApplyFlowEntity.TABLE);
        ds.add("where corp_no_='%s'", handle.getCorpNo());
        ds.open();
        return ds.getInt("max") + 1;
    }

    // Refreshes only the update stamps; the company, the creator and the creation time keep the
    // values set on insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
    }

    // Builds a new logger on each call, using the same task-management history type as the
    // status-permission entity.
    public HistoryLoggerImpl getHistoryLogger() {
        return new SystemHistoryLog(HistoryType.任务管理);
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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getReview_user_() {
        return review_user_;
    }

    public void setReview_user_(String review_user_) {
        this.review_user_ = review_user_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public boolean isDefault_() {
        return default_;
    }

    public void setDefault_(boolean default_) {
        this.default_ = default_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

}
