/*
 * Maps one detail line of an item document onto the MySQL table t_office_supply_b through the
 * CustomEntity base. Each line holds the item codes, quantity, price and amount, plus links to
 * lines of other documents. A line is identified by company, document number and line sequence,
 * which both the EntityKey and the unique IX_CorpNo_ index enforce. Beyond plain accessors, the
 * only behaviour is onInsertPost, which stamps the company from the session handle after the base
 * hook runs; onUpdatePost adds nothing to the base.
 */
package site.obvoro.common.finance.entity;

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
 * corpNo = true together with the unique IX_CorpNo_ index lets the same TBNo_ and It_ pair exist
 * in different companies, but only once within one company. IX_Code_ is not unique, so many lines
 * may share a class and item code.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "t_office_supply_b", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
        @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("物品单据表身")
public class ChargeOfficeSupplyBEntity extends CustomEntity {

    // Database-generated surrogate key, kept apart from the business key of company, document
    // number and sequence.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "单据编号", nullable = false, length = 20)
    private String TBNo_;

    // Line sequence within the document; because it is part of the unique key, two lines of one
    // document can never share a value.
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;

    @Column(name = "类别代码", nullable = false, length = 20)
    private String ClassCode_;

    @Column(name = "器具代码", nullable = false, length = 20)
    private String WareCode_;

    @Column(name = "器具规格", nullable = true, length = 100)
    private String WareSpec_;

    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;

    // Num_, Price_ and OriAmount_ each default to 0.0000 with four decimals. Nothing in this class
    // derives the amount from quantity and price, so it is stored exactly as set.
    @Describe(def = "0.0000")
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    private Double Num_;

    @Describe(def = "0.0000")
    @Column(name = "价格", nullable = false, precision = 18, scale = 4)
    private Double Price_;

    @Describe(def = "0.0000")
    @Column(name = "金额", nullable = false, precision = 18, scale = 4)
    private Double OriAmount_;

    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

    // Not nullable and, unlike the numeric fields, has no default declared here.
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;

    // FCNo_ with FCIt_, and BUNo_ with BUIt_, point at a line of a purchase request and of a
    // requisition by number plus sequence, mirroring TBNo_ and It_; both sequences default to 0.
    @Column(name = "请购单号", nullable = true, length = 20)
    private String FCNo_;

    @Describe(def = "0")
    @Column(name = "请购单序", nullable = true, length = 11)
    private Integer FCIt_;

    @Column(name = "领用单号", nullable = true, length = 20)
    private String BUNo_;

    @Describe(def = "0")
    @Column(name = "领用单序", nullable = true, length = 11)
    private Integer BUIt_;

    @Describe(def = "0.0000")
    @Column(name = "入库数量(请购单使用)", nullable = true, precision = 18, scale = 4)
    private Double InNum_;

    @Column(name = "仓别", nullable = true, length = 10)
    private String CWCode_;

    // Defaults to 0; its accessors are named getBill_ and setBill_, without the Is prefix the
    // field has.
    @Describe(def = "0")
    @Column(name = "对账否", nullable = true, length = 1)
    private Boolean IsBill_;

    // Runs the base hook first and then overwrites CorpNo_ with the handle's company, so any
    // company a caller set is replaced and the inserted row belongs to the session's company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

    // Only delegates to the base, so CorpNo_ and every other field keep whatever the caller set;
    // the company is not stamped again on update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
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

    public String getFCNo_() {
        return FCNo_;
    }

    public void setFCNo_(String fCNo_) {
        FCNo_ = fCNo_;
    }

    public Integer getFCIt_() {
        return FCIt_;
    }

    public void setFCIt_(Integer fCIt_) {
        FCIt_ = fCIt_;
    }

    public String getBUNo_() {
        return BUNo_;
    }

    public void setBUNo_(String bUNo_) {
        BUNo_ = bUNo_;
    }

    public Integer getBUIt_() {
        return BUIt_;
    }

    public void setBUIt_(Integer bUIt_) {
        BUIt_ = bUIt_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    public Boolean getBill_() {
        return IsBill_;
    }

    public void setBill_(Boolean isBill_) {
        IsBill_ = isBill_;
    }
}
