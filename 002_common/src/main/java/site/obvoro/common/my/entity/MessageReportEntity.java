/*
 * Maps rows of s_message_report, one per report raised against a message. Records are keyed by
 * company plus report_no_, with entity caching disabled, and only UID_ has an index. onInsertPost
 * overwrites the reason, time, report number and status with fixed starting values, so whatever a
 * caller set in those fields before the hook runs is replaced. corp_no_, msg_id_ and create_user_
 * are not touched by the hook and come from the caller.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 消息不当举报实体
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "report_no_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = MessageReportEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("消息举报实体")
public class MessageReportEntity extends CustomEntity {
    public static final String TABLE = "s_message_report";
    @Id
    @GeneratedValue
    @Column(name = "自增UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "举报编号", nullable = false, length = 10)
    private String report_no_;
    // Nullable and the only link to the reported message; the insert hook leaves it as the caller
    // set it.
    @Column(name = "举报消息ID", length = 255)
    private String msg_id_;
    @Column(name = "举报理由", nullable = false, length = 255)
    private String desc_;
    // Starts at 0 for every new record through the insert hook.
    @Column(name = "处理状态", nullable = false, length = 11)
    private Integer status_;
    // Nullable and never written by this class, so it stays null after insert.
    @Column(name = "处理详情", length = 255)
    private String detail_;
    @Column(name = "举报人", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "举报时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Calls the parent hook first, then stamps the defaults in turn: a fixed reason text passed
    // through Lang.as, the current time, a report number from Utils.getNumRandom(10), and status
    // 0.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The reason is always reset to this text, so a reason supplied by the caller does not
        // survive the hook.
        setDesc_(Lang.as("消息内容引起不适"));
        setCreate_time_(new Datetime());
        // Each insert draws a new random report number, and report_no_ is half of the entity key
        // with corp_no_.
        setReport_no_(Utils.getNumRandom(10));
        setStatus_(0);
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

    public String getReport_no_() {
        return report_no_;
    }

    public void setReport_no_(String report_no_) {
        this.report_no_ = report_no_;
    }

    public String getMsg_id_() {
        return msg_id_;
    }

    public void setMsg_id_(String msg_id_) {
        this.msg_id_ = msg_id_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getDetail_() {
        return detail_;
    }

    public void setDetail_(String detail_) {
        this.detail_ = detail_;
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
}
