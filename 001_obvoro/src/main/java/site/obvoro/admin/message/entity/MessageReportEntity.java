/*
 * Maps the MySQL table of message reports, keyed per company by report_no_ with caching disabled,
 * so every read goes to the table. The insert hook fills the reason, time, report number and
 * status. The inserting code still supplies corp_no_, the reported msg_id_ and create_user_, none
 * of which is set here. detail_ and msg_id_ are nullable; the other columns are declared non-null.
 */
package site.obvoro.admin.message.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
@EntityKey(fields = {"corp_no_", "report_no_"}, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = MessageReportEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("消息举报实体")
public class MessageReportEntity extends CustomEntity {
    public final static String TABLE = "s_message_report";
    // length 11 fits -2147483648, the widest Integer written with its sign.
    @Id
    @Column(name = "自增UID", length = 11, nullable = false)
    @GeneratedValue
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "举报编号", length = 10, nullable = false)
    private String report_no_;
    // A nullable string of up to 255 characters, unlike the Integer msg_id_ column of the bind
    // table, so IDs passed between the two need converting.
    @Column(name = "举报消息ID", length = 255)
    private String msg_id_;
    @Column(name = "举报理由", length = 255, nullable = false)
    private String desc_;
    // Set to 0 by the insert hook; other values are left to the code that handles a report.
    @Column(name = "处理状态", length = 11, nullable = false)
    private Integer status_;
    // Nullable, so a report can be stored with no handling detail and filled in later by an
    // update.
    @Column(name = "处理详情", length = 255)
    private String detail_;
    // Not filled by the insert hook, unlike create_time_, so the inserting code must set the
    // reporter.
    @Column(name = "举报人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "举报时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // The parent hook runs first. desc_ is then overwritten with a fixed reason text, so any
    // reason a caller set before insert is replaced. The same holds for create_time_, report_no_
    // and status_.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setDesc_("消息内容引起不适");
        this.setCreate_time_(new Datetime());
        // The report number is a 10-digit random string, matching the declared length of
        // report_no_.
        this.setReport_no_(Utils.getNumRandom(10));
        // Every new report starts at status 0, whatever value was set on it before insert.
        this.setStatus_(0);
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
