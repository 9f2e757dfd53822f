/*
 * Maps one MySQL row of a price adjustment notice header: company, document type, document number,
 * date, summary, status and a confirmation flag, with audit fields and an update key. CorpNo_ with
 * TBNo_ is declared unique, so a company can hold only one header per notice number, while the
 * line table reuses that pair without uniqueness for its many rows. A second index on CorpNo_,
 * TBDate_ and TB_ lets a company's notices be listed by date and type. The class holds no logic,
 * only plain accessors.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * The unique index on CorpNo_ and TBNo_ means inserting a second header with the same company and
 * number is rejected at the table level.
 */
@Component
@Entity
@Table(name = "tranp1h", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "FK_TranP1H_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBDate_,TB_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("价格调整通知-单头")
public class Tranp1h extends CustomEntity {

    // Generated Integer key with declared length 10, one less than the line table's key.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    // Company code, first column of both secondary indexes.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Document type, up to 4 characters, last column of the date index.
    @Column(name = "单据类型", length = 4, nullable = false)
    private String TB_;
    // Document number, unique per company, up to 20 characters.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // Document date, a non-null datetime, second column of the date index.
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    // Optional adjustment summary, up to 255 characters.
    @Column(name = "调价摘要", length = 255)
    private String Remark_;
    // Status as a non-null Integer code; its values are not defined here.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;
    // Confirmation flag in a one-character column with default "0", which maps to false.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;
    // Audit columns: updater, update date, creator and creation date, all non-null.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Update ID, non-null, up to 38 characters, matching the width of the line table's update key.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Accessors assign through this with no checks, so a null can be set on any field regardless
    // of its column rules.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        this.TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        this.TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        this.TBDate_ = tBDate_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        this.Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        this.Final_ = final_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        this.UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        this.AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        this.AppDate_ = appDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        this.UpdateKey_ = updateKey_;
    }
}
