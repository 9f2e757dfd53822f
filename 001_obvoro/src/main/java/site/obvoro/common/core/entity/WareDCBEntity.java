/*
 * Maps one line row of the ware_dcb table as a persistent entity with plain getters and setters.
 * Inside a company a row is identified by CorpNo_, TBNo_ and It_, which is both the entity key and
 * the unique IX_CorpNo_ index, while UID_ is a generated surrogate key. The only behaviour beyond
 * field access is the insert hook, which stamps CorpNo_ from the caller's handle, so the company
 * comes from the session rather than from whatever the caller set. Several numeric columns carry
 * @Describe defaults, and every quantity, price and amount uses precision 18 and scale 4.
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
 * 器具管理 采购单单身
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "ware_dcb", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具管理采购单单身")
public class WareDCBEntity extends CustomEntity {

    // UID_ is generated, so a new entity holds null here until the framework assigns a value; the
    // PRIMARY index also keeps it unique.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // TBNo_, It_ and CorpNo_ form the entity key, so two lines with the same TBNo_ in one company
    // must differ in It_, or the unique IX_CorpNo_ index rejects the second row.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "类别代码", length = 20, nullable = false)
    private String ClassCode_;
    // ClassCode_ and WareCode_ back the non-unique IX_Code_ index, so the same ware may appear on
    // any number of lines and documents.
    @Column(name = "器具代码", length = 20, nullable = false)
    private String WareCode_;
    @Column(name = "器具规格", length = 100)
    private String WareSpec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // When AssetType_ is left unset, the @Describe default of 0 applies.
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer AssetType_;
    @Column(name = "折旧方法", length = 11)
    private Integer DeprecationMethod_;
    // Num_ is non-null but has no @Describe default, unlike the price and amount columns below, so
    // it needs a value before saving. With scale 4 a quantity of 12.5 is held as 12.5000 in the
    // column, while in Java it stays a Double, so fractional values are not exact decimals.
    @Column(name = "采购数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "入库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AFNum_;
    @Column(name = "价格", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Price_;
    // Nothing in this class derives OriAmount_ from Num_ and Price_; it changes only through
    // setOriAmount_, so a caller that edits either input has to set the amount itself.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // FBNo_ and FBIt_ are both nullable, so a line can be stored without them.
    @Column(name = "请购单号", length = 20)
    private String FBNo_;
    @Column(name = "请购单序", length = 11)
    private Integer FBIt_;
    @Column(name = "确认否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Finish_;
    @Column(name = "结案备注", length = 100)
    private String FinishRemark_;

    // Calls the inherited hook first and then overwrites CorpNo_, so once this method returns
    // CorpNo_ equals handle.getCorpNo() whatever the caller set before.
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

    // Returns the boxed value, which is null on an entity not yet filled; unboxing it straight
    // into a double would throw NullPointerException.
    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getAFNum_() {
        return AFNum_;
    }

    public void setAFNum_(Double AFNum_) {
        this.AFNum_ = AFNum_;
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

    // Finish_ defaults to 0 through @Describe when unset; the getter still returns null on an
    // entity that has not been loaded or saved.
    public Integer getFinish_() {
        return Finish_;
    }

    public void setFinish_(Integer finish_) {
        Finish_ = finish_;
    }

    public String getFinishRemark_() {
        return FinishRemark_;
    }

    public void setFinishRemark_(String finishRemark_) {
        FinishRemark_ = finishRemark_;
    }
}
