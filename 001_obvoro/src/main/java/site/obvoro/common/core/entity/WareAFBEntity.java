/*
 * Maps the ware_afb table holding the line rows of appliance documents. The unique IX_CorpNo_
 * index allows one row per company, document number and line sequence. Each line names an
 * appliance by class and ware code, carries quantity, price and amount, and can refer to a
 * purchase order line through DCNo_ and DCIt_. On insert the hook sets CorpNo_ from the handle.
 * The other required fields have to be filled by the caller before saving. @EntityKey lists the
 * company, document number and line as key fields, with corpNo enabled.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * IX_Code_ is not unique, so the same class and ware code may appear on many lines and documents
 * of one company.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_", "it_"}, corpNo = true)
@Table(name = "ware_afb" //
        , indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) //
        , @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true) //
        , @Index(name = "IX_Code_", columnList = "CorpNo_,ClassCode_,WareCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("器具单据表身")
public class WareAFBEntity extends CustomEntity {
    // A Long key with length 19, wider than the Integer keys of the other tables shown.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // The line sequence within the document. Combined with CorpNo_ and TBNo_ it must be unique, so
    // a new line needs a number not yet used on that document.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "类别代码", length = 20, nullable = false)
    private String ClassCode_;
    @Column(name = "器具代码", length = 20, nullable = false)
    private String WareCode_;
    @Column(name = "器具规格", length = 100)
    private String WareSpec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // Per its column text, 1 marks a fixed asset and 0 does not. The field is nullable, so a line
    // may leave it unset.
    @Column(name = "是否为固定资产（1：是，0：不是）", length = 11)
    private Integer AssetType_;
    @Column(name = "默认折旧方式", length = 11)
    private Integer DeprecationMethod_;
    // Quantity, price and amount are stored independently with 0.0000 defaults. This class does
    // not compute OriAmount_ from Num_ and Price_, so callers keep them in step.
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
    // A required Boolean with no default declared here, so each line needs an explicit confirmed
    // or unconfirmed value.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "入库日期", columnDefinition = "datetime")
    private Datetime InDate_;
    // The purchase order number and line are both nullable, so a line need not come from a
    // purchase order.
    @Column(name = "采购单号", length = 20)
    private String DCNo_;
    @Column(name = "采购单序", length = 11)
    private Integer DCIt_;

    // Unlike Final_, this flag declares a default of 0.
    @Column(name = "对账否", length = 1)
    @Describe(def = "0")
    private Boolean IsBill_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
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

    public Datetime getInDate_() {
        return InDate_;
    }

    public void setInDate_(Datetime inDate_) {
        InDate_ = inDate_;
    }

    public String getDCNo_() {
        return DCNo_;
    }

    public void setDCNo_(String DCNo_) {
        this.DCNo_ = DCNo_;
    }

    public Integer getDCIt_() {
        return DCIt_;
    }

    public void setDCIt_(Integer DCIt_) {
        this.DCIt_ = DCIt_;
    }

    public Boolean getIsBill_() {
        return IsBill_;
    }

    public void setIsBill_(Boolean isBill_) {
        IsBill_ = isBill_;
    }
}
