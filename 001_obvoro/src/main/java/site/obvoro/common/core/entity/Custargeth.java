/*
 * Maps one row of custargeth. For a company, sales year and customer, a row holds the total sales
 * target, the amount sold so far and the reach rate, with a remark, the creator and the last
 * updater and their times. The unique index on CorpNo_, Year_ and CusCode_ allows at most one such
 * row per customer and year. Those are the same first three columns as the unique key of
 * Custargetb rows for that customer. The class only carries values through getters and setters: it
 * computes no amounts or rates and does not stamp the update fields itself.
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
 * 客户销售目标总表
 *
 */
@Component
@Entity
@Table(name = "custargeth", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,Year_,CusCode_", unique = true), //
        @Index(name = "FK_CusTargetH_CusCode_", columnList = "CorpNo_,CusCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户销售目标总表")
public class Custargeth extends CustomEntity {

    // Generated id. The length of 10 covers the ten digits of Integer.MAX_VALUE, 2147483647.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;
    // Sales year as an integer. Together with CorpNo_ and CusCode_ it forms the unique key.
    @Column(name = "销售年度", length = 11, nullable = false)
    private Integer Year_;
    // Customer code. Year_ sits between CorpNo_ and CusCode_ in the unique key, so the extra index
    // on CorpNo_ and CusCode_ is what lets lookups by customer across all years use an index.
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // Yearly target amount for the customer: 18 digits with 4 decimals, held in a Double.
    @Column(name = "销货目标额", precision = 18, scale = 4, nullable = false)
    private Double TargetAmount_;
    @Column(name = "已销货金额", precision = 18, scale = 4, nullable = false)
    private Double ReachAmount_;
    // Reach rate in percent with four decimals, while Custargetb keeps six for its rate column.
    @Column(name = "达成率(%)", precision = 18, scale = 4, nullable = false)
    private Double ReachRate_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    // Updater and update time sit beside creator and creation time. Setting one pair leaves the
    // other unchanged, and all four columns are declared not null, so a new row needs both pairs
    // filled.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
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

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // Stores the given time unchanged. Nothing here sets it to the current time when other fields
    // change.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
