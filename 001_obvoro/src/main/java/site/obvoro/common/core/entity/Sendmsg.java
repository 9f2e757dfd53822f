/*
 * Maps each row of the MySQL table sendmsg onto a Spring-managed CustomEntity; the table is
 * described as the short-message send table. Each row records one outgoing message for a company:
 * when it is sent, its text, the recipient's name and phone number, a remark and who created the
 * row. Only column metadata and plain accessors live here.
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
 * The IX_SendMsg_0 index covers CorpNo_ and then TBDate_, so queries that filter by company and a
 * send-time range can use it. The index is not unique and there is no EntityKey, so identical
 * messages can be stored more than once.
 */
@Component
@Entity
@Table(name = "sendmsg", indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "IX_SendMsg_0", columnList = "CorpNo_,TBDate_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("简讯发送表")
public class Sendmsg extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "发送时间", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // Content_ is a text column with no length cap in this mapping. GetMan_ and Tel_, by contrast,
    // are required and limited to 50 and 20 characters.
    @Column(name = "发送内容", nullable = false, columnDefinition = "text")
    private String Content_;
    @Column(name = "收件人", length = 50, nullable = false)
    private String GetMan_;
    @Column(name = "联系电话", length = 20, nullable = false)
    private String Tel_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    // The table has no update user or update date, only creation audit fields and UpdateKey_. All
    // of these are required, so every insert must set AppUser_, AppDate_ and UpdateKey_.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String Content_) {
        this.Content_ = Content_;
    }

    public String getGetMan_() {
        return GetMan_;
    }

    public void setGetMan_(String GetMan_) {
        this.GetMan_ = GetMan_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String Tel_) {
        this.Tel_ = Tel_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;
    }
}
