/*
 * Maps the header of an item document to the MySQL table t_office_supply_h, one row per company
 * and document number. Each row holds the document type and date, supplier, handover and receiving
 * staff and departments, status, total amount, and settlement and accounting links. onInsertPost
 * stamps the company and audit columns from the session handle and fills ToAcc_ and ToBill_ only
 * when they are still null. onUpdatePost refreshes just the updater. Nothing here reads detail
 * lines or keeps TOriAmount_ in step with them.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.IBillSource;

/**
 * TBNo_ is unique only within a company. IX_TBDate_ and IX_DeptCode_ are non-unique indexes for
 * searching by date and document type, or by department.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "t_office_supply_h", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true), //
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"), //
        @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("物品单据表头")
@LastModified(name = "王小明", date = "2023-12-20")
public class ChargeOfficeSupplyHEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    // Document type code of at most four characters, also indexed with the date in IX_TBDate_.
    @Column(name = "单别", nullable = false, length = 4)
    private String TB_;

    @Column(name = "单据编号", nullable = false, length = 20)
    private String TBNo_;

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // Per its label, 0 is cash and 1 is monthly settlement; the declared default is 0.
    @Describe(def = "0")
    @Column(name = "付款类别(0现金1月结)", nullable = true, length = 11)
    private Integer PayType_;

    // Supplier code and name are nullable because, per their labels, only inbound documents fill
    // them.
    @Column(name = "供应商代码(进库单使用)", nullable = true, length = 10)
    private String SupCode_;

    @Column(name = "供应商名称(进库单使用)", nullable = true, length = 30)
    private String SupName_;

    // HCode_ and DeptCode_ describe the handing-over side, while TransferCode_ and TransferDept_
    // describe the receiving side; all four are nullable.
    @Column(name = "员工代码(交接人员)", nullable = true, length = 10)
    private String HCode_;

    @Column(name = "员工代码(接收人员)", nullable = true, length = 10)
    private String TransferCode_;

    @Column(name = "部门代码(交接部门)", nullable = true, length = 30)
    private String DeptCode_;

    @Column(name = "部门代码(接收部门)", nullable = true, length = 30)
    private String TransferDept_;

    // Expense class for outbound documents, per its label: 0 sundry, 1 manufacturing, 2
    // administrative, 3 selling.
    @Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", nullable = true, length = 11)
    private Integer Type_;

    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

    // Per its label, -1 is voided, 0 draft and 1 effective. It is not nullable and has no default
    // here or in the hooks, so its value comes from the caller.
    @Column(name = "单据状态(-1作废0草稿1生效)", nullable = false, length = 11)
    private Integer Status_;

    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;

    // Declared default 0.0000; this class stores it as set and does not sum it from detail lines.
    @Describe(def = "0.0000")
    @Column(name = "总金额", nullable = false, precision = 18, scale = 4)
    private Double TOriAmount_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "结账单号", nullable = true, length = 20)
    private String BillNo_;

    // Enum value stored in a 20-character column; onInsertPost puts 待抛转 here when it is null.
    @Column(name = "对账抛转否", nullable = true, length = 20)
    private IBillSource.ToBillTypeEnum ToBill_;

    @Column(name = "会计凭证单号", nullable = true, length = 20)
    private String ToAccNo_;

    // Integer flag, not nullable, set to 0 on insert when null; ToAccNo_ holds the matching
    // voucher number.
    @Column(name = "抛转否", nullable = false, length = 11)
    private Integer ToAcc_;

    // The base hook runs first. The company and the four audit columns are then overwritten every
    // time, whereas ToAcc_ and ToBill_ are filled only when null, so a caller's explicit value
    // survives. For example, a ToAcc_ set to 1 stays 1, while a null ToAcc_ becomes 0 and a null
    // ToBill_ becomes 待抛转.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        if (ToAcc_ == null) {
            this.setToAcc_(0);
        }
        if (ToBill_ == null) {
            this.setToBill_(IBillSource.ToBillTypeEnum.待抛转);
        }
    }

    // Only the updater and update time change. Null ToAcc_ or ToBill_ values are not defaulted
    // again here, and CorpNo_ and the creation stamp stay as inserted.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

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

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public Integer getPayType_() {
        return PayType_;
    }

    public void setPayType_(Integer payType_) {
        PayType_ = payType_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public String getSupName_() {
        return SupName_;
    }

    public void setSupName_(String supName_) {
        SupName_ = supName_;
    }

    public String getHCode_() {
        return HCode_;
    }

    public void setHCode_(String hCode_) {
        HCode_ = hCode_;
    }

    public String getTransferCode_() {
        return TransferCode_;
    }

    public void setTransferCode_(String transferCode_) {
        TransferCode_ = transferCode_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getTransferDept_() {
        return TransferDept_;
    }

    public void setTransferDept_(String transferDept_) {
        TransferDept_ = transferDept_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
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

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    public void setTOriAmount_(Double tOriAmount_) {
        TOriAmount_ = tOriAmount_;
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

    public String getBillNo_() {
        return BillNo_;
    }

    public void setBillNo_(String billNo_) {
        BillNo_ = billNo_;
    }

    public String getToAccNo_() {
        return ToAccNo_;
    }

    public void setToAccNo_(String toAccNo_) {
        ToAccNo_ = toAccNo_;
    }

    public Integer getToAcc_() {
        return ToAcc_;
    }

    public void setToAcc_(Integer toAcc_) {
        ToAcc_ = toAcc_;
    }

    public IBillSource.ToBillTypeEnum getToBill_() {
        return ToBill_;
    }

    public void setToBill_(IBillSource.ToBillTypeEnum toBill_) {
        ToBill_ = toBill_;
    }
}
