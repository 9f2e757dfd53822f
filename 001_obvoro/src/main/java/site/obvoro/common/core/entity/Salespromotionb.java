/*
 * Maps one detail line of a promotion package in the MySQL table salespromotionb, described as the
 * package body to the header kept in Salespromotionh, with which it shares the CorpNo_ and TBNo_
 * fields. Each line names an item by PartCode_ and carries its standard price, discount,
 * promotional price and minimum purchase quantity. It also holds flags for gift and confirmation.
 * The class is a plain holder with getters and setters, and nothing here computes one price from
 * another.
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

@Component
@Entity
@Table(name = "salespromotionb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_SalesPromotion_0", columnList = "CorpNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("促销包单身")
public class Salespromotionb extends CustomEntity {
    @Id
    @GeneratedValue // 主键自增
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;

    @Column(name = "标准价", precision = 18, scale = 4, nullable = false)
    private Double GoodUP_;

    // The discount has scale 6 while the prices have scale 4, so it keeps two more decimal places.
    // OriUP_ is stored as given and is not derived here from GoodUP_ and Discount_.
    @Column(name = "折数", precision = 18, scale = 6, nullable = false)
    private Double Discount_;

    @Column(name = "促销价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;

    @Column(name = "起购数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;

    // The accessors for this flag are getSpare_ and setSpare_, without the Is prefix.
    @Column(name = "赠品否", length = 1, nullable = false)
    private Boolean IsSpare_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    // Unlike in the header, the remark here is declared non-null, so a line needs a value even
    // when there is nothing to remark.
    @Column(name = "备注", length = 100, nullable = false)
    private String Remark_;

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

    public Double getGoodUP_() {
        return GoodUP_;
    }

    public void setGoodUP_(Double goodUP_) {
        GoodUP_ = goodUP_;
    }

    public Double getDiscount_() {
        return Discount_;
    }

    public void setDiscount_(Double discount_) {
        Discount_ = discount_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Boolean getSpare_() {
        return IsSpare_;
    }

    public void setSpare_(Boolean isSpare_) {
        IsSpare_ = isSpare_;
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
