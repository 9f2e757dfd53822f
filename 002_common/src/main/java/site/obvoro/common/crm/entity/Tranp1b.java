/*
 * Maps one MySQL row of a price adjustment notice line: for a company and a notice number, the
 * product code, price type, old and new sale price, a remark and an update key. Lines link to the
 * header by CorpNo_ plus TBNo_, and that index is not unique, so one notice can hold many lines. A
 * second index on CorpNo_ and PartCode_ lets a company's price changes be found per product. The
 * class holds no logic, only plain accessors.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The index "CorpNo_" here covers CorpNo_ and TBNo_, the same pair that is unique on the header
 * table.
 */
@Component
@Entity
@Table(name = "tranp1b", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "FK_TranP1B_PartCode_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("价格调整通知-单身")
public class Tranp1b extends CustomEntity {

    // Generated Integer key, unlike the commission tables, which use Long; declared length is 11.
    @Id
    @GeneratedValue
    @Column(name = "UID", length = 11, nullable = false)
    private Integer UID_;
    // Company code, non-null, first column of both secondary indexes.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // Notice number shared with the header row; many lines may carry the same value.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // Line sequence within the notice; nullable, so a line may have none.
    @Column(name = "单序", length = 11)
    private Integer It_;
    // Product code, up to 18 characters, indexed with CorpNo_.
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    // Price type as an Integer code, non-null; its values are not defined in this class.
    @Column(name = "价格类型", length = 11, nullable = false)
    private Integer PriceType_;
    // Old and new sale prices, both non-null with four decimals; no Describe default is declared
    // for them, unlike the commission amounts.
    @Column(name = "旧销售价", precision = 18, scale = 4, nullable = false)
    private Double OldPrice_;
    @Column(name = "新销售价", precision = 18, scale = 4, nullable = false)
    private Double NewPrice_;
    // Optional remark, up to 255 characters.
    @Column(name = "备注", length = 255)
    private String Remark_;
    // Update ID, a non-null string of up to 38 characters.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Accessors assign through this and do no checks; nulls pass through to the columns declared
    // non-null.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        this.TBNo_ = tBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        this.It_ = it_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        this.PartCode_ = partCode_;
    }

    public Integer getPriceType_() {
        return PriceType_;
    }

    public void setPriceType_(Integer priceType_) {
        this.PriceType_ = priceType_;
    }

    public Double getOldPrice_() {
        return OldPrice_;
    }

    public void setOldPrice_(Double oldPrice_) {
        this.OldPrice_ = oldPrice_;
    }

    public Double getNewPrice_() {
        return NewPrice_;
    }

    public void setNewPrice_(Double newPrice_) {
        this.NewPrice_ = newPrice_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        this.UpdateKey_ = updateKey_;
    }
}
