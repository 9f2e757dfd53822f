/*
 * Maps one row of the partbarcode table: a serial barcode for a single item, tied to the
 * production order number TBNo_ and its step It_ and carrying a copy of the part's code, name,
 * spec and unit. Besides plain getters and setters, the class keeps three print counters for two
 * label sizes and the security code. It also fills the company, creating user and creation time
 * itself in onInsertPost, so callers only supply the business fields. Rows are keyed per company
 * by CorpNo_ plus Barcode_, the same pair declared in @EntityKey.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
@EntityKey(fields = { "CorpNo_", "Barcode_" }, corpNo = true)
@Table(name = "partbarcode", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_,Barcode_", unique = true),
        @Index(name = "IX_Barcode_", columnList = "CorpNo_,Barcode_", unique = true),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品序列号（一物一码）表")
public class Partbarcode extends CustomEntity {
    // Length 19 fits the widest signed 64-bit value, 9223372036854775807, which has 19 digits.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // TBNo_ and It_ join CorpNo_ and Barcode_ in the unique IX_CorpNo_ index, so both must be
    // filled before save; they are non-null here too.
    @Column(name = "制令单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "制序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "唯一条码", length = 20, nullable = false)
    private String Barcode_;
    // PartCode_, Desc_, Spec_ and Unit_ are all non-null, so an insert needs the full part
    // description copied in, not just the code.
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 200, nullable = false)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // The three print counters leave out nullable = false, so under JPA's default the columns
    // accept null; code that adds to a counter should handle a null value.
    @Describe(def = "0")
    @Column(name = "70*40打印次数", length = 11)
    private Integer SmallPrintTimes_;
    @Describe(def = "0")
    @Column(name = "102*76打印次数", length = 11)
    private Integer BigPrintTimes_;
    @Describe(def = "0")
    @Column(name = "防伪码印数", length = 11)
    private Integer SecurityPrintTimes_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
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

    // super.onInsertPost runs first, and the three setters after it replace whatever the caller or
    // the base class put in CorpNo_, AppUser_ and AppDate_. Because CorpNo_ comes from the handle,
    // a row can only be inserted under the handle's own company. AppDate_ gets a new Datetime at
    // this point.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
    }
}
