/*
 * Maps one line of an equipment bill in table ware_ajb. Each row names a ware by class code and
 * ware code and carries unit, quantity, price, amount and optional fixed-asset data. A line can
 * point to a requisition line through BDNo_ and BDIt_. No insert or update hook is defined here,
 * so this class gives no field a value of its own, and the non-null columns depend on whoever
 * builds the row.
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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "ware_ajb", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具单据表身")
public class WareAJBEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // It_ is the line sequence within its bill. Because it is part of the key, renumbering lines
    // changes their identities.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "类别代码", length = 20, nullable = false)
    private String ClassCode_;
    @Column(name = "器具代码", length = 20, nullable = false)
    private String WareCode_;
    @Column(name = "器具规格", length = 100)
    private String WareSpec_;
    @Column(name = "固定资产编号", length = 30)
    private String AssetNo_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // By its label, AssetType_ is 1 for a fixed asset and 0 otherwise. It is nullable, so null is
    // a third state distinct from 0.
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11)
    private Integer AssetType_;
    @Column(name = "默认折旧方式", length = 11)
    private Integer DeprecationMethod_;
    // Num_, Price_ and OriAmount_ each use precision 18, scale 4 and a default of 0.0000. Nothing
    // in this class derives OriAmount_ from Num_ and Price_, so any relation between them is up to
    // the code that sets them.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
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
    // BDNo_ and BDIt_ together name a requisition bill and its line, according to their labels.
    // Both are nullable, so lines not taken from a requisition leave them null.
    @Column(name = "领用单号", length = 20)
    private String BDNo_;
    @Column(name = "领用单序", length = 11)
    private Integer BDIt_;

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

    public String getAssetNo_() {
        return AssetNo_;
    }

    public void setAssetNo_(String assetNo_) {
        AssetNo_ = assetNo_;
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

    public String getBDNo_() {
        return BDNo_;
    }

    public void setBDNo_(String BDNo_) {
        this.BDNo_ = BDNo_;
    }

    public Integer getBDIt_() {
        return BDIt_;
    }

    public void setBDIt_(Integer BDIt_) {
        this.BDIt_ = BDIt_;
    }

}
