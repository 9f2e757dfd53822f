/*
 * Maps one entry of an operation log for online orders to the MySQL table t_order_history: which
 * company, which document by ManageNo_, who acted, when, and what action with what content. It is
 * a plain bean with direct getters and setters. Each entry is an independent row, and the entries
 * for one document are found through the idx_corpNo_manageNo index rather than through any key
 * shared with the header.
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
 * The index on CorpNo_ and ManageNo_ is not unique, so a document can collect any number of
 * entries, one row per recorded action.
 */
@Component
@Entity
@Table(name = "t_order_history", indexes = {@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "idx_corpNo_manageNo", columnList = "CorpNo_,ManageNo_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("网单操作记录表")
public class T_order_history extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "帐套代码", nullable = false, length = 30)
    private String CorpNo_;
    @Column(name = "单据编号", nullable = false, length = 300)
    private String ManageNo_;
    @Column(name = "操作人", nullable = false, length = 30)
    private String UserCode_;
    // Every column is required, including Time_ and Content_. Content_ is a text column with no
    // declared length, unlike Action_, which is capped at 100 characters.
    @Column(name = "时间", nullable = false, columnDefinition = "datetime")
    private Datetime Time_;
    @Column(name = "行为", nullable = false, length = 100)
    private String Action_;
    @Column(name = "操作内容", nullable = false, columnDefinition = "text")
    private String Content_;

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

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public Datetime getTime_() {
        return Time_;
    }

    public void setTime_(Datetime time_) {
        Time_ = time_;
    }

    public String getAction_() {
        return Action_;
    }

    public void setAction_(String action_) {
        Action_ = action_;
    }

    public String getContent_() {
        return Content_;
    }

    public void setContent_(String content_) {
        Content_ = content_;
    }
}
