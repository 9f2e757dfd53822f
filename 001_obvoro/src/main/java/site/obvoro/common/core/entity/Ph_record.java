/*
 * Maps the MySQL table ph_record, a log of contact events per company. Each row ties an ID_, a
 * contact date TBDate_, a message type and an optional summary to a CorpNo_. Two non-unique
 * indexes, on CorpNo_ with ID_ and on CorpNo_ with TBDate_, serve lookups of one ID's records and
 * of a date range within a company. Rows carry only creation audit fields, with no update user or
 * time. The class holds no logic beyond getters and setters.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

/**
 * ORM映射：ph_record<br>
 * 通讯记录
 *
 */
@Component
@Entity
@Table(name = "ph_record", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PH_Record_1", columnList = "CorpNo_,ID_"),
        @Index(name = "IX_PH_Record_2", columnList = "CorpNo_,TBDate_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("通讯记录")
public class Ph_record extends CustomEntity {

    /**
     * 主键UID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    /**
     * 企业编号
     */
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    /**
     * 联系号码唯一ID
     */
    @Column(name = "联系号码唯一ID", length = 11, nullable = false)
    private Integer ID_;

    /**
     * 联系日期
     */
    @Column(name = "联系日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    /**
     * 摘要
     */
    @Column(name = "摘要", length = 100)
    private String Content_;

    /**
     * 消息类别
     */
    @Column(name = "消息类别", length = 11, nullable = false)
    private Integer MsgType_;

    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    /**
     * 更新ID
     */
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    /**
     * PHCode_
     */
    @Column(name = "PHCode_", length = 14)
    private String PHCode_;

    public Integer getUID_() {
        return this.UID_;

    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;

    }

    public String getCorpNo_() {
        return this.CorpNo_;

    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;

    }

    // ID_ is required and, unlike UID_, not generated. Its index is not unique, so several records
    // for the same company and ID_ are allowed.
    public Integer getID_() {
        return this.ID_;

    }

    public void setID_(Integer ID_) {
        this.ID_ = ID_;

    }

    // TBDate_ is the second column of IX_PH_Record_2. Under MySQL's leftmost-prefix rule, a date
    // range is served by that index only when CorpNo_ is also fixed.
    public Datetime getTBDate_() {
        return this.TBDate_;

    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;

    }

    // Content_ is optional and limited to 100 characters.
    public String getContent_() {
        return this.Content_;

    }

    public void setContent_(String Content_) {
        this.Content_ = Content_;

    }

    // MsgType_ is a non-null Integer column, but an unsaved instance returns null here, and
    // unboxing that null throws NullPointerException.
    public Integer getMsgType_() {
        return this.MsgType_;

    }

    public void setMsgType_(Integer MsgType_) {
        this.MsgType_ = MsgType_;

    }

    public String getAppUser_() {
        return this.AppUser_;

    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;

    }

    public Datetime getAppDate_() {
        return this.AppDate_;

    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;

    }

    public String getUpdateKey_() {
        return this.UpdateKey_;

    }

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;

    }

    // PHCode_ is nullable and 14 characters long, the same size as Code_ in Ph_book.
    public String getPHCode_() {
        return this.PHCode_;

    }

    public void setPHCode_(String PHCode_) {
        this.PHCode_ = PHCode_;

    }

}
