/*
 * Maps one entry of the userlogs operation log, holding the corp, level, type, text, keyword,
 * creator and creation time. Setters return the entity itself, so an entry can be built in one
 * chained expression. The insert hook fills the creator and the time from the handle.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = Userlogs.Table)
@SqlServer(type = SqlServerType.Mysql)
@Description("用户操作日志档")
public class Userlogs extends CustomEntity {
    public static final String Table = "userlogs";
    /**
     * 企业编号
     */
    @Column(name = "企业编号",length = 11,nullable = false)
    private String corp_no_;
    /**
     * 日志等级
     */
    @Column(name = "日志等级",length = 11,nullable = false)
    private Integer level_;
    /**
     * 日志类型
     * 0:系统日志
     */
    @Column(name = "日志类型 0:系统日志",length = 4,nullable = false)
    private Integer type_;
    /**
     * 日志内容
     */
    @Column(name = "日志内容",length = 80,nullable = false)
    private String log_;
    /**
     * 关键词
     */
    @Column(name = "关键词",length = 80,nullable = false)
    private String keyword_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员",length = 10,nullable = false)
    private String create_user_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间",nullable = false,columnDefinition = "CURRENT_TIMESTAMP")
    private Datetime create_time_;

    /**
     * Only the creator and the time are filled here; corp_no_, level_, type_, log_ and keyword_
     * are non-null and must be set by the caller.
     */
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreate_user_(handle.getUserCode());
        // Sets the time explicitly, even though the column definition also gives a
        // CURRENT_TIMESTAMP default.
        setCreate_time_(new Datetime());

    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Adds nothing to the base update hook, so this class leaves the creator and time of an
        // edited entry unchanged.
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

    /**
     * Going by the column label, type 0 marks a system log; no other codes are defined here.
     */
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

    public String getKeyword_() {
        return keyword_;
    }

    public Userlogs setKeyword_(String keyword_) {
        this.keyword_ = keyword_;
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
