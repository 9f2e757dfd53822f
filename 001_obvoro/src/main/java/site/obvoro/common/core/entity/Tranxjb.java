/*
 * Maps one line of an inquiry document (described as 询价单-单身) to the MySQL table tranxjb as a
 * Spring component and JPA entity built on CustomEntity, with one private field per column and a
 * plain getter and setter for each. A line carries its company, document number and sequence, then
 * the item code, name, spec, unit, quantity and the lowest, highest and average prices. A line
 * shares CorpNo_ and TBNo_ with the header entity Tranxjh, and those two fields are what tie it to
 * its document. Nothing in the class computes, checks or links values; it only holds them.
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
 * The index column lists name the Java fields directly, so renaming a field means updating these
 * lists too. IX_CorpNo_ serves reading all lines of one document in It_ order, and IX_PartCode_
 * serves finding every line for one item within a company.
 */
@Component
@Entity
@Table(name = "tranxjb", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_"), //
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("询价单-单身")
public class Tranxjb extends CustomEntity {

    // The key is generated on insert, so a new row leaves UID_ null; here it is a Long, while the
    // message and online-report entities use Integer keys.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "下游公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "询价单号", nullable = false, length = 20)
    private String TBNo_;

    // It_ is the line's place inside its document and, after CorpNo_ and TBNo_, the last column of
    // IX_CorpNo_, which is not declared unique.
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;

    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;

    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;

    @Column(name = "规格", nullable = false, length = 200)
    private String Spec_;

    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;

    // Precision 18 with scale 4 leaves 14 whole digits and 4 decimals, so 2.5 fits as 2.5000,
    // while a Java Double can hold more decimals than the column declares.
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    private Double Num_;

    // MinUP_, MaxUP_ and AvgUP_ are stored exactly as set; no code here derives one from another
    // or compares them.
    @Column(name = "最低价", nullable = false, precision = 18, scale = 4)
    private Double MinUP_;

    @Column(name = "最高价", nullable = false, precision = 18, scale = 4)
    private Double MaxUP_;

    @Column(name = "平均价", nullable = false, precision = 18, scale = 4)
    private Double AvgUP_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // The column is non-null, but a Boolean wrapper starts as null in Java, so Final_ has to be
    // set before the row is saved.
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;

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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getMinUP_() {
        return MinUP_;
    }

    public void setMinUP_(Double minUP_) {
        MinUP_ = minUP_;
    }

    public Double getMaxUP_() {
        return MaxUP_;
    }

    public void setMaxUP_(Double maxUP_) {
        MaxUP_ = maxUP_;
    }

    public Double getAvgUP_() {
        return AvgUP_;
    }

    public void setAvgUP_(Double avgUP_) {
        AvgUP_ = avgUP_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

}
