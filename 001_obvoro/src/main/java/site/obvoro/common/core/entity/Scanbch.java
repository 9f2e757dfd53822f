/*
 * Maps one row of the scanbch table, keyed by company, document number SBNo_ and box BoxNo_, to a
 * Spring-managed entity built on CustomEntity with MySQL as the declared server type. Each field
 * is a boxed value with a plain getter and setter, so nothing here checks input. The nullable and
 * length settings on @Column describe the column only, and a field stays null until it is
 * assigned. The quantity, weight and dimension fields share precision 18 and scale 6, and the
 * audit fields record who created and last updated the row.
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
@Table(name = "scanbch", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,SBNo_,BoxNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("出货条码扫描单头维护")
public class Scanbch extends CustomEntity {
    // Marked @GeneratedValue, so the persistence side produces the key; callers creating a row do
    // not set it.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "出货单号", length = 20, nullable = false)
    private String SBNo_;
    // Limited to 6 characters. Together with CorpNo_ and SBNo_ it forms the unique key, so the
    // index rejects a duplicate box within one document.
    @Column(name = "包装箱号", length = 6, nullable = false)
    private String BoxNo_;
    // Declared with length 1, so only a single-character site code fits.
    @Column(name = "备货区域", length = 1, nullable = false)
    private String ScanSite_;
    @Column(name = "备货人员", length = 30, nullable = false)
    private String ScanUser_;
    @Column(name = "备货日期", nullable = false, columnDefinition = "datetime")
    private Datetime ScanDate_;
    // Precision 18 with scale 6 leaves 12 digits before the decimal point, so the largest count
    // that fits is 999999999999.999999.
    @Column(name = "总件数", precision = 18, scale = 6, nullable = false)
    private Double TNum_;
    @Column(name = "重量", precision = 18, scale = 6, nullable = false)
    private Double Wight_;
    // Unlike Wight_, which must be non-null, this column allows null, so a stored row need not
    // name a WightUser_.
    @Column(name = "稱重人員", length = 10)
    private String WightUser_;
    // Stored as a Boolean but declared with length 1, as IsList_ is. Both columns are non-null,
    // but the Java fields start as null.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "是否有清单", length = 1, nullable = false)
    private Boolean IsList_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    @Column(name = "业务自带项", length = 50)
    private String Remark1_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Holds up to 38 characters and is required on every row, alongside the update user and update
    // time.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // These weight and dimension columns, through Height_, are all optional, unlike TNum_ and
    // Wight_. Readers must handle null Double values before unboxing them.
    @Column(name = "净重", precision = 18, scale = 6)
    private Double NetWeight_;
    @Column(name = "毛重", precision = 18, scale = 6)
    private Double GrossWeight_;
    @Column(name = "长", precision = 18, scale = 6)
    private Double Length_;
    @Column(name = "宽", precision = 18, scale = 6)
    private Double Width_;
    @Column(name = "高", precision = 18, scale = 6)
    private Double Height_;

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

    public String getSBNo_() {
        return SBNo_;
    }

    public void setSBNo_(String SBNo_) {
        this.SBNo_ = SBNo_;
    }

    public String getBoxNo_() {
        return BoxNo_;
    }

    public void setBoxNo_(String boxNo_) {
        BoxNo_ = boxNo_;
    }

    public String getScanSite_() {
        return ScanSite_;
    }

    public void setScanSite_(String scanSite_) {
        ScanSite_ = scanSite_;
    }

    public String getScanUser_() {
        return ScanUser_;
    }

    public void setScanUser_(String scanUser_) {
        ScanUser_ = scanUser_;
    }

    public Datetime getScanDate_() {
        return ScanDate_;
    }

    public void setScanDate_(Datetime scanDate_) {
        ScanDate_ = scanDate_;
    }

    public Double getTNum_() {
        return TNum_;
    }

    public void setTNum_(Double TNum_) {
        this.TNum_ = TNum_;
    }

    public Double getWight_() {
        return Wight_;
    }

    public void setWight_(Double wight_) {
        Wight_ = wight_;
    }

    public String getWightUser_() {
        return WightUser_;
    }

    public void setWightUser_(String wightUser_) {
        WightUser_ = wightUser_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    // The accessors for IsList_ drop the Is prefix and are named getList_ and setList_. The getter
    // returns the boxed value, which is null when unset.
    public Boolean getList_() {
        return IsList_;
    }

    public void setList_(Boolean list_) {
        IsList_ = list_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getRemark1_() {
        return Remark1_;
    }

    public void setRemark1_(String remark1_) {
        Remark1_ = remark1_;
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

    public Double getNetWeight_() {
        return NetWeight_;
    }

    public void setNetWeight_(Double netWeight_) {
        NetWeight_ = netWeight_;
    }

    public Double getGrossWeight_() {
        return GrossWeight_;
    }

    public void setGrossWeight_(Double grossWeight_) {
        GrossWeight_ = grossWeight_;
    }

    public Double getLength_() {
        return Length_;
    }

    public void setLength_(Double length_) {
        Length_ = length_;
    }

    public Double getWidth_() {
        return Width_;
    }

    public void setWidth_(Double width_) {
        Width_ = width_;
    }

    public Double getHeight_() {
        return Height_;
    }

    public void setHeight_(Double height_) {
        Height_ = height_;
    }

}
