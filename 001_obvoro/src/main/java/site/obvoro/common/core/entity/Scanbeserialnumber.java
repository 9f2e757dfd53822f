/*
 * Maps rows of the scanbeserialnumber table to a Spring-managed CustomEntity for MySQL. Each row
 * ties one product serial number to an upstream company's shipment and part, and to the downstream
 * part, purchase, retail and retail-return documents. The three secondary indexes support lookup
 * by serial number, by upstream company and shipment, and by retail document, each scoped by
 * CorpNo_. The accessors simply get and set boxed fields.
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
 * None of the secondary indexes is unique, so the same SerialNumber_ may be stored in several rows
 * for one company. Code that needs one row per serial must enforce that itself.
 */
@Component
@Entity
@Table(name = "scanbeserialnumber", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,SerialNumber_"),
        @Index(name = "IX_CorpNo_1", columnList = "CorpNo_,SupCorpNo_,BCNo_"),
        @Index(name = "IX_CorpNo_2", columnList = "CorpNo_,BENo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("零售扫描（家具）扫描记录表（有成下游）")
public class Scanbeserialnumber extends CustomEntity {

    // Uses Long with length 19 rather than Integer, so the key range goes past 2147483647.
    @Id
    @GeneratedValue
    @Column(name = "主键UID_", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // SupCorpNo_ and BCNo_ are both required, and together with CorpNo_ they form the IX_CorpNo_1
    // lookup.
    @Column(name = "上游公司别", length = 10, nullable = false)
    private String SupCorpNo_;
    @Column(name = "上游出货单号", length = 20, nullable = false)
    private String BCNo_;
    @Column(name = "上游料号", length = 18, nullable = false)
    private String SupPart_;
    // Up to 20 characters and required. It is indexed with CorpNo_ in IX_CorpNo_ for lookup by
    // serial.
    @Column(name = "商品序列号", length = 20, nullable = false)
    private String SerialNumber_;
    @Column(name = "下游料号", length = 18, nullable = false)
    private String PartCode_;
    // Desc_ is required with up to 100 characters, while Spec_ below is optional with up to 200.
    @Column(name = "下游料号品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "下游料号规格", length = 200)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // ABNo_ is required, but BENo_ and AINo_ may be null, so a row can exist with a purchase
    // document and no retail or retail-return document.
    @Column(name = "下游进货单号", length = 20, nullable = false)
    private String ABNo_;
    // Indexed with CorpNo_ in IX_CorpNo_2 for lookup by retail document.
    @Column(name = "下游零售单号", length = 20)
    private String BENo_;
    @Column(name = "下游零售退货单号", length = 20)
    private String AINo_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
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

    public String getSupCorpNo_() {
        return SupCorpNo_;
    }

    public void setSupCorpNo_(String supCorpNo_) {
        SupCorpNo_ = supCorpNo_;
    }

    public String getBCNo_() {
        return BCNo_;
    }

    public void setBCNo_(String BCNo_) {
        this.BCNo_ = BCNo_;
    }

    public String getSupPart_() {
        return SupPart_;
    }

    public void setSupPart_(String supPart_) {
        SupPart_ = supPart_;
    }

    public String getSerialNumber_() {
        return SerialNumber_;
    }

    public void setSerialNumber_(String serialNumber_) {
        SerialNumber_ = serialNumber_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public String getABNo_() {
        return ABNo_;
    }

    public void setABNo_(String ABNo_) {
        this.ABNo_ = ABNo_;
    }

    public String getBENo_() {
        return BENo_;
    }

    public void setBENo_(String BENo_) {
        this.BENo_ = BENo_;
    }

    public String getAINo_() {
        return AINo_;
    }

    public void setAINo_(String AINo_) {
        this.AINo_ = AINo_;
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
