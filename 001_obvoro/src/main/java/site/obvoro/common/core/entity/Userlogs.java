/*
 * Maps an entry of the userlogs table: the company, level, type and text of a logged user action,
 * plus who created it and when. Setters return the entity itself, so a log entry can be built in
 * one chained expression. The insert hook fills the creator and time from the handle. No field is
 * marked @Id, so this class declares no key of its own.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@Table(name = "userlogs")
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "用户操作日志档")
@Component
public class Userlogs extends CustomEntity {

    public static final String Table = "userlogs";

    @Column(name = "企业编号", length = 11, nullable = false)
    private String corp_no_;

    @Column(name = "日志等级", length = 11, nullable = false)
    private Integer level_;

    /**
     * Per the column name, type 0 denotes a system log; no other values are defined here.
     */
    @Column(name = "日志类型 0:系统日志", length = 4, nullable = false)
    private Integer type_;

    @Column(name = "日志内容", length = 80, nullable = false)
    private String log_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    /**
     * The column definition names CURRENT_TIMESTAMP, but the insert hook also assigns the time
     * explicitly.
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "CURRENT_TIMESTAMP")
    private Datetime create_time_;

    /**
     * Creator and time come from the handle and the clock on insert, overriding any values set
     * through the chained setters.
     */
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
    }

    /**
     * Update only runs the base hook; no log field is changed here.
     */
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public Userlogs setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
        return this;
    }

    public Integer getLevel_() {
        return level_;
    }

    public Userlogs setLevel_(Integer level_) {
        this.level_ = level_;
        return this;
    }

    public Integer getType_() {
        return type_;
    }

    public Userlogs setType_(Integer type_) {
        this.type_ = type_;
        return this;
    }

    public String getLog_() {
        return log_;
    }

    public Userlogs setLog_(String log_) {
        this.log_ = log_;
        return this;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public Userlogs setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
        return this;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public Userlogs setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
        return this;
    }

}
