/*
 * Holds one detail line of a material quotation. For a company, a document number TBNo_ and a
 * sequence It_, the line records a part, its descriptive text and unit, quoted prices in several
 * forms, a batch-size range, a confirmation flag and secondary-unit packaging data. The class is
 * only boxed fields with plain accessors. Unlike Partstock it overrides no hooks and declares no
 * @EntityKey, so nothing in this class fills CorpNo_ or any other non-null column.
 */
package site.obvoro.common.core.entity;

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
 * The index named CorpNo_ is unique over CorpNo_, TBNo_ and It_, so within one company and
 * document each sequence number can occur once. CorpNo_Part_ serves searches for all quote lines
 * of a part within a company. The lists use the field names.
 */
@Component
@Entity
@Table(name = "partsupplyb", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
        @Index(name = "CorpNo_Part_", columnList = "CorpNo_,PartCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("材料报价-单身")
public class Partsupplyb extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    // Document number that groups lines; together with It_ it identifies a line within a company.
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;

    // Line sequence; a second row with the same CorpNo_, TBNo_ and It_ breaks the unique index.
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;

    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;

    // Non-null name text up to 100 characters, while Spec_ below is optional and up to 200.
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;

    @Column(name = "规格", nullable = true, length = 200)
    private String Spec_;

    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;

    // Non-null with no declared default, unlike ExUP_ and TaxUP_, which are nullable with 0.0000
    // defaults.
    @Column(name = "报价", nullable = false, precision = 18, scale = 4)
    private Double OriUP_;

    @Column(name = "原币单价", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ExUP_;

    @Column(name = "含税价", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxUP_;

    // With MaxNum_ this forms a batch-size range whose declared defaults span 0 to 999999. Both
    // are nullable Integers, so readers must handle null as well as the defaults.
    @Column(name = "最小批量", nullable = true, length = 11)
    @Describe(def = "0")
    private Integer MinNum_;

    @Column(name = "最大批量", nullable = true, length = 11)
    @Describe(def = "999999")
    private Integer MaxNum_;

    // Non-null one-character flag with no default, held as a Boolean.
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;

    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

    // The secondary-unit group omits nullable, which @Column treats as true, so these four may be
    // null. The three numeric ones still declare 0.0000 defaults, but BoxUnit_ has none.
    @Column(name = "副单位母币单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriUP_;

    @Column(name = "副单位原币单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxExUP_;

    @Column(name = "副单位", length = 4)
    private String BoxUnit_;

    @Column(name = "包装量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxNum_;

    // Accessors store and return the boxed values unchanged, with no checks against the column
    // lengths or the batch range.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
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

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getExUP_() {
        return ExUP_;
    }

    public void setExUP_(Double exUP_) {
        ExUP_ = exUP_;
    }

    public Double getTaxUP_() {
        return TaxUP_;
    }

    public void setTaxUP_(Double taxUP_) {
        TaxUP_ = taxUP_;
    }

    public Integer getMinNum_() {
        return MinNum_;
    }

    public void setMinNum_(Integer minNum_) {
        MinNum_ = minNum_;
    }

    public Integer getMaxNum_() {
        return MaxNum_;
    }

    public void setMaxNum_(Integer maxNum_) {
        MaxNum_ = maxNum_;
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

    public Double getBoxOriUP_() {
        return BoxOriUP_;
    }

    public void setBoxOriUP_(Double boxOriUP_) {
        BoxOriUP_ = boxOriUP_;
    }

    public Double getBoxExUP_() {
        return BoxExUP_;
    }

    public void setBoxExUP_(Double boxExUP_) {
        BoxExUP_ = boxExUP_;
    }

    public String getBoxUnit_() {
        return BoxUnit_;
    }

    public void setBoxUnit_(String boxUnit_) {
        BoxUnit_ = boxUnit_;
    }

    public Double getBoxNum_() {
        return BoxNum_;
    }

    public void setBoxNum_(Double boxNum_) {
        BoxNum_ = boxNum_;
    }

}
