/*
 * Maps one detail line of a price-adjustment notice in the MySQL table tranp1b, recording the old
 * and new sales price of one product for a given price type. Lines belong to the header in Tranp1h
 * through the shared CorpNo_ and TBNo_ pair. That pair is indexed here but not unique, so one
 * document holds many lines. The class only carries data through getters and setters.
 */
package site.obvoro.common.core.entity;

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
@Table(name = "tranp1b", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "FK_TranP1B_PartCode_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("价格调整通知-单身")
public class Tranp1b extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    // It_ is the line's sequence within the document and the only nullable number here. No index
    // includes it, so two lines may share a sequence.
    @Column(name = "单序", length = 11)
    private Integer It_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "价格类型", length = 11, nullable = false)
    private Integer PriceType_;
    // Both prices have precision 18 and scale 4, allowing up to 14 digits before the decimal point
    // and 4 after, although the field itself is a Double.
    @Column(name = "旧销售价", precision = 18, scale = 4, nullable = false)
    private Double OldPrice_;
    @Column(name = "新销售价", precision = 18, scale = 4, nullable = false)
    private Double NewPrice_;
    @Column(name = "备注", length = 255)
    private String Remark_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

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

    public Integer getPriceType_() {
        return PriceType_;
    }

    public void setPriceType_(Integer priceType_) {
        PriceType_ = priceType_;
    }

    public Double getOldPrice_() {
        return OldPrice_;
    }

    public void setOldPrice_(Double oldPrice_) {
        OldPrice_ = oldPrice_;
    }

    public Double getNewPrice_() {
        return NewPrice_;
    }

    public void setNewPrice_(Double newPrice_) {
        NewPrice_ = newPrice_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
