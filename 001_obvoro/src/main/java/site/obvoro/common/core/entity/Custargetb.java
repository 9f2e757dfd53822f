/*
 * Maps one row of custargetb. For a company, sales year and customer, a row holds the sales
 * target, the amount already sold and the reach rate for one product class, plus who created the
 * row and when. The unique index on CorpNo_, Year_, CusCode_ and Class1_ allows one row per class
 * for each customer and year. Those three leading columns are also the unique key of the
 * Custargeth table. Fields are plain properties with getters and setters, and no amount or rate is
 * computed here.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * 客户销货目标明细
 *
 */
@Component
@Entity
@Table(name = "custargetb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,Year_,CusCode_,Class1_", unique = true), //
        @Index(name = "IX_CusTargetB", columnList = "UpdateKey_"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户销货目标明细")
public class Custargetb extends CustomEntity {

    // Generated id held as Integer. The length of 10 matches the ten digits of Integer.MAX_VALUE,
    // 2147483647.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;
    // Sales year as an integer, unlike the four-character text year used by Custarget.
    @Column(name = "销售年度", length = 11, nullable = false)
    private Integer Year_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // Sequence number. It is not part of the unique index, so two rows of one customer and year
    // may carry the same value.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    // Product class, up to 30 characters. As the last column of the unique key, it lets the index
    // reject a second row for the same company, year, customer and class.
    @Column(name = "商品大类", length = 30, nullable = false)
    private String Class1_;
    @Column(name = "销货目标额", precision = 18, scale = 4, nullable = false)
    private Double TargetAmount_;
    @Column(name = "已销货金额", precision = 18, scale = 4, nullable = false)
    private Double ReachAmount_;
    // Reach rate in percent, kept to six decimals, two more than the amounts. Nothing here fills
    // it from TargetAmount_ and ReachAmount_.
    @Column(name = "达成率(%)", precision = 18, scale = 6, nullable = false)
    private Double ReachRate_;
    // The only column without nullable = false, so a row may have no remark.
    @Column(name = "备注", length = 50)
    private String Remark_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Update key of up to 38 characters. It has its own index, which is not unique, so rows can be
    // looked up by it and several rows may share one key.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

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

    public Integer getYear_() {
        return Year_;
    }

    public void setYear_(Integer year_) {
        Year_ = year_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getClass1_() {
        return Class1_;
    }

    public void setClass1_(String class1_) {
        Class1_ = class1_;
    }

    public Double getTargetAmount_() {
        return TargetAmount_;
    }

    public void setTargetAmount_(Double targetAmount_) {
        TargetAmount_ = targetAmount_;
    }

    public Double getReachAmount_() {
        return ReachAmount_;
    }

    public void setReachAmount_(Double reachAmount_) {
        ReachAmount_ = reachAmount_;
    }

    public Double getReachRate_() {
        return ReachRate_;
    }

    public void setReachRate_(Double reachRate_) {
        ReachRate_ = reachRate_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    // Takes the framework's Datetime type, matching the datetime column definition.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
