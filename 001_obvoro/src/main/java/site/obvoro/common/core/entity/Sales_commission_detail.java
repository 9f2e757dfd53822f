/*
 * Entity mapping for a MySQL table of sales commission lines. Each row ties a document, its date
 * and line sequence to a customer, two salesperson codes and a part, and carries quantity, unit
 * price, amount, commission ratio and commission amount. The class only stores and returns values:
 * it has no write hooks, so nothing here computes the amounts from one another or fills the
 * company or date. Five secondary indexes, each led by the company column, serve lookups by
 * document date, document number, part with sequence, customer and salesperson.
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

@Component
@Entity
@Table(name = "sales_commission_detail", 
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "Index1_", columnList = "CorpNo_,TBDate_"),
                @Index(name = "Index2_", columnList = "CorpNo_,TBNo_"),
                @Index(name = "Index3_", columnList = "CorpNo_,PartCode_,It_"),
                @Index(name = "Index4_", columnList = "CorpNo_,CusCode_"),
                @Index(name = "Index5_", columnList = "CorpNo_,SalesCode_")
})
@SqlServer(type=SqlServerType.Mysql)
@Description("业务提成明细表")
public class Sales_commission_detail extends CustomEntity {
    // The key is a Long with the declared 19-digit length, a wider range than the Integer keys of
    // tables such as the forecast adjustment one.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // The document date is a datetime column, and together with the company it forms the first
    // secondary index.
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;

    // This is the salesperson responsible for the row, as the label says. UserCode_ below holds
    // the one responsible for the document, and nothing here requires the two to match.
    @Column(name = "主责业务", length = 10, nullable = false)
    private String SalesCode_;

    @Column(name = "单据主责业务", length = 10, nullable = false)
    private String UserCode_;

    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;

    // This is the line sequence within the document. It is indexed together with company and part
    // code, not with the document number.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;

    // The specification is the only descriptive text column that may be null; the name and unit
    // are required.
    @Column(name = "规格", length = 200)
    private String Spec_;

    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;

    // All five numeric columns keep four decimals and declare a default of 0.0000. They are held
    // as Double, so the values in memory are binary approximations of those decimals.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;

    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;

    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;

    // The ratio and the commission amount are stored independently: this class neither computes
    // the commission amount from the ratio and amount nor checks that they agree.
    @Column(name = "提成比例", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Scale_;


    @Column(name = "提成金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;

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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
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

    public Double getScale_() {
        return Scale_;
    }

    public void setScale_(Double scale_) {
        Scale_ = scale_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }
 }
