/*
 * Holds one detail line of a shipment barcode scan (出货条码扫描单身维护). For a company, a packing list
 * number SBNo_, a box number BoxNo_ and a part, it records the line sequence It_, brand, name,
 * spec, unit, scanned quantity Num_, a confirmation flag, a remark and UpdateKey_. The class only
 * holds data; its accessors read and write fields with no checks.
 */
package site.obvoro.common.core.entity;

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
 * The unique index on CorpNo_, SBNo_, BoxNo_ and PartCode_ allows one row per part per box per
 * packing list within a company. Scanning the same part into box 000001 of the same list again
 * must therefore change that row's Num_, because a second insert with those four values is
 * rejected by the database.
 */
@Entity
@Table(name = "scanbcb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,SBNo_,BoxNo_,PartCode_", unique = true),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_") })
@Component
@SqlServer(type = SqlServerType.Mysql)
@Description("出货条码扫描单身维护")
public class Scanbcb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "装箱单号", length = 20, nullable = false)
    private String SBNo_;

    @Column(name = "包装箱号", length = 6, nullable = false)
    private String BoxNo_;

    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;

    // Line sequence number; no index covers it, so the table does not enforce its uniqueness or
    // order.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "品牌", length = 10, nullable = false)
    private String Brand_;

    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;

    @Column(name = "规格", length = 200)
    private String Spec_;

    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;

    // Quantity with scale 6, two more decimal places than the forecast tables use, so a value such
    // as 1.234567 fits.
    @Column(name = "数量", nullable = false, precision = 18, scale = 6)
    private Double Num_;

    // Confirmation flag. It is not null and, unlike Saletransfer's Final_, has no def, so it
    // should be set explicitly before a row is written.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    // Required update key of up to 38 characters; this class neither generates nor checks it.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getBrand_() {
        return Brand_;
    }

    public void setBrand_(String brand_) {
        Brand_ = brand_;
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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
