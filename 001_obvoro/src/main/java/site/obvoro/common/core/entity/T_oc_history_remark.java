/*
 * Keeps the history of seller remarks on orders: each row holds a company code, order number,
 * remark text of up to 200 characters, and who wrote it and when. The composite index on CorpNo_,
 * TBNo_ and Remark_ is not unique, so the same remark can be stored more than once for an order,
 * and a company's remarks for one order can be read through the index prefix. The getters and
 * setters only expose the fields.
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
 * Unlike the other tables here, there are no UpdateUser_ or UpdateDate_ columns; a row records
 * only who created it and when.
 */
@Component
@Entity
@Table(name = "t_oc_history_remark", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,Remark_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商家备注历史表")
public class T_oc_history_remark extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // 网单单号
    @Column(name = "网单单号", length = 20, nullable = false)
    private String TBNo_;

    // 商家备注
    @Column(name = "商家备注", length = 200)
    private String Remark_;

    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    // 建档时间
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    // UID_ is a generated Long, null until insert.
    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    // Remark_ is nullable and sits last in the index, so a lookup by company, order and exact
    // remark text can use the index fully.
    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
