/*
 * Maps the MySQL table trand2b, the line items of a goods assembly/disassembly document
 * (商品拆装单-单身). Each row names one item with its part code, description, unit, quantity, stock on
 * hand, price and amount. Rows of the same document share CorpNo_ and TBNo_ and are told apart by
 * the line number It_. No save hooks are overridden, so the caller sets every not-null column
 * itself, including Final_ and UpdateKey_.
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

/**
 * The entity key is company, document number and line number with corpNo = true. IX_TranD2B_0
 * indexes the same three columns, while only the PRIMARY index on UID_ is declared unique.
 */
@Component
@Entity
@Table(name = "trand2b", //
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
                @Index(name = "IX_TranD2B_0", columnList = "CorpNo_,TBNo_,It_") //
        })
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("商品拆装单-单身")
public class Trand2b extends CustomEntity {

    // Database-generated surrogate id. Lines are addressed by the three-part entity key instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "异动单号", length = 20, nullable = false)
    private String TBNo_;
    // Line number within the document. Together with CorpNo_ and TBNo_ it forms the key, so two
    // lines of one document need different It_ values.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    // Required flag stored as length 1. What true and false stand for is not defined in this
    // class.
    @Column(name = "单据类别", length = 1, nullable = false)
    private Boolean Type_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 200)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // Required stock-on-hand figure with no default, so it must be supplied when the line is
    // created.
    @Column(name = "仓存量", precision = 18, scale = 4, nullable = false)
    private Double CurStock_;
    // Quantity of the line, required with no default and held as Double at scale 4.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    // OriUP_ and OriAmount_ default to 0.0000 through @Describe. This class does not compute one
    // from the other, so any link between price, quantity and amount is kept by the caller.
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Final_ and UpdateKey_ are not null and, with no hooks here, are never filled automatically.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // Optional lot number, up to 30 characters.
    @Column(name = "批号", length = 30)
    private String LotNo_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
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

    public Boolean getType_() {
        return Type_;
    }

    public void setType_(Boolean type_) {
        Type_ = type_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public Double getCurStock_() {
        return CurStock_;
    }

    public void setCurStock_(Double curStock_) {
        CurStock_ = curStock_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getLotNo_() {
        return LotNo_;
    }

    public void setLotNo_(String lotNo_) {
        LotNo_ = lotNo_;
    }

}
