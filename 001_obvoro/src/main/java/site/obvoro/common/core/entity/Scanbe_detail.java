/*
 * Maps rows of the scanbe_detail table to a Spring-managed CustomEntity for MySQL. Each row holds
 * a barcode, part code, quantity and unit price under a company and a PID_. Plain getters and
 * setters move the boxed values in and out with no checks, so unset fields read as null.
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

/**
 * The second index covers CorpNo_ and PID_ without uniqueness, so many detail rows may share one
 * company and PID_ and can be fetched together.
 */
@Component
@Entity
@Table(name = "scanbe_detail", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_DataCollection_0", columnList = "CorpNo_,PID_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("零售扫描单身")
public class Scanbe_detail extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司", length = 10, nullable = false)
    private String CorpNo_;
    // Declared as an Integer with length 11 even though its label names a customer. It is the
    // column paired with CorpNo_ in the non-unique index.
    @Column(name = "客户名", length = 11, nullable = false)
    private Integer PID_;
    // Barcode_ and PartCode_ both allow up to 18 characters and are both required.
    @Column(name = "条码", length = 18, nullable = false)
    private String Barcode_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    // Scale 4 keeps four decimals, and @Describe sets the default text 0.0000 to match that scale.
    // OriUP_ below follows the same pattern.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;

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

    public Integer getPID_() {
        return PID_;
    }

    public void setPID_(Integer PID_) {
        this.PID_ = PID_;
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

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

}
