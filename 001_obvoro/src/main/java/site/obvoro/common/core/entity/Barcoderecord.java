/*
 * Maps one row of the MySQL barcoderecord table, a data-collection record that ties a barcode to a
 * part code and a quantity for a company, onto a Spring-managed entity built on CustomEntity. The
 * class declares no @Id field, so rows are told apart only by the unique PRIMARY index on company
 * code plus sequence number. Its void setters fill one field at a time.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 数据采集表
 */
@Component
@Entity
@Table(name = "barcoderecord", indexes = {
        @Index(name = "PRIMARY", columnList = "CorpNo_,It_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("数据采集表")
public class Barcoderecord extends CustomEntity {

    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;
    // Sequence number that must be unique together with CorpNo_, so two records of the same
    // company cannot share a value here.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "商品条码", length = 18, nullable = false)
    private String Barcode_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    // Stored as a one-character column and required, so a record must state whether it has been
    // used rather than leave the field empty.
    @Column(name = "使用否", length = 1, nullable = false)
    private Boolean Used_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    // Held as the library Datetime type and mapped to an explicit SQL datetime column.
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Boolean getUsed_() {
        return Used_;
    }

    public void setUsed_(Boolean used_) {
        Used_ = used_;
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
