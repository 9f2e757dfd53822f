/*
 * Maps one line of a notice document to the MySQL table t_oc_notice_b as a plain bean, with a
 * getter and setter for each field and no logic of its own. Lines belong to a document through
 * CorpNo_ plus TBNo_, the same pair that the header entity T_oc_notice_h carries, and It_ orders
 * the lines within that document. CustomEntity and the annotations drive persistence, and every
 * value is stored exactly as set, with no checks or derivation.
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

import org.springframework.stereotype.Component;

/**
 * The index column lists name the Java fields, so renaming a field also means editing these lists.
 * Index1_ is unique on company, document number and It_: a second line with CorpNo_ A, TBNo_ X and
 * It_ 1 is rejected, so each line number appears once per document. Index2_ serves lookups of
 * lines by company and part code.
 */
@Component
@Entity
@Table(name = "t_oc_notice_b", indexes = {@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "Index1_", unique = true, columnList = "CorpNo_,TBNo_,It_"),
        @Index(name = "Index2_", columnList = "CorpNo_,PartCode_")
})
@SqlServer(type = SqlServerType.Mysql)
public class T_oc_notice_b extends CustomEntity {
    // The key is generated on insert, so code building a new line normally leaves it null.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "序", nullable = false, length = 11)
    private Integer It_;
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;
    @Column(name = "规格", length = 200)
    private String Spec_;
    @Column(name = "仓别", nullable = false, length = 10)
    private String CWCode_;
    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;
    // Quantity and money columns use precision 18 and scale 4, which allows up to 14 digits before
    // the point and 4 after. For example, 12.5 is kept as 12.5000, and the declared default is
    // 0.0000.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
    @Column(name = "赠品数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double SpareNum_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;
    // No method here derives the amount from Num_ and OriUP_. Whoever fills the line sets it, so
    // changing only the quantity or the price leaves the amount as it was.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    // Unlike the header's flag, this column is nullable, so getFinal_ can return null, and
    // unboxing that result to boolean throws NullPointerException.
    @Column(name = "确认否", length = 1)
    @Describe(def = "0")
    private Boolean Final_;
    @Column(name = "备注", length = 100)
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

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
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

    public Double getSpareNum_() {
        return SpareNum_;
    }

    public void setSpareNum_(Double spareNum_) {
        SpareNum_ = spareNum_;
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
}
