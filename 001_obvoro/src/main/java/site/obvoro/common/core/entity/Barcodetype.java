/*
 * Maps one row of the MySQL barcodetype table, a per-company barcode category setting, onto a
 * Spring-managed entity built on CustomEntity. A generated UID_ identifies each row, while a
 * unique index on company and prefix lets each company define a given prefix only once. A second,
 * non-unique index adds the type for lookups by all three columns.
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
 * 条码类别设置
 */
@Component
@Entity
@Table(name = "barcodetype", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Prefix_", unique = true),
        @Index(name = "IX_BarcodeType", columnList = "CorpNo_,Prefix_,Type_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("条码类别设置")
public class Barcodetype extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;
    // Integer code; the column label reads prefix 1 as internal barcodes and prefix 2 as
    // outer-carton barcodes.
    @Column(name = "前缀(1.开头为内部条码 2.开头外箱条码)", length = 11, nullable = false)
    private Integer Prefix_;
    // Category code per the column label: 0 for nationally registered product barcodes, 1 for
    // internal and 2 for outer carton. It is not part of the unique key, so the same type may
    // appear under several prefixes.
    @Column(name = "类别(0.商品条码(国家申请条码) 1.为内部条码 2.外箱条码)", length = 11, nullable = false)
    private Integer Type_;
    // Highest number recorded for this prefix, required and stored as an integer.
    @Column(name = "最大号", length = 11, nullable = false)
    private Integer LastNo_;
    // Required one-character flag marking the default entry for the company.
    @Column(name = "默认公司", length = 1, nullable = false)
    private Boolean Default_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public Integer getPrefix_() {
        return Prefix_;
    }

    public void setPrefix_(Integer prefix_) {
        Prefix_ = prefix_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Integer getLastNo_() {
        return LastNo_;
    }

    public void setLastNo_(Integer lastNo_) {
        LastNo_ = lastNo_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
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
