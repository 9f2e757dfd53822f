/*
 * Maps one row of the MySQL table ordcost to a Spring component built on CustomEntity; each row
 * holds the cost and margin figures for a single order line of one company. A unique index on
 * CorpNo_, OrdNo_ and OrdIt_ allows only one row per order line. A second, non-unique index on
 * CorpNo_ and PartCode_ lets many rows share a part. The class holds no logic: every column is a
 * private field that is read and written only through its getter and setter, and the annotations
 * carry the column labels, sizes and defaults.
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

/**
 * No EntityKey is declared here, unlike the two quotation entities. Uniqueness rests on the
 * PRIMARY index over UID_ and the CorpNo_ index over CorpNo_, OrdNo_ and OrdIt_, so a second row
 * for the same company, order number and line is rejected by the database.
 */
@Component
@Entity
@Table(name = "ordcost", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,OrdNo_,OrdIt_", unique = true), //
        @Index(name = "CorpNo__2", columnList = "CorpNo_,PartCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("订单成本表")
public class Ordcost extends CustomEntity {
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    // 企业编号
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;

    // 订单单号
    @Column(name = "订单单号", nullable = false, length = 20)
    private String OrdNo_;

    // 订序
    @Column(name = "订序", nullable = false, length = 11)
    private Integer OrdIt_;

    // 商品编号
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;

    // 订单数量
    @Column(name = "订单数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Num_;

    // 材料成本
    @Column(name = "材料成本", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double MatAmount_;

    // 人工成本
    @Column(name = "人工成本", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double LabAmount_;

    // 制费成本
    @Column(name = "制费成本", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double MakeAmount_;

    // 成本金额
    @Column(name = "成本金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CostAmount_;

    // 标准成本价
    @Column(name = "标准成本价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CostUP_;

    // 标准成本
    @Column(name = "标准成本", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double StdAmount_;

    // 销售单价
    @Column(name = "销售单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SaleUP_;

    // 销售金额
    @Column(name = "销售金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SaleAmount_;

    // 毛利比率
    @Column(name = "毛利比率", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ProfitRate_;

    // 毛利金额
    @Column(name = "毛利金额", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ProfitAmount_;

    // 备注
    @Column(name = "备注", length = 50)
    private String Remark_;

    // 更新人员
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    // 更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // UID_ is annotated @GeneratedValue, so its value is meant to come from the database rather
    // than from callers. It is null on a new instance until something sets it.
    public Integer getUID_() {
        return UID_;
    }

    // Setting UID_ by hand replaces the generated key, and the PRIMARY index rejects a value that
    // another row already uses.
    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getOrdNo_() {
        return OrdNo_;
    }

    public void setOrdNo_(String ordNo_) {
        OrdNo_ = ordNo_;
    }

    public Integer getOrdIt_() {
        return OrdIt_;
    }

    public void setOrdIt_(Integer ordIt_) {
        OrdIt_ = ordIt_;
    }

    // PartCode_ is indexed together with CorpNo_ but not uniquely, so the same part may appear on
    // many order lines.
    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // Every amount and rate field from Num_ through ProfitAmount_ is a boxed Double. Each is
    // declared not null with precision 18, scale 4 and def "0.0000", yet in Java it holds null
    // until its setter runs. Unboxing such a getter result before then throws
    // NullPointerException.
    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getMatAmount_() {
        return MatAmount_;
    }

    public void setMatAmount_(Double matAmount_) {
        MatAmount_ = matAmount_;
    }

    public Double getLabAmount_() {
        return LabAmount_;
    }

    public void setLabAmount_(Double labAmount_) {
        LabAmount_ = labAmount_;
    }

    public Double getMakeAmount_() {
        return MakeAmount_;
    }

    public void setMakeAmount_(Double makeAmount_) {
        MakeAmount_ = makeAmount_;
    }

    // No code here relates CostAmount_ to MatAmount_, LabAmount_ and MakeAmount_. Each setter
    // stores exactly the value given, so any total must be worked out before it is set.
    public Double getCostAmount_() {
        return CostAmount_;
    }

    public void setCostAmount_(Double costAmount_) {
        CostAmount_ = costAmount_;
    }

    public Double getCostUP_() {
        return CostUP_;
    }

    public void setCostUP_(Double costUP_) {
        CostUP_ = costUP_;
    }

    public Double getStdAmount_() {
        return StdAmount_;
    }

    public void setStdAmount_(Double stdAmount_) {
        StdAmount_ = stdAmount_;
    }

    public Double getSaleUP_() {
        return SaleUP_;
    }

    public void setSaleUP_(Double saleUP_) {
        SaleUP_ = saleUP_;
    }

    public Double getSaleAmount_() {
        return SaleAmount_;
    }

    public void setSaleAmount_(Double saleAmount_) {
        SaleAmount_ = saleAmount_;
    }

    // ProfitRate_ is stored as given. This class does not compute it from ProfitAmount_ and
    // SaleAmount_, and no division happens here.
    public Double getProfitRate_() {
        return ProfitRate_;
    }

    public void setProfitRate_(Double profitRate_) {
        ProfitRate_ = profitRate_;
    }

    public Double getProfitAmount_() {
        return ProfitAmount_;
    }

    public void setProfitAmount_(Double profitAmount_) {
        ProfitAmount_ = profitAmount_;
    }

    // Remark_ is the only column without nullable = false, so it alone may stay null when the row
    // is written; it is limited to 50 characters.
    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // UpdateUser_ and UpdateDate_ are not filled in by anything in this class. Callers must set
    // them on each change, or the not-null columns receive null.
    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    // Datetime comes from cn.cerc.db.core and is mapped to a datetime column, the same as
    // AppDate_.
    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
