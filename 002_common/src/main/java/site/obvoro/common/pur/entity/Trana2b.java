/*
 * Maps one detail line of a purchase receipt or purchase return, as the Chinese description says,
 * onto the MySQL table TranA2B through JPA and cerc annotations. Lombok generates the accessors
 * for every field except IsBill_. A line is identified by company, document number and line
 * sequence, and UID_ is a generated surrogate. Each link back to a purchase order, supplier
 * shipment or customer sales line is a number and sequence pair.
 */
package site.obvoro.common.pur.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.make.entity.QCType;

/**
 * EntityKey names CorpNo_, TBNo_ and It_ as the business key, with corpNo set so the company code
 * is included. The index IX_TranA2B_0 covers the same triple but is not declared unique, so a
 * repeated line sequence within one document is not rejected by it. Only UID_ has a unique index.
 */
@Setter
@Getter
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = Trana2b.TABLE,
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true)
                , @Index(name = "IX_TranA2B_0", columnList = "CorpNo_,TBNo_,It_")
                , @Index(name = "FK_TranA2B_PartCode_", columnList = "CorpNo_,PartCode_")
                , @Index(name = "IX_TranA2B_1", columnList = "CorpNo_,SupBCNo_,SupBCIt_")
                , @Index(name = "IX_TranA2B_2", columnList = "CorpNo_,PurNo_,PurIt_")}
)
@SqlServer(type = SqlServerType.Mysql)
@Description("进货、进货退回-单身")
public class Trana2b extends CustomEntity {
    // The Table annotation reads this constant, so renaming the table means changing only this
    // value.
    public static final String TABLE = "TranA2B";
    // The value is generated on insert, so new rows leave it null.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "异动单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "供应商料号", length = 18)
    private String SupPart_;
    @Column(name = "品名", length = 100, nullable = false)
    private String Desc_;
    @Column(name = "规格", length = 250)
    private String Spec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "备品数量", precision = 18, scale = 4, nullable = false)
    private Double SpareNum_;
    // Unlike the other quantity columns this one is nullable, and Describe declares 0 as its
    // default.
    @Column(name = "验退数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double QCRetNum_;
    @Column(name = "不合格数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InvalidNum_;
    @Column(name = "检验类型", length = 11, nullable = false)
    @Describe(def = "0")
    private QCType QCType_;
    @Column(name = "上次交易价", precision = 18, scale = 6, nullable = false)
    @Describe(def = "0.000000")
    private Double LastUP_;
    @Column(name = "牌价", precision = 18, scale = 6, nullable = false)
    @Describe(def = "0.000000")
    private Double GoodUP_;
    // The default is 1 rather than the 0 used by the neighbouring price columns.
    @Column(name = "折数", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Discount_;
    @Column(name = "原币单价", precision = 18, scale = 4, nullable = false)
    private Double OriUP_;
    @Column(name = "原币金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;
    @Column(name = "单价控制", length = 11, nullable = false)
    private Integer UPControl_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    @Column(name = "仓别", length = 10, nullable = false)
    private String CWCode_;
    @Column(name = "供应商出货单号", length = 20)
    private String SupBCNo_;
    // Read together with SupBCNo_; the pair is indexed as IX_TranA2B_1 for lookups by supplier
    // shipment line.
    @Column(name = "供应商出货单序", length = 11)
    private Integer SupBCIt_;
    @Column(name = "品质状况", length = 20)
    private String Quality_;
    @Column(name = "采购单号", length = 20)
    private String PurNo_;
    // Read together with PurNo_; the pair is indexed as IX_TranA2B_2 for lookups by purchase order
    // line.
    @Column(name = "采序", length = 11)
    private Integer PurIt_;
    @Column(name = "副单位", length = 4)
    private String Unit1_;
    // Rate1_ and Num1_ both default to 1 and are required, so a line without a secondary unit
    // still carries non-null values.
    @Column(name = "包装量", precision = 18, scale = 6, nullable = false)
    @Describe(def = "1.000000")
    private Double Rate1_;
    @Column(name = "件数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "1.0000")
    private Double Num1_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "客户销售单号", length = 20)
    private String CusBCNo_;
    @Column(name = "客户销售单序", length = 11)
    private Integer CusBCIt_;
    @Column(name = "副单位单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriUP_;
    @Column(name = "副单位金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxOriAmount_;
    // Stored through an explicit datetime column definition and held as the cerc Datetime type
    // rather than a java.time type.
    @Column(name = "生产日期", columnDefinition = "datetime")
    private Datetime ProductionDate_;
    // accessors are named getBill_/setBill_ instead of the generated ones
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @Column(name = "对账否", length = 1)
    @Describe(def = "b'0'")
    private Boolean IsBill_;
    @Column(name = "批号", length = 30)
    private String LotNo_;
    @Column(name = "进货调整单号", length = 20)
    private String AdjustNo_;
    @Column(name = "储位", length = 30)
    private String DefaultCW_;
    @Column(name = "结账单号", length = 20)
    private String BillNo_;
    // The field is non-null with a declared default of 0, unlike the nullable IsBill_ flag above
    // it.
    @Column(name = "对账抛转否", length = 11, nullable = false)
    @Describe(def = "0")
    private ToBillTypeEnum ToBill_;

    // Because Lombok accessors are turned off for IsBill_, this method and setBill_ are the only
    // way to reach it. The field is a boxed Boolean, so the result can be null when no value was
    // loaded.
    public Boolean getBill_() {
        return IsBill_;
    }

    // Stores the argument as given, including null, with no conversion.
    public void setBill_(Boolean bill_) {
        IsBill_ = bill_;
    }
}
