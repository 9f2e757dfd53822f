/*
 * Holds one line of an order in the tranocb table as a Spring-registered JPA entity on MySQL. A
 * line is identified by company, order number TBNo_ and sequence It_. It carries the part with its
 * name, spec and unit, plus quantity, unit price, amount, a free-item flag and a confirmation
 * flag. Optional fields hold a downstream price, a share ratio and a share amount. There is no
 * logic here: each field is reached through a plain getter and setter, and none is derived from
 * another inside this class.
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
 * IX_OrdB_1 finds an order's lines by company and order number, in It_ order. IX_OrdB_2 finds
 * every line of a part within a company. Neither is unique, so nothing at the table level stops
 * two lines sharing the same TBNo_ and It_.
 */
@Component
@Entity
@Table(name = "tranocb", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_OrdB_1", columnList = "CorpNo_,TBNo_,It_"),
        @Index(name = "IX_OrdB_2", columnList = "CorpNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("网单单身表")
public class Tranocb extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // 订单单号
    @Column(name = "订单单号", length = 20, nullable = false)
    private String TBNo_;
    // 单序
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    // 商品编码
    @Column(name = "商品编码", length = 18, nullable = false)
    private String PartCode_;
    // 品名
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    // 规格
    @Column(name = "规格", length = 200)
    private String Spec_;
    // 单位
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // 数量
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    // 赠品
    @Column(name = "赠品", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean IsFree_;
    // 单价
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;
    // 商品金额
    @Column(name = "商品金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    // 确认否
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    // 下游进货价
    @Column(name = "下游进货价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double GoodUP_;
    // 分成比例
    @Column(name = "分成比例", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Margin_;
    // 分成金额
    @Column(name = "分成金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double MarginAmount_;
    // 备注
    @Column(name = "备注", length = 100)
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

    // The accessors for the IsFree_ field are named getFree_ and setFree_. Code that finds
    // properties by accessor name therefore sees Free_, not IsFree_. The column is non-null with a
    // @Describe default of "0".
    public Boolean getFree_() {
        return IsFree_;
    }

    public void setFree_(Boolean isFree_) {
        IsFree_ = isFree_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    // OriAmount_ is stored as its own column, not computed from Num_ and OriUP_. With Num_ 3 and
    // OriUP_ 2.5, the amount is 7.5 only if the caller sets it so. Changing the quantity or price
    // leaves it untouched.
    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    // Unlike many other columns here, Final_ is declared non-null, yet the field is a Boolean
    // wrapper. An entity built without setFinal_ still holds null, and unboxing it throws.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Double getGoodUP_() {
        return GoodUP_;
    }

    public void setGoodUP_(Double goodUP_) {
        GoodUP_ = goodUP_;
    }

    // GoodUP_, Margin_ and MarginAmount_ are nullable and each carries a @Describe default of
    // "0.0000". Nothing in this class relates them, so MarginAmount_ is not recalculated when
    // Margin_ or OriAmount_ changes.
    public Double getMargin_() {
        return Margin_;
    }

    public void setMargin_(Double margin_) {
        Margin_ = margin_;
    }

    public Double getMarginAmount_() {
        return MarginAmount_;
    }

    public void setMarginAmount_(Double marginAmount_) {
        MarginAmount_ = marginAmount_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

}
