/*
 * Maps each serial barcode to a MySQL row that links it to a part code, the TBNo_ and It_ values
 * it was issued under, the part's name, spec and unit, and three print counters. The caller fills
 * the descriptive fields before insert. The insert hook then stamps the company, the creating user
 * and the creation time from the session handle, so the caller does not set those three not-null
 * columns.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * Because the barcode alone is unique within a company, a Barcode_ cannot be reused under another
 * TBNo_ or It_. So any row accepted by the (CorpNo_, Barcode_) index also satisfies the
 * four-column unique index. PartCode_ has a non-unique index, so one part can carry many barcodes.
 * The entity key is the same company-scoped pair as the barcode index.
 */
@Component
@Entity
@Table(name = "partbarcode", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_,Barcode_", unique = true),
        @Index(name = "IX_Barcode_", columnList = "CorpNo_,Barcode_", unique = true),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_"),
})
@EntityKey(fields = {"CorpNo_", "Barcode_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("商品序列号（一物一码）表")
public class Partbarcode extends CustomEntity {
    // Generated surrogate id. The business key is CorpNo_ plus Barcode_, not this value.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "制令单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "制序", nullable = false, length = 11)
    private Integer It_;
    @Column(name = "唯一条码", nullable = false, length = 20)
    private String Barcode_;
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;
    @Column(name = "规格", nullable = false, length = 250)
    private String Spec_;
    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;
    // Nullable, unlike TBNo_, It_, Barcode_, PartCode_, Desc_, Spec_ and Unit_. Those are not null
    // and the insert hook does not fill them, so the caller must set them before inserting.
    @Column(name = "派工单号", length = 20)
    private String wk_no_;
    // The counters for the two label sizes and for the security code each default to 0 through
    // @Describe. Nothing in this class increments them, so code that records a print has to set
    // the new count itself.
    @Column(name = "70*40打印次数", length = 11)
    @Describe(def = "0")
    private Integer SmallPrintTimes_;
    @Column(name = "102*76打印次数", length = 11)
    @Describe(def = "0")
    private Integer BigPrintTimes_;
    @Column(name = "防伪码印数", length = 11)
    @Describe(def = "0")
    private Integer SecurityPrintTimes_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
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

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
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

    public void setBarcode_(String Barcode_) {
        this.Barcode_ = Barcode_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String PartCode_) {
        this.PartCode_ = PartCode_;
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

    public String getWk_no_() {
        return wk_no_;
    }

    public void setWk_no_(String wk_no_) {
        this.wk_no_ = wk_no_;
    }

    public Integer getSmallPrintTimes_() {
        return SmallPrintTimes_;
    }

    public void setSmallPrintTimes_(Integer smallPrintTimes_) {
        SmallPrintTimes_ = smallPrintTimes_;
    }

    public Integer getBigPrintTimes_() {
        return BigPrintTimes_;
    }

    public void setBigPrintTimes_(Integer bigPrintTimes_) {
        BigPrintTimes_ = bigPrintTimes_;
    }

    public Integer getSecurityPrintTimes_() {
        return SecurityPrintTimes_;
    }

    public void setSecurityPrintTimes_(Integer securityPrintTimes_) {
        SecurityPrintTimes_ = securityPrintTimes_;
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

    // Runs the inherited insert logic first. It then overwrites CorpNo_, AppUser_ and AppDate_
    // with the handle's company, the handle's user code and the current time, so any value a
    // caller put in these fields is discarded. There is no update hook, so these stamps keep their
    // insert-time values when the row is later edited.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }
}
