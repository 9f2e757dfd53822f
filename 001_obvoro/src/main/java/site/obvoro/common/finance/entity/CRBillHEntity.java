/*
 * Maps one row of the crbillh table as a CustomEntity, with each column held in a private field
 * behind a plain getter and setter. Rows are keyed within a company by CorpNo_ plus TBNo_. The two
 * lifecycle hooks at the end fill the company and audit columns from the IHandle session, so
 * callers set the business fields and leave company, creator and updater to the hooks. Both hooks
 * also turn a null CrBillType_ into an empty string before the row is written.
 */
package site.obvoro.common.finance.entity;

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

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.finance.FinanceTools;

/**
 * EntityKey names CorpNo_ and TBNo_ with corpNo = true, and Index1_ makes the same pair unique, so
 * one document number can appear only once per company. The generated UID_ has its own unique
 * PRIMARY index, and Index2_ and Index3_ cover lookups by company with date or customer code.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = CRBillHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "Index3_", columnList = "CorpNo_,CusCode_"),
        @Index(name = "Index2_", columnList = "CorpNo_,TBDate_") })
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "张三", date = "2024-01-14")
public class CRBillHEntity extends CustomEntity {
    // Referenced by the Table annotation above, so the table name lives in one constant that other
    // code can also use.
    public static final String TABLE = "crbillh";

    // Invoice state of the whole bill. The InvoiceStatus_ column label numbers the states 0, 1 and
    // 2 in this declaration order, so keep the constants in that order when adding or moving any.
    public static enum InvoiceStatusEnum {
        未开发票,
        已开发票,
        不开发票;
    }

    // Generated surrogate id; the business key is CorpNo_ plus TBNo_, not this field.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Whatever a caller sets here is replaced in onInsertPost by the handle's company, so inserted
    // rows are stored under the session's company.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "预估收款日期", nullable = false, columnDefinition = "datetime")
    private Datetime DueDate_;
    @Column(name = "结账单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    @Column(name = "币别", length = 4)
    @Describe(def = "CNY")
    private String Currency_;
    // Money columns are declared with four decimal places but held as Double here, so values carry
    // binary floating-point rounding. Their declared default is 0.0000.
    @Column(name = "结账金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;
    @Column(name = "本期未税金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double NotAmount_;
    @Column(name = "冲账金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BillAmount_;
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private TBStatusEnum Status_;
    // The declared default is the MySQL bit literal b'0', which matches the Boolean type of the
    // field.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Final_;
    @Column(name = "生成方式(0.手动建立1随单生成2每日自动3.历史结转)", length = 11)
    @Describe(def = "0")
    private FinanceTools.CreateType CreateType_;
    @Column(name = "备注", length = 255)
    private String Remark_;
    @Column(name = "发票状态，0：未开发票，1：已开发票，2：不开发票", length = 11, nullable = false)
    @Describe(def = "0")
    private InvoiceStatusEnum InvoiceStatus_;
    @Column(name = "发票编号", length = 100)
    private String InvoiceNo_;
    @Column(name = "打印次数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer PrintTimes_;
    // UpdateUser_, UpdateDate_, AppUser_ and AppDate_ are declared non-null and are all filled by
    // onInsertPost. onUpdatePost refreshes only the two update fields, so creator and creation
    // time stay as first written.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "已开票金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double IVAmount_;
    @Column(name = "标识1", length = 100)
    private String Tag1_;
    @Column(name = "标识2", length = 100)
    private String Tag2_;
    @Column(name = "标识3", length = 100)
    private String Tag3_;
    // Declared non-null with default 0; nothing in this class changes it.
    @Column(name = "变更版本号", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ChangeVersion_;
    // Declared non-null and without a default. Both hooks replace a null value with an empty
    // string so the row still satisfies that.
    @Column(name = "应收类型", length = 10, nullable = false)
    private String CrBillType_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public Datetime getDueDate_() {
        return DueDate_;
    }

    public void setDueDate_(Datetime dueDate_) {
        DueDate_ = dueDate_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Double getBillAmount_() {
        return BillAmount_;
    }

    public void setBillAmount_(Double billAmount_) {
        BillAmount_ = billAmount_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public TBStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(TBStatusEnum status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public FinanceTools.CreateType getCreateType_() {
        return CreateType_;
    }

    public void setCreateType_(FinanceTools.CreateType createType_) {
        CreateType_ = createType_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public InvoiceStatusEnum getInvoiceStatus_() {
        return InvoiceStatus_;
    }

    public void setInvoiceStatus_(InvoiceStatusEnum invoiceStatus_) {
        InvoiceStatus_ = invoiceStatus_;
    }

    public String getInvoiceNo_() {
        return InvoiceNo_;
    }

    public void setInvoiceNo_(String invoiceNo_) {
        InvoiceNo_ = invoiceNo_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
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

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public Double getIVAmount_() {
        return IVAmount_;
    }

    public void setIVAmount_(Double iVAmount_) {
        IVAmount_ = iVAmount_;
    }

    public String getTag1_() {
        return Tag1_;
    }

    public void setTag1_(String tag1_) {
        Tag1_ = tag1_;
    }

    public String getTag2_() {
        return Tag2_;
    }

    public void setTag2_(String tag2_) {
        Tag2_ = tag2_;
    }

    public String getTag3_() {
        return Tag3_;
    }

    public void setTag3_(String tag3_) {
        Tag3_ = tag3_;
    }

    public Integer getChangeVersion_() {
        return ChangeVersion_;
    }

    public void setChangeVersion_(Integer changeVersion_) {
        ChangeVersion_ = changeVersion_;
    }

    public Double getNotAmount_() {
        return NotAmount_;
    }

    public void setNotAmount_(Double notAmount_) {
        NotAmount_ = notAmount_;
    }

    public String getCrBillType_() {
        return CrBillType_;
    }

    public void setCrBillType_(String crBillType_) {
        CrBillType_ = crBillType_;
    }

    // Runs after the base class's insert handling and stamps the company, creator and updater from
    // the handle. Each time field gets its own new Datetime(), so AppDate_ and UpdateDate_ can
    // differ by the moment between the two calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        // Only null is replaced; an empty or filled type set by the caller is kept as is.
        if (this.CrBillType_ == null) {
            this.setCrBillType_("");
        }
    }

    // Only the updater and update time change here; CorpNo_, AppUser_ and AppDate_ keep their
    // inserted values because this hook never touches them.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        // Repeated on update, so a null set through setCrBillType_ after insert is also turned
        // into an empty string.
        if (this.CrBillType_ == null) {
            this.setCrBillType_("");
        }
    }
}
