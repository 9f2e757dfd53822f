/*
 * Maps one row of the MySQL table sales_level_total, described as the business level commission
 * summary. Each row holds, per company and calculation year-month, a salesperson's commission
 * amount together with that salesperson's level and superior account. The class only holds state:
 * each column is a private field behind a plain getter and setter pair with no checks, so any
 * validation has to happen in callers. The @Table indexes spell the field names, while each
 * @Column name carries a Chinese label.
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

@Component
@Entity
@Table(name = "sales_level_total", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,YM_"),
        @Index(name = "Index2_", columnList = "CorpNo_,SalesCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("业务等级提成总表")
public class Sales_level_total extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_; // 对应主键 `UID_`

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_; // 对应 `CorpNo_`

    @Column(name = "计算年月", length = 11, nullable = false)
    private Integer YM_; // 对应 `YM_`

    @Column(name = "业务人员", length = 10, nullable = false)
    private String SalesCode_; // 对应 `SalesCode_`

    @Column(name = "等级", length = 11, nullable = false)
    private Integer Level_; // 对应 `Level_`

    @Column(name = "上级帐号", length = 10, nullable = false)
    private String ParentCode_; // 对应 `ParentCode_`

    // Precision 18 with scale 4 leaves 14 digits before the decimal point; @Describe supplies
    // 0.0000 as the default.
    @Column(name = "提成金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_; // 对应 `Amount_`

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_; // 对应 `AppUser_`

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_; // 对应 `AppDate_`

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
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

    public void setYM_(Integer yM_) {
        YM_ = yM_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public String getParentCode_() {
        return ParentCode_;
    }

    public void setParentCode_(String parentCode_) {
        ParentCode_ = parentCode_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
