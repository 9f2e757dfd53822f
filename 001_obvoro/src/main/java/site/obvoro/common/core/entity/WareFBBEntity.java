/*
 * Maps one line row of the ware_fbb table, keyed within a company by CorpNo_, TBNo_ and It_ under
 * the unique IX_CorpNo_ index, with UID_ as a generated surrogate key. Each row carries three
 * quantities, Num_, BuyNum_ and InNum_, plus a price and an amount, all at precision 18 and scale
 * 4 and defaulting to 0.0000. The insert hook sets CorpNo_ from the handle; every other member is
 * plain field access with no checks, so the ranges of the numbers and their consistency with one
 * another are left to callers.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * 请购单单身
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "ware_fbb", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("请购单单身")
public class WareFBBEntity extends CustomEntity {

    // UID_ stays null on a new entity until the framework generates it; the PRIMARY index keeps it
    // unique.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // It_ separates lines of one TBNo_; a repeated CorpNo_, TBNo_ and It_ triple breaks the unique
    // IX_CorpNo_ index.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "类别代码", length = 20, nullable = false)
    private String ClassCode_;
    // WareCode_ is nullable here, so a line may carry only a ClassCode_; IX_Code_ still indexes
    // such rows with a null WareCode_.
    @Column(name = "器具代码", length = 20)
    private String WareCode_;
    @Column(name = "器具规格", length = 100)
    private String WareSpec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer AssetType_;
    @Column(name = "折旧方法", length = 11)
    private Integer DeprecationMethod_;
    // Num_, BuyNum_ and InNum_ are independent columns, and nothing here keeps BuyNum_ or InNum_
    // at or below Num_; for example Num_ 10.0 with BuyNum_ 12.0 passes through the setters
    // unchanged.
    @Column(name = "请购数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
    @Column(name = "采购数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BuyNum_;
    @Column(name = "进货数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InNum_;
    @Column(name = "价格", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Price_;
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // Finish_ is non-null and falls back to 0 through @Describe when unset.
    @Column(name = "结案状态（0-未完成 1-已完成 2-已结案）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Finish_;
    @Column(name = "结案备注", length = 100)
    private String FinishRemark_;

    // Runs the inherited hook and then replaces CorpNo_ with handle.getCorpNo(), so any company
    // set earlier by the caller is overwritten.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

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

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
    }

    public String getWareCode_() {
        return WareCode_;
    }

    public void setWareCode_(String wareCode_) {
        WareCode_ = wareCode_;
    }

    public String getWareSpec_() {
        return WareSpec_;
    }

    public void setWareSpec_(String wareSpec_) {
        WareSpec_ = wareSpec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public Integer getAssetType_() {
        return AssetType_;
    }

    public void setAssetType_(Integer assetType_) {
        AssetType_ = assetType_;
    }

    public Integer getDeprecationMethod_() {
        return DeprecationMethod_;
    }

    public void setDeprecationMethod_(Integer deprecationMethod_) {
        DeprecationMethod_ = deprecationMethod_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    // Returns null on an entity that was never filled, despite the 0.0000 default on the column;
    // unboxing it directly would throw NullPointerException.
    public Double getBuyNum_() {
        return BuyNum_;
    }

    public void setBuyNum_(Double buyNum_) {
        BuyNum_ = buyNum_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public Double getPrice_() {
        return Price_;
    }

    public void setPrice_(Double price_) {
        Price_ = price_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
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

    public Integer getFinish_() {
        return Finish_;
    }

    public void setFinish_(Integer finish_) {
        Finish_ = finish_;
    }

    public String getFinishRemark_() {
        return FinishRemark_;
    }

    // The column holds at most 100 characters, and this setter does not check the length.
    public void setFinishRemark_(String finishRemark_) {
        FinishRemark_ = finishRemark_;
    }
}
