/*
 * Maps the header of a price-adjustment notice in the MySQL table tranp1h: company, document type,
 * number and date, summary, status and confirmation flag, plus who created it and who last updated
 * it. Detail lines in Tranp1b carry the same CorpNo_ and TBNo_ to point back at this header. The
 * class holds no logic beyond getters and setters. Nothing here limits Status_ values or enforces
 * an order of status changes.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "tranp1h", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "FK_TranP1H_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBDate_,TB_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("价格调整通知-单头")
public class Tranp1h extends CustomEntity {
    // UID_ is an Integer here, while Tranoclogs and Transab use Long keys of length 19.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据类型", length = 4, nullable = false)
    private String TB_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "调价摘要", length = 255)
    private String Remark_;
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;
    // Final_ is a one-character column with a declared default of 0, so a header is unconfirmed
    // until the flag is set.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    // UpdateUser_ and UpdateDate_ record the last change, and AppUser_ and AppDate_ record the
    // creation. All four are non-null, so each must be filled before a row is saved.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Tranp1b lines carry an UpdateKey_ column with the same length of 38.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
    
}
