/*
 * Maps the MySQL table tranbarcode, a log of barcode scans made during work reporting (报工扫描记录表).
 * Each scan row ties a barcode to a manufacturing order and process step. It can also later point
 * to report, receipt and outbound document numbers. The class has only fields and accessors with
 * no save hooks, so the caller fills every not-null column, including the creator and creation
 * date.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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
 * The entity key is CorpNo_ plus Barcode_ with corpNo = true. The secondary indexes let a company
 * find scans by barcode, by order number TBNo_, or by report number OPNo_.
 */
@Entity
@Component
@Table(name = "tranbarcode", //
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
                @Index(name = "IX_Barcode_", columnList = "CorpNo_,Barcode_"), //
                @Index(name = "IX_TBNo_", columnList = "CorpNo_,TBNo_"), //
                @Index(name = "IX_OPNo_", columnList = "CorpNo_,OPNo_")//
        })
@EntityKey(fields = { "CorpNo_", "Barcode_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("报工扫描记录表")
public class Tranbarcode extends CustomEntity {
    // Generated id stored as Long with length 19, unlike the Integer ids of the other tables.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Order number and process sequence It_ are both required, so every scan is tied to a step of
    // a manufacturing order.
    @Column(name = "制令单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "制序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "条码", length = 20, nullable = false)
    private String Barcode_;
    @Column(name = "制程代码", length = 10, nullable = true)
    private String ProcCode_;
    // OPNo_, ABNo_ and BCNo_ are nullable and may be empty on a scan row. OPNo_ has its own index
    // for lookups.
    @Column(name = "报工单号", length = 20, nullable = true)
    private String OPNo_;
    @Column(name = "进货单号", length = 20, nullable = true)
    private String ABNo_;
    @Column(name = "出库单号", length = 20, nullable = true)
    private String BCNo_;
    // Not null but not stamped automatically, since this class overrides no insert hook, so the
    // caller must set AppUser_ and AppDate_ before saving.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getBarcode_() {
        return Barcode_;
    }

    public void setBarcode_(String barcode_) {
        Barcode_ = barcode_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public String getOPNo_() {
        return OPNo_;
    }

    public void setOPNo_(String OPNo_) {
        this.OPNo_ = OPNo_;
    }

    public String getABNo_() {
        return ABNo_;
    }

    public void setABNo_(String ABNo_) {
        this.ABNo_ = ABNo_;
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

    public String getBCNo_() {
        return BCNo_;
    }

    public void setBCNo_(String BCNo_) {
        this.BCNo_ = BCNo_;
    }

}
