/*
 * Maps one line of an asset disposal document in table ware_bfb. The row has the same ware, unit,
 * quantity, price and amount columns as an equipment bill line, requires an asset or ware number,
 * and adds disposal income, disposal cost and tax. A JPA version column tracks each row's
 * revision. A public constant exposes the table name. Like the bill line, the class defines no
 * hooks, so every value comes from the code that fills it.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "ware_bfb", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("资产处置单单身")
@LastModified(main = "开发者甲", name = "开发者乙", date = "2024-04-08")
public class WareBFBEntity extends CustomEntity {

    // Table must stay equal to the name in the @Table annotation. Renaming one without the other
    // would make the constant point at a different table from the one this entity maps.
    public static final String Table = "ware_bfb";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "类别代码", length = 20, nullable = false)
    private String ClassCode_;
    @Column(name = "器具代码", length = 20, nullable = false)
    private String WareCode_;
    @Column(name = "器具规格", length = 100)
    private String WareSpec_;
    // Unlike the equipment bill line, AssetNo_ is non-null here, so every disposal line must name
    // the asset or ware number it disposes of.
    @Column(name = "资产编号/器具编号", length = 30, nullable = false)
    private String AssetNo_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11)
    private Integer AssetType_;
    @Column(name = "默认折旧方式", length = 11)
    private Integer DeprecationMethod_;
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
    // CleanInc_, CleanCost_ and Tax_ are non-null with a default of 0.0000. This class computes no
    // net figure from them, so any combination, such as income minus cost minus tax, belongs to
    // other code.
    @Column(name = "清理收入", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CleanInc_;
    // Precision 18 with scale 4 keeps fractional costs such as 12.75, like the other amount
    // columns.
    @Column(name = "清理费用", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double CleanCost_;
    @Column(name = "税金", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Tax_;
    // Version_ carries the JPA @Version marker, which under standard JPA semantics makes it the
    // optimistic-lock counter. It is checked and incremented on each update, so a copy read at
    // version 3 fails to save once another save has moved the row to version 4. Its declared
    // default of 0 gives new rows a starting value.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Describe(def = "0")
    @Version
    private Integer Version_;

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

    public Double getCleanInc_() {
        return CleanInc_;
    }

    public void setCleanInc_(Double cleanInc_) {
        CleanInc_ = cleanInc_;
    }

    public Double getCleanCost_() {
        return CleanCost_;
    }

    public void setCleanCost_(Double cleanCost_) {
        CleanCost_ = cleanCost_;
    }

    public Double getTax_() {
        return Tax_;
    }

    public void setTax_(Double tax_) {
        Tax_ = tax_;
    }

    public Integer getVersion_() {
        return Version_;
    }

    // Setting Version_ by hand changes the value the optimistic check compares against, so it
    // should only carry the value read from the row being updated.
    public void setVersion_(Integer version_) {
        Version_ = version_;
    }

}
