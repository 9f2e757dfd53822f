/*
 * Maps one system message for a user to the MySQL table message_temp as a Spring component and JPA
 * entity built on CustomEntity. Each row names the company and receiving user, a level and
 * progress value, subject and text content, status, sending channel, sender and send time, a
 * confirmation value, a message class and a group id. Two enums live alongside it: MessageChannel
 * is the type of Channel_, while MessageStatus is not used by any field here. The nested Index_UID
 * subclass reuses every column but changes the entity key, so the same rows can be read by UID_
 * alone instead of by company plus UID_.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key pairs CorpNo_ with UID_ and sets corpNo to true, and entities are cached in Redis. Of
 * the two level indexes, Level_ begins with CorpNo_ for one company's messages, while Level_3
 * leaves it out for scans across all companies by level, progress and send time.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UID_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "message_temp", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CORPNO_USERCODE", columnList = "CorpNo_,UserCode_"), //
        @Index(name = "Level_", columnList = "CorpNo_,Level_,Process_,AppDate_"), //
        @Index(name = "Level_3", columnList = "Level_,Process_,AppDate_"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("系统消息表")
@LastModified(name = "张三", date = "2023-09-05")
public class UserMessageEntity extends CustomEntity {

    // The literal in @Table repeats this value instead of referring to TABLE, so changing the
    // table name means editing both places.
    public final static String TABLE = "message_temp";

    // Channels for delivering a message; the last constant is commented as a mobile text message.
    public enum MessageChannel {
        系统消息,
        极光推送,
        短信提醒 // 手机短信
    }

    // Status values for a message; the class stores Status_ as an Integer, not as this enum.
    public enum MessageStatus {
        Default, // 缺省状态
        Confirmed,
        Agreed, // 同意
        Rejected // 拒绝
    }

    // The generated key is an Integer with a declared length of 11 and is unique across the whole
    // table, which is what allows Index_UID to look rows up without the company.
    @Id
    @GeneratedValue
    @Column(name = "自增UID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "接收用户", nullable = false, length = 10)
    private String UserCode_;

    @Column(name = "消息等级", nullable = false, length = 11)
    private Integer Level_;

    // Process_ and the text fields below it may be null; Content_ is a text column with no
    // declared length, while Subject_ is limited to 80 characters.
    @Column(name = "进度", length = 11)
    private Integer Process_;

    @Column(name = "摘要", length = 80)
    private String Subject_;

    @Column(name = "内容", columnDefinition = "text")
    private String Content_;

    // Status_ is declared non-null with a described default of "0".
    @Describe(def = "0")
    @Column(name = "状态", nullable = false, length = 11)
    private Integer Status_;

    // The channel is declared as an integer column of length 11 with default "0", yet the field is
    // typed as the MessageChannel enum, so how a constant becomes that integer depends on the
    // framework's enum handling.
    @Column(name = "发送渠道", nullable = false, length = 11)
    @Describe(def = "0")
    private MessageChannel Channel_;

    @Column(name = "发送用户", length = 10)
    private String AppUser_;

    @Column(name = "发送时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Here the confirmation value is an Integer with default "0", whereas Tranxjb and Tranxjh hold
    // their Final_ as a Boolean.
    @Column(name = "确认否", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Final_;

    @Column(name = "消息类别", length = 30)
    private String MVClass_;

    // The field name begins in lower case, so its accessors are getGid_ and setGid_.
    @Column(name = "群组ID", length = 20)
    private String gid_;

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

    public void setMVClass_(String mVClass_) {
        MVClass_ = mVClass_;
    }

    public String getGid_() {
        return gid_;
    }

    public void setGid_(String gid_) {
        this.gid_ = gid_;
    }

    // Overrides the inherited key with UID_ only and corpNo set to false, still cached in Redis,
    // so a message can be fetched by its id without knowing its company.
    @EntityKey(fields = { "UID_" }, corpNo = false, cache = CacheLevelEnum.Redis)
    public static class Index_UID extends UserMessageEntity {
    }

}
