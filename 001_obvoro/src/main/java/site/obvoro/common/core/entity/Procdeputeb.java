/*
 * Maps procdeputeb, the line table of a processing quote. Each row is one numbered line It_ under
 * document TBNo_ for a company, and prices one part code with a quote, an optional tax-inclusive
 * price, a batch range, three quality coefficients and a capacity coefficient with its start and
 * end values. @EntityKey and the unique index named CorpNo_ both use CorpNo_, TBNo_ and It_. Most
 * getters return the stored field as is, but the getters for OriUP_, the three quality fields and
 * the three flow fields replace a null with a fixed default, so callers never get null from them.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

//加工报价单身
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_","It_"},
        corpNo = true)
@Table(name = "procdeputeb", indexes = {//定义索引：
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_CorpNo_PartCode_", columnList = "CorpNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("加工报价-单身")
@LastModified(name = "王明", date = "2023-09-14")
public class Procdeputeb extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;

    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;
    // Non-null in the table, yet getOriUP_ still maps a null field to 0, which covers an object
    // built in memory before this value is set.
    @Column(name = "报价", nullable = false, precision = 18, scale = 4)
    private Double OriUP_;
    // getTaxUP_ has no null fallback, so it returns null for a field never set, whatever @Describe
    // declares.
    @Column(name = "含税价", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxUP_;
    // MinNum_ and MaxNum_ declare defaults of 0 and 999999 through @Describe, but their getters
    // return the field as is and can yield null.
    @Column(name = "最小批量", nullable = true, length = 11)
    @Describe(def = "0")
    private Integer MinNum_;
    @Column(name = "最大批量", nullable = true, length = 11)
    @Describe(def = "999999")
    private Integer MaxNum_;

    // Null fallbacks in the getters below: QualityA_ and QualityB_ read as 1, QualityC_ reads as
    // 0.
    @Column(name = "质量系数（合格）", nullable = true, length = 4)

    private Double QualityA_;
    @Column(name = "质量系数（让步接受）", nullable = true, length = 4)

    private Double QualityB_;
    @Column(name = "质量系数（不合格）", nullable = true, length = 4)

    private Double QualityC_;


    // Null fallbacks: FlowCapacity_ reads as 1, FlowStart_ as 0 and FlowEnd_ as 9999999999999, so
    // a line with both bounds unset reports the range 0 to 9999999999999.
    @Column(name = "产能系数", nullable = true, length = 4)

    private Double FlowCapacity_;
    @Column(name = "产能系数（起始值）", nullable = true, length = 4)

    private Double FlowStart_;
    @Column(name = "产能系数（结束值）", nullable = true, length = 4)

    private Double FlowEnd_;

    // Non-null in the table with no default and no fallback in getFinal_, so it must be set before
    // a row is saved.
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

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

    public Double getOriUP_() {
        return  Optional.ofNullable(OriUP_).orElse(0d);
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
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

    public Double getQualityA_() {
        // Setting null is accepted; the next read then returns 1, not null, so an absent value
        // cannot be told apart from a stored 1 through this getter.
        return Optional.ofNullable(QualityA_).orElse(1d);
    }

    public void setQualityA_(Double qualityA_) {
        QualityA_ = qualityA_;
    }

    public Double getQualityB_() {
        return Optional.ofNullable(QualityB_).orElse(1d);
    }

    public void setQualityB_(Double qualityB_) {
        QualityB_ = qualityB_;
    }

    public Double getQualityC_() {
        return Optional.ofNullable(QualityC_).orElse(0d);
    }

    public void setQualityC_(Double qualityC_) {
        QualityC_ = qualityC_;
    }

    public Double getFlowCapacity_() {
        return Optional.ofNullable(FlowCapacity_).orElse(1d);
    }

    public void setFlowCapacity_(Double flowCapacity_) {
        FlowCapacity_ = flowCapacity_;
    }

    public Double getFlowStart_() {
        return Optional.ofNullable(FlowStart_).orElse(0d);
    }

    public void setFlowStart_(Double flowStart_) {
        FlowStart_ = flowStart_;
    }

    public Double getFlowEnd_() {
        // A null end bound is reported as 9999999999999; for example FlowStart_ 100 with FlowEnd_
        // null reads back as the range 100 to 9999999999999.
        return Optional.ofNullable(FlowEnd_).orElse(9999999999999d);
    }

    public void setFlowEnd_(Double flowEnd_) {
        FlowEnd_ = flowEnd_;
    }

}
