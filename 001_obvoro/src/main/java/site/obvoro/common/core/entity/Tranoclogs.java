/*
 * Maps one row of the MySQL table tranoclogs as a Spring component and JPA entity: an operation
 * log entry for an online order passed from an upstream account set (CorpNo_) to a downstream one
 * (CusCorpNo_). Each field has a plain getter and setter and no logic. The @Column name attribute
 * holds descriptive text, while the index column lists refer to the Java field names.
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

@Component
@Entity
@Table(name = "tranoclogs", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("网单操作日志表")
public class Tranoclogs extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "上游帐套", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "下游帐套", length = 10, nullable = false)
    private String CusCorpNo_;
    @Column(name = "网单单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "日志内容", length = 255, nullable = false)
    private String Log_;
    // Status_ codes, per the column text: 0 upstream dispatch, 1 upstream return, 2 downstream
    // timeout, 3 downstream accept, 4 downstream reject, 5 downstream withdraw, 6 downstream ship,
    // 7 headquarters ship, 8 supplier ship, 9 receipt completed. Nothing here checks that a value
    // falls in 0–9.
    @Column(name = "0、上游派单 1、上游退单 2、下游超时 3、下游接单 4、下游拒单 5、下游撤单 6、下游发货 7、总部发货 8、供应商发货 9、完成收货", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getCusCorpNo_() {
        return CusCorpNo_;
    }

    public void setCusCorpNo_(String cusCorpNo_) {
        CusCorpNo_ = cusCorpNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getLog_() {
        return Log_;
    }

    public void setLog_(String log_) {
        Log_ = log_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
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

}
