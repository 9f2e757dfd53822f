/*
 * Maps one detail line of the MySQL table ware_bdb onto a CustomEntity; within a company, a line
 * is identified by document number TBNo_ and line sequence It_. The class only holds values and
 * has no insert or update hooks. Every NOT NULL column, including CorpNo_ and Final_, must
 * therefore be set by the caller before saving.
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
@Table(name = "ware_bdb", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true), //
        @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("器具_领用单身表")
public class WareBdbEntity extends CustomEntity {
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
    // Still NOT NULL even though its column description marks it as voided, so an insert needs
    // some value here.
    @Column(name = "类别代码-作废", length = 20, nullable = false)
    private String ClassCode_;
    @Column(name = "器具代码", length = 20, nullable = false)
    private String WareCode_;
    @Column(name = "器具规格", length = 100)
    private String WareSpec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // Nullable integer flag; the column description gives 1 for a fixed asset and 0 otherwise, and
    // nothing here rejects other values.
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11)
    private Integer AssetType_;
    @Column(name = "资产编号/器具编号", length = 30)
    private String AssetNo_;
    @Column(name = "默认折旧方式", length = 11)
    private Integer DeprecationMethod_;
    // Num_, Price_ and OriAmount_ each default to 0.0000 and are stored independently. This class
    // does not derive the amount, so a caller recording 2 units at 15.5 must set OriAmount_ to
    // 31.0 itself.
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
    // FBNo_ with FBIt_, and AJNo_ with AJIt_, each point to a line of another document by number
    // and sequence, the same way TBNo_ and It_ identify this line. All four are nullable, so a
    // line need not refer to either.
    @Column(name = "请购单号", length = 20)
    private String FBNo_;
    @Column(name = "请购单序", length = 11)
    private Integer FBIt_;
    @Column(name = "还库单号", length = 20)
    private String AJNo_;
    @Column(name = "还库单序", length = 11)
    private Integer AJIt_;

    // The accessors below read and write the fields directly, with no checks or conversions.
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

    public String getAssetNo_() {
        return AssetNo_;
    }

    public void setAssetNo_(String assetNo_) {
        AssetNo_ = assetNo_;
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

    public String getFBNo_() {
        return FBNo_;
    }

    public void setFBNo_(String FBNo_) {
        this.FBNo_ = FBNo_;
    }

    public Integer getFBIt_() {
        return FBIt_;
    }

    public void setFBIt_(Integer FBIt_) {
        this.FBIt_ = FBIt_;
    }

    public String getAJNo_() {
        return AJNo_;
    }

    public void setAJNo_(String AJNo_) {
        this.AJNo_ = AJNo_;
    }

    public Integer getAJIt_() {
        return AJIt_;
    }

    public void setAJIt_(Integer AJIt_) {
        this.AJIt_ = AJIt_;
    }
}
