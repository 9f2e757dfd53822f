/*
 * Stores one exchange-rate line for a currency under a company: the currency code, a sequence
 * number, the effective date and the rate. There is no logic beyond the accessors.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The unique index on CorpNo_, EffectDate_ and Code_ allows only one rate per currency per
 * effective date within a company. For example, a second row for the same currency and date
 * conflicts with that index, while a row with a later date adds a new rate.
 */
@Component
@Entity
@Table(name = "currencyb", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)//
        , @Index(name = "IX_Date_", columnList = "CorpNo_,EffectDate_,Code_", unique = true)//
})
@SqlServer(type = SqlServerType.Mysql)
@Description("币别汇率-表身")
public class Currencyb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "币别代码", length = 10, nullable = false)
    private String Code_;
    // It_ is required but belongs to no index, so it plays no part in the uniqueness rule.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "生效日期", nullable = false, columnDefinition = "datetime")
    private Datetime EffectDate_;
    // Rate_ defaults to "0.0000" through @Describe, which matches its declared scale of four
    // decimal places.
    @Column(name = "汇率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Rate_;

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

    public Datetime getEffectDate_() {
        return EffectDate_;
    }

    public void setEffectDate_(Datetime effectDate_) {
        EffectDate_ = effectDate_;
    }

    public Double getRate_() {
        return Rate_;
    }

    public void setRate_(Double rate_) {
        Rate_ = rate_;
    }
}
