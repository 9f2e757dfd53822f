/*
 * Maps one line of a sales quotation, stored in the MySQL table ordsupplyb, to a Spring component
 * built on CustomEntity. Each line is keyed by CorpNo_, TBNo_ and It_, declared both as the
 * EntityKey with corpNo set and as a unique index. A quotation number can therefore hold many
 * lines, but each line number only once per company. Besides plain getters and setters, the class
 * carries the BodyTypePart enum for the line's quote type and offers two setters for BodyType_.
 * One takes the enum itself; the other turns an integer into a constant by its position.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The key adds It_ to the CorpNo_ and TBNo_ pair that keys Ordsupplyh rows, so line rows share
 * their first two key fields with a header row.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_", "It_"}, corpNo = true)
@Table(name = "ordsupplyb", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("销售报价-单身")
public class Ordsupplyb extends CustomEntity {
    // UID_ is the generated surrogate key behind the PRIMARY index, while the CorpNo_, TBNo_, It_
    // triple is the business key.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    // 企业编号
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    // 异动单号
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;

    // 单序
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;

    // 料号
    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;

    // 品名
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;

    // 规格
    @Column(name = "规格", length = 200)
    private String Spec_;

    // 单位
    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;

    // 报价
    @Column(name = "报价", nullable = false, precision = 18, scale = 4)
    private Double OriUP_;

    // 上次报价
    @Column(name = "上次报价", nullable = true, precision = 18, scale = 4)
    private Double LastOriUp_;

    // 报价类型
    @Column(name = "报价类型", nullable = true, length = 4)
    private BodyTypePart BodyType_;

    // The position of each constant is its numeric code, as the trailing comments record: ordinal
    // 0 is 报价 and ordinal 4 is 移除. Inserting or reordering constants would silently change what
    // existing integer codes decode to.
    public enum BodyTypePart {
        报价, // "0"
        新增, // "1"
        涨价, // "2"
        降价, // "3"
        移除  // "4"
    }

    // Decodes an integer code by indexing values(); for example, 2 gives 涨价 and 3 gives 降价. The
    // Integer is unboxed first, so null throws NullPointerException, and a code below 0 or above 4
    // throws ArrayIndexOutOfBoundsException. Because this overloads the enum setter, a call with
    // an int or Integer argument selects this method.
    public void setBodyType_(Integer body_type_) {
        this.BodyType_ = BodyTypePart.values()[body_type_];
    }

    // 保质期(月)
    @Column(name = "产品质保期（月）", length = 10)
    private String Warranty_;

    // 使用周期
    @Column(name = "使用周期(万）", length = 10)
    private String LifeCycle_;

    // 价格变动说明
    @Column(name = "价格变动说明", length = 100)
    private String PriceChanges_;

    // 外币单价
    @Column(name = "外币单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ExUP_;

    // 确认否
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;

    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;

    // 货期
    @Column(name = "货期", length = 50)
    private String DeliveryTime_;

    // 最小批量
    @Column(name = "最小批量", length = 11)
    @Describe(def = "0")
    private Integer MinNum_;

    // 最大批量
    @Column(name = "最大批量", length = 11)
    @Describe(def = "999999")
    private Integer MaxNum_;

    // 副单位母币单价
    @Column(name = "副单位母币单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriUP_;

    // 副单位原币单价
    @Column(name = "副单位原币单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxExUP_;

    // 副单位
    @Column(name = "副单位", length = 4)
    private String BoxUnit_;

    // 包装量
    @Column(name = "包装量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxNum_;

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

    // LastOriUp_ is declared nullable, while OriUP_ is not. Nothing in this class compares the two
    // or sets BodyType_ from their difference.
    public Double getLastOriUp_() {
        return LastOriUp_;
    }

    public void setLastOriUp_(Double lastOriUp_) {
        LastOriUp_ = lastOriUp_;
    }

    // Returns the enum constant, not the integer code. Its ordinal() gives back the position that
    // setBodyType_(Integer) indexed, so 涨价 yields 2.
    public BodyTypePart getBodyType_() {
        return BodyType_;
    }

    public void setBodyType_(BodyTypePart bodyType_) {
        BodyType_ = bodyType_;
    }

    // Warranty_ and LifeCycle_ are strings of at most 10 characters even though their labels name
    // months and a count. Nothing here parses or checks them as numbers.
    public String getWarranty_() {
        return Warranty_;
    }

    public void setWarranty_(String warranty_) {
        Warranty_ = warranty_;
    }

    public String getLifeCycle_() {
        return LifeCycle_;
    }

    public void setLifeCycle_(String lifeCycle_) {
        LifeCycle_ = lifeCycle_;
    }

    public String getPriceChanges_() {
        return PriceChanges_;
    }

    public void setPriceChanges_(String priceChanges_) {
        PriceChanges_ = priceChanges_;
    }

    public Double getExUP_() {
        return ExUP_;
    }

    public void setExUP_(Double exUP_) {
        ExUP_ = exUP_;
    }

    // Final_ maps to a one-character column with def "0". As a Boolean it stays null in Java until
    // set.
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

    public String getDeliveryTime_() {
        return DeliveryTime_;
    }

    public void setDeliveryTime_(String deliveryTime_) {
        DeliveryTime_ = deliveryTime_;
    }

    // MinNum_ and MaxNum_ carry defs of 0 and 999999. This class does not check that MinNum_ is at
    // most MaxNum_.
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

    // BoxOriUP_, BoxExUP_, BoxUnit_ and BoxNum_ are stored independently of OriUP_ and ExUP_. No
    // setter here derives one price from another through BoxNum_.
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
