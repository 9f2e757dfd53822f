/*
 * Maps one row of the MySQL table ware_bfh, a document header identified within a company by
 * CorpNo_ plus TBNo_, onto a CustomEntity with plain getters and setters. The two overridden hooks
 * share the audit fields. onInsertPost takes the company from the handle, zeroes the three cleanup
 * totals and stamps both the creator and the last updater. onUpdatePost restamps only the updater.
 * Version_ carries the @Version row version, and DisposalModeEnum is the type of the DisposalMode_
 * column.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "ware_bfh", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true), //
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"), //
        @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("资产报废单单头")
@LastModified(main = "王明", name = "赵强", date = "2024-04-08")
public class WareBFHEntity extends CustomEntity {
    // Holds the same table name as @Table, so other code can refer to ware_bfh without repeating
    // the literal; the two must be changed together.
    public static final String Table = "ware_bfh";
    // Generated surrogate key; the business identity is carried by CorpNo_ and TBNo_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    // onInsertPost overwrites this from the handle, so a company set on the object before that
    // hook runs does not survive.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "供应商名称(进库单使用)", length = 30)
    private String SupName_;
    @Column(name = "部门代码", length = 30)
    private String DeptCode_;
    @Column(name = "用户代码", length = 30)
    private String UserCode_;
    @Column(name = "保管人", length = 20)
    private String SalesName_;
    // Nullable; the column description lists 0 to 3 as expense categories for outbound documents,
    // and nothing in this class checks the range.
    @Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", length = 11)
    private Integer Type_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Per its column description, -1, 0 and 1 mean voided, draft and effective. This class neither
    // sets nor validates the value, so callers must supply one for this NOT NULL column.
    @Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // Defaults to 0.0000 through @Describe; nothing in this class recomputes it from detail lines.
    @Column(name = "总金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TOriAmount_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Declared NOT NULL with default 0; the column description pairs 0 with the first enum
    // constant and 1 with the second.
    @Column(name = "处置方式（0-报废，1-出售）", length = 11, nullable = false)
    @Describe(def = "0")
    private DisposalModeEnum DisposalMode_;
    @Column(name = "增值税", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Tax_;
    @Column(name = "税率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TaxRate_;
    @Column(name = "凭证单号", length = 20)
    private String ToAccNo_;
    // Goes with ToAccNo_; the default 0 applies until something else sets it.
    @Column(name = "抛转否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ToAcc_;
    @Column(name = "客户代码", length = 10, nullable = false)
    @Describe(def = "")
    private String CusCode_;
    // TCleanInc_, TCleanCost_ and TNetValue_ are reset to 0.0 by onInsertPost whatever value was
    // assigned earlier, so any real totals must be set after that hook runs.
    @Column(name = "总清理收入", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TCleanInc_;
    @Column(name = "总清理费用", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TCleanCost_;
    @Column(name = "总净值", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TNetValue_;
    // @Version marks this as the row version used for optimistic concurrency; it starts from the
    // default 0.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Version_;

    // Runs the CustomEntity insert hook first, then fills fields from the handle. For example, a
    // handle with corp A01 and user u1 gives CorpNo_ A01, with AppUser_ and UpdateUser_ both u1,
    // and AppDate_ and UpdateDate_ each set from its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        // CusCode_ is NOT NULL with an empty default, so a new header without a customer code
        // gets an empty one instead of null.
        if (this.getCusCode_() == null)
            this.setCusCode_("");
        // These three are zeroed unconditionally, unlike the null-only check on CusCode_ above.
        this.setTCleanInc_(0.0);
        this.setTCleanCost_(0.0);
        this.setTNetValue_(0.0);
        // At insert the creation stamp and the update stamp get the same user, so a fresh row
        // shows a single author.
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

    // Only the updater fields change here; AppUser_, AppDate_ and CorpNo_ keep the values set at
    // insertion.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        this.UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        this.TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        this.TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        this.TBDate_ = tBDate_;
    }

    public String getSupName_() {
        return SupName_;
    }

    public void setSupName_(String supName_) {
        this.SupName_ = supName_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        this.DeptCode_ = deptCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        this.UserCode_ = userCode_;
    }

    public String getSalesName_() {
        return SalesName_;
    }

    public void setSalesName_(String salesName_) {
        this.SalesName_ = salesName_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        this.Type_ = type_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        this.Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        this.Final_ = final_;
    }

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double tOriAmount_) {
        this.TOriAmount_ = tOriAmount_;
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

    public void setAppDate_(Datetime appDate_) {
        this.AppDate_ = appDate_;
    }

    public DisposalModeEnum getDisposalMode_() {
        return DisposalMode_;
    }

    public void setDisposalMode_(DisposalModeEnum disposalMode_) {
        this.DisposalMode_ = disposalMode_;
    }

    public Double getTax_() {
        return Tax_;
    }

    public void setTax_(Double tax_) {
        this.Tax_ = tax_;
    }

    public Double getTaxRate_() {
        return TaxRate_;
    }

    public void setTaxRate_(Double taxRate_) {
        this.TaxRate_ = taxRate_;
    }

    public String getToAccNo_() {
        return ToAccNo_;
    }

    public void setToAccNo_(String toAccNo_) {
        this.ToAccNo_ = toAccNo_;
    }

    public Integer getToAcc_() {
        return ToAcc_;
    }

    public void setToAcc_(Integer toAcc_) {
        this.ToAcc_ = toAcc_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        this.CusCode_ = cusCode_;
    }

    public Double getTCleanInc_() {
        return TCleanInc_;
    }

    public void setTCleanInc_(Double tCleanInc_) {
        this.TCleanInc_ = tCleanInc_;
    }

    public Double getTCleanCost_() {
        return TCleanCost_;
    }

    public void setTCleanCost_(Double tCleanCost_) {
        this.TCleanCost_ = tCleanCost_;
    }

    public Double getTNetValue_() {
        return TNetValue_;
    }

    public void setTNetValue_(Double tNetValue_) {
        this.TNetValue_ = tNetValue_;
    }

    public Integer getVersion_() {
        return Version_;
    }

    public void setVersion_(Integer version_) {
        this.Version_ = version_;
    }

    // The constants follow the order of the DisposalMode_ column description, with 报废 first to
    // match its default 0; keep this order aligned with that description.
    public enum DisposalModeEnum {
        报废, 出售
    }
}
