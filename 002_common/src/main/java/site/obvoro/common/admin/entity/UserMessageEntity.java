/*
 * Describes one system message addressed to a user of a company, with its level, progress,
 * subject, text content, status, delivery channel, sender, send time, confirmation flag, class and
 * group id. The class has no insert or update hooks and no version column, so every value,
 * including CorpNo_ and AppDate_, comes from the caller. Two key definitions exist: the class
 * itself keys on company plus UID_, and Index_UID keys on UID_ alone. Both request Redis caching.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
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
 * CORPNO_USERCODE supports filtering by company and receiving user. Level_ and Level_3 share the
 * column order Level_, Process_, AppDate_. The first is prefixed by CorpNo_ for company-filtered
 * scans, and the second is usable when no company is given.
 */
@Component
@Entity
@Table(name = UserMessageEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CORPNO_USERCODE", columnList = "CorpNo_,UserCode_"),
        @Index(name = "Level_", columnList = "CorpNo_,Level_,Process_,AppDate_"),
        @Index(name = "Level_3", columnList = "Level_,Process_,AppDate_")})
@EntityKey(corpNo = true, fields = {"CorpNo_", "UID_"}, cache = CacheLevelEnum.Redis)
@SqlServer(type = SqlServerType.Mysql)
@Description("系统消息表")
@LastModified(name = "李四", date = "2023-09-05")
public class UserMessageEntity extends CustomEntity {
    public static final String TABLE = "message_temp";

    @EntityKey(corpNo = false, fields = "UID_", cache = CacheLevelEnum.Redis)
    public static class Index_UID extends UserMessageEntity {
    }

    @Id
    @GeneratedValue
    @Column(name = "自增UID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "接收用户", length = 10, nullable = false)
    private String UserCode_;

    @Column(name = "消息等级", length = 11, nullable = false)
    private Integer Level_;

    @Column(name = "进度", length = 11)
    private Integer Process_;

    @Column(name = "摘要", length = 80)
    private String Subject_;

    @Column(name = "内容", columnDefinition = "text")
    private String Content_;

    @Column(name = "状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;

    @Column(name = "发送渠道", length = 11, nullable = false)
    @Describe(def = "0")
    private MessageChannel Channel_;

    @Column(name = "发送用户", length = 10)
    private String AppUser_;

    @Column(name = "发送时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "确认否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Final_;

    @Column(name = "消息类别", length = 30)
    private String MVClass_;

    @Column(name = "群组ID", length = 20)
    private String gid_;

    // ordinal() follows declaration order, so 系统消息 is 0, the same number as the Describe default
    // on Channel_. 短信提醒 is 2.
    public enum MessageChannel {
        系统消息,
        极光推送,
        短信提醒;
    }

    // Status_ is typed Integer, not this enum. The constants' ordinals run 0 to 3 in the order
    // shown, with Default being 0, which matches the Status_ default of 0.
    public enum MessageStatus {
        Default,//待确认
        Confirmed,//已确认
        Agreed,//同意恢复
        Rejected;//拒绝恢复
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public Integer getProcess_() {
        return Process_;
    }

    public void setProcess_(Integer process_) {
        Process_ = process_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String content_) {
        Content_ = content_;
    }

    // Returns the raw Integer. On an entity built in Java without setStatus_, the field is null,
    // since the def of 0 is only an annotation value and is not a field initializer.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public MessageChannel getChannel_() {
        return Channel_;
    }

    public void setChannel_(MessageChannel channel_) {
        Channel_ = channel_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public Integer getFinal_() {
        return Final_;
    }

    public void setFinal_(Integer final_) {
        Final_ = final_;
    }

    public String getMVClass_() {
        return MVClass_;
    }

    public void setMVClass_(String MVClass_) {
        this.MVClass_ = MVClass_;
    }

    public String getGid_() {
        return gid_;
    }

    public void setGid_(String gid) {
        this.gid_ = gid;
    }
}
