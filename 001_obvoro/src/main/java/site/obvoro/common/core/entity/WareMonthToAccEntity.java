/*
 * Maps one row of the ware_month_to_acc table: an amount per company, year-month and ClassCode_,
 * tagged with Source_, DeptCode_ and Currency_. Each row carries the DrAccCode_ and CrAccCode_
 * account codes, the ToAcc_ flag and the AccNo_ voucher number. It holds only private fields with
 * plain getters and setters, so every value, the audit columns included, is whatever the caller or
 * framework writes. @EntityKey names the three key fields, sets corpNo = true and asks for Redis
 * caching.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "YearMonth_", "ClassCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "ware_month_to_acc", indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "IX_CorpNo_YearMonth_ClassCode_", columnList = "CorpNo_,YearMonth_,ClassCode_"),
	@Index(name = "IX_CorpNo_YearMonth_Source_", columnList = "CorpNo_,YearMonth_,Source_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("器具分摊汇总表")
public class WareMonthToAccEntity extends CustomEntity {

    // Generated on insert and backed by the unique PRIMARY index; length 19 is the digit count of
    // Long.MAX_VALUE, 9223372036854775807.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Free text of at most 10 characters; nothing here checks its format, so lookups must use
    // exactly the form the writer stored.
    @Column(name = "年月", length = 10, nullable = false)
    private String YearMonth_;

    // Non-null Integer; length 11 is the usual display width of a MySQL int, not a digit limit.
    @Column(name = "汇总来源", length = 11, nullable = false)
    private Integer Source_;

    @Column(name = "资产类别", length = 20, nullable = true)
    private String ClassCode_;

    @Column(name = "分摊部门", length = 28, nullable = true)
    private String DeptCode_;

    @Column(name = "币别", length = 4, nullable = true)
    private String Currency_;

    // Precision 18 with scale 4 leaves 14 digits before the point, so the largest stored value is
    // 99999999999999.9999, but in memory it is held as a Double, a binary approximation.
    @Column(name = "金额", precision = 18, scale = 4, nullable = true)
    private Double Amount_;

    @Column(name = "固定资产科目", length = 30, nullable = true)
    private String DrAccCode_;

    @Column(name = "累计折旧科目科目", length = 30, nullable = true)
    private String CrAccCode_;

    // Nullable, so an unset flag reads as null rather than 0 and must be checked before unboxing
    // to int.
    @Column(name = "是否已转", length = 11, nullable = true)
    private Integer ToAcc_;

    @Column(name = "凭证单号", length = 20, nullable = true)
    private String AccNo_;

    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;

    // The four audit columns are declared non-null, and unlike WarePzhEntity this class has no
    // onInsertPost or onUpdatePost to stamp them, so nothing here supplies their values.
    @Column(name = "更新人员", length = 30, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "创建人员", length = 30, nullable = false)
    private String AppUser_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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
        this.CorpNo_ = corpNo_;
    }

    public String getYearMonth_() {
        return YearMonth_;
    }

    public void setYearMonth_(String yearMonth_) {
        this.YearMonth_ = yearMonth_;
    }

    public Integer getSource_() {
        return Source_;
    }

    public void setSource_(Integer source_) {
        this.Source_ = source_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        this.ClassCode_ = classCode_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        this.DeptCode_ = deptCode_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        this.Currency_ = currency_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        this.Amount_ = amount_;
    }

    public String getDrAccCode_() {
        return DrAccCode_;
    }

    public void setDrAccCode_(String drAccCode_) {
        this.DrAccCode_ = drAccCode_;
    }

    public String getCrAccCode_() {
        return CrAccCode_;
    }

    public void setCrAccCode_(String crAccCode_) {
        this.CrAccCode_ = crAccCode_;
    }

    public Integer getToAcc_() {
        return ToAcc_;
    }

    public void setToAcc_(Integer toAcc_) {
        this.ToAcc_ = toAcc_;
    }

    public String getAccNo_() {
        return AccNo_;
    }

    public void setAccNo_(String accNo_) {
        this.AccNo_ = accNo_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        this.UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        this.AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    // Every setter stores the given reference as is, with no null or length check against the
    // column limits above.
    public void setAppDate_(Datetime appDate_) {
        this.AppDate_ = appDate_;
    }
}
