/*
 * Maps one row of the MySQL table objtypeamount, a monthly balance for a customer or supplier
 * category, held per corporation, year-month, category code and currency. The class only carries
 * values: no hook or method here computes EndAmount_ from the other amounts, so whoever writes a
 * row supplies all six figures. The index on CorpNo_, YM_, ObjType_ and Currency_ is not declared
 * unique, so a lookup by these four columns may return more than one row.
 */
package site.obvoro.common.core.entity;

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

@Component
@Entity
@Table(name = "objtypeamount", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,YM_,ObjType_,Currency_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户/供应商分类余额月结表")
public class Objtypeamount extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // YM_ and Currency_ are the only nullable key columns; since they are Integer and String
    // wrappers, a row loaded with those columns empty yields null from their getters, and unboxing
    // a null YM_ into an int throws NullPointerException.
    @Column(name = "统计年月", length = 10, nullable = true)
    private Integer YM_;
    @Column(name = "对象代码", length = 30, nullable = false)
    private String ObjType_;
    @Column(name = "币别", length = 4, nullable = true)
    private String Currency_;
    // Each amount is declared with precision 18, scale 4 and a default of 0.0000 but carried in
    // Java as Double, so arithmetic on them is binary floating point: 0.1 + 0.2 gives
    // 0.30000000000000004, which a scale-4 column keeps as 0.3000.
    @Column(name = "期初金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InitAmount_;
    @Column(name = "发货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AddAmount_;
    @Column(name = "退货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BackAmount_;
    @Column(name = "实收金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ActualAmount_;
    @Column(name = "调整金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AdjAmount_;
    @Column(name = "期末金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double EndAmount_;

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

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
    }

    public String getObjType_() {
        return ObjType_;
    }

    public void setObjType_(String objType_) {
        ObjType_ = objType_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
    }

    // Returns null, not 0.0, until the field is set or loaded, because the field has no Java
    // initializer and the 0.0000 default is only declared through @Describe.
    public Double getInitAmount_() {
        return InitAmount_;
    }

    public void setInitAmount_(Double initAmount_) {
        InitAmount_ = initAmount_;
    }

    public Double getAddAmount_() {
        return AddAmount_;
    }

    public void setAddAmount_(Double addAmount_) {
        AddAmount_ = addAmount_;
    }

    public Double getBackAmount_() {
        return BackAmount_;
    }

    public void setBackAmount_(Double backAmount_) {
        BackAmount_ = backAmount_;
    }

    public Double getActualAmount_() {
        return ActualAmount_;
    }

    public void setActualAmount_(Double actualAmount_) {
        ActualAmount_ = actualAmount_;
    }

    public Double getAdjAmount_() {
        return AdjAmount_;
    }

    public void setAdjAmount_(Double adjAmount_) {
        AdjAmount_ = adjAmount_;
    }

    public Double getEndAmount_() {
        return EndAmount_;
    }

    public void setEndAmount_(Double endAmount_) {
        EndAmount_ = endAmount_;
    }

}
