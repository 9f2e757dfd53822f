/*
 * Maps one line of the cus_rebate_detail table. Each line carries a CorpNo_, a TBNo_ and a
 * position It_, plus part details and four amounts. Neither secondary index is unique, so only the
 * generated UID_ stops duplicates; two rows may share CorpNo_, TBNo_ and It_. The class has no
 * hooks or checks, so every value, including the four numbers, is stored exactly as the caller
 * sets it.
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
 * Index1_ serves lookups by CorpNo_ then TBNo_, optionally narrowed by It_, in that column order.
 * Index2_ serves lookups of one company's rows by PartCode_.
 */
@Component
@Entity
@Table(name = "cus_rebate_detail", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,TBNo_,It_"),
        @Index(name = "Index2_", columnList = "CorpNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("客户返点统计明细表")
public class Cus_rebate_detail extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    // Spec_ is the only descriptive column that may be null; Desc_ and Unit_ must be set before
    // saving.
    @Column(name = "规格", length = 200, nullable = true)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // @Describe def "0.0000" declares a zero default with four decimals, matching scale 4. The
    // Java field itself starts null, so reading it before it is set or loaded returns null.
    // Unboxing that null to a double throws a NullPointerException.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;
    // No code here ties OriAmount_ to Num_ and OriUP_. For 3 units at 2.5, the stored amount is
    // whatever the caller sets, not a computed 7.5.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    // RebateAmount_ has the same zero default and scale as the other amounts, and nothing in this
    // class derives it from them.
    @Column(name = "扣点金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double RebateAmount_;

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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Double getRebateAmount_() {
        return RebateAmount_;
    }

    public void setRebateAmount_(Double rebateAmount_) {
        RebateAmount_ = rebateAmount_;
    }

}
