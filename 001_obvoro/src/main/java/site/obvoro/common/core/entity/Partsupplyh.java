/*
 * Maps one header row of a material quotation document to the MySQL table partsupplyh, keeping
 * each column in a private field behind a plain getter and setter with no other logic. The table
 * annotation declares the indexes. Two of them are unique: UID_ on its own, and CorpNo_ together
 * with TBNo_. The two non-unique indexes support lookups by document date and type, or by
 * supplier, within a corporation. Fields marked nullable = false must hold a value before the
 * database accepts a write. @Describe carries the default values for TaxType_, TaxRate_ and
 * CurrencyRate_.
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
@Table(name = "partsupplyh", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_SupCode_", columnList = "CorpNo_,SupCode_"),})
@SqlServer(type = SqlServerType.Mysql)
@Description("材料报价-单头")
public class Partsupplyh extends CustomEntity {

    // Generated primary key. A new instance holds null here until @GeneratedValue has the
    // persistence layer supply the value.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    @Column(name = "异动单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // Required supplier code. It is indexed together with CorpNo_, so a supplier's quotes can be
    // found within one corporation.
    @Column(name = "供应商代码", length = 10, nullable = false)
    private String SupCode_;

    // The label gives the tax type codes: 0 is zero-rated, 1 is taxable with tax added on top, and
    // 2 is taxable with tax included. The default is 0.
    @Column(name = "税别(0.零税1.应税外加2.应税内含)", length = 11)
    @Describe(def = "0")
    private Integer TaxType_;

    // Stored with precision 18 and scale 4, which allows up to 14 digits before the point. For
    // example, 13 is stored as 13.0000. The default is 0.0000.
    @Column(name = "税率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TaxRate_;

    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Status_ and Final_ are both required columns. They use the Integer and Boolean wrapper
    // types, so in memory they can still be null before they are set.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;

    @Column(name = "生效否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "外币代码", length = 10)
    private String CurrencyCode_;

    // Exchange rate with the same 18/4 layout as TaxRate_. Its default is 1.0000 rather than zero.
    @Column(name = "外币汇率", precision = 18, scale = 4)
    @Describe(def = "1.0000")
    private Double CurrencyRate_;

    // Expiry time. It is the only date column in this table that may be null; TBDate_, UpdateDate_
    // and AppDate_ are all required.
    @Column(name = "失效时间", columnDefinition = "datetime")
    private Datetime EndDate_;

    // Four audit columns, all required: the last user and time of change, and the creating user
    // and time.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;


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

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public Integer getTaxType_() {
        return TaxType_;
    }

    public void setTaxType_(Integer taxType_) {
        TaxType_ = taxType_;
    }

    public Double getTaxRate_() {
        return TaxRate_;
    }

    public void setTaxRate_(Double taxRate_) {
        TaxRate_ = taxRate_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    // Returns the Boolean wrapper as stored. Code that unboxes it into a primitive boolean throws
    // NullPointerException when the field is unset.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getCurrencyCode_() {
        return CurrencyCode_;
    }

    public void setCurrencyCode_(String currencyCode_) {
        CurrencyCode_ = currencyCode_;
    }

    public Double getCurrencyRate_() {
        return CurrencyRate_;
    }

    public void setCurrencyRate_(Double currencyRate_) {
        CurrencyRate_ = currencyRate_;
    }

    public Datetime getEndDate_() {
        return EndDate_;
    }

    public void setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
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

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    // Returns the creation time. The column is not null, so a row read from the table should carry
    // a value here.
    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
