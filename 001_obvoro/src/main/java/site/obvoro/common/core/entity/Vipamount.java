/*
 * Maps the vipamount table, a monthly balance summary per member card, as plain columns with
 * getters and setters and no hooks of its own. The unique CorpNo_,YM_,CardNo_ index allows one row
 * per company, statistics month and card, so a second row for the same triple conflicts with that
 * key. Every amount column is non-null and declares a 0.0000 default. The class computes nothing,
 * so any relation between the opening, movement and closing amounts is kept by the callers that
 * fill it.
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
@Table(name = "vipamount" //
        , indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true) //
                , @Index(name = "CorpNo_YM_CardNo", columnList = "CorpNo_,YM_,CardNo_", unique = true) //
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("会员余额月结表")
public class Vipamount extends CustomEntity {
    // Generated surrogate key. Rows are found by the company, month and card triple in the unique
    // index rather than by this id.
    @Id
    @GeneratedValue
    @Column(name = "自动生成ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Unlike the card number, the customer code is nullable, so a balance row can exist with no
    // customer attached.
    @Column(name = "客户代码", length = 10)
    private String CusCode_;
    @Column(name = "会员卡号", length = 10, nullable = false)
    private String CardNo_;
    // An Integer that forms the unique key together with CorpNo_ and CardNo_, so each card has at
    // most one row per month value within a company.
    @Column(name = "统计年月", length = 10, nullable = false)
    private Integer YM_;
    @Column(name = "起初应收", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InitAmount_;
    @Column(name = "应收增加", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AddAmount_;
    @Column(name = "退货金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double BackAmount_;
    @Column(name = "实际收款", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ActualAmount_;
    @Column(name = "调整金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AdjAmount_;
    // Stored next to its inputs rather than derived from them, and nothing in this class
    // recomputes it when another amount changes.
    @Column(name = "期末应收", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double EndAmount_;
    @Column(name = "备注", length = 100)
    private String Remark_;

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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
    }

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

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }
}
