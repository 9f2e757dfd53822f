/*
 * Maps one row of t_coupon_b, a single numbered coupon in a batch identified by CorpNo_ and Code_,
 * with It_ as its sequence in that batch. Status_, UseDate_, CusCode_ and VineCorp_ record whether
 * and by whom the coupon was used. The usage fields other than Status_ are nullable, so an unused
 * coupon leaves them empty.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

import org.springframework.stereotype.Component;

/**
 * Index_1 on CorpNo_, Code_ and It_ orders a batch's coupons by sequence, and Index_2 on CorpNo_
 * and CusCode_ supports finding the coupons tied to one customer.
 */
@Component
@Entity
@Table(name = "t_coupon_b", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index_1", columnList = "CorpNo_,Code_,It_"),
        @Index(name = "Index_2", columnList = "CorpNo_,CusCode_")
})
@SqlServer(type = SqlServerType.Mysql)
public class T_coupon_b extends CustomEntity {

    // Integer key with length 11, wide enough for the 11 characters of -2147483648.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "优惠券编号", nullable = false, length = 20)
    private String Code_;
    @Column(name = "序", nullable = false, length = 11)
    private Integer It_;
    // Per the column label, 0 means unused and 1 means used; 0 is the declared default, so a new
    // coupon starts as unused.
    @Column(name = "使用状态(0未使用1已使用)", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Status_;

    @Column(name = "使用时间", columnDefinition = "datetime")
    private Datetime UseDate_;
    @Column(name = "客户代码", length = 10)
    private String CusCode_;
    @Column(name = "下游公司别", length = 10)
    private String VineCorp_;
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public Datetime getUseDate_() {
        return UseDate_;
    }

    public void setUseDate_(Datetime useDate_) {
        UseDate_ = useDate_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getVineCorp_() {
        return VineCorp_;
    }

    public void setVineCorp_(String vineCorp_) {
        VineCorp_ = vineCorp_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // Returns the boxed Integer, which is null on a new object until set, even though the column
    // declares a default of 0.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

}
