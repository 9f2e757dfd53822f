/*
 * Maps one header row of an equipment bill in table ware_afh, keyed per company by bill number,
 * and fills its own audit fields. The insert hook sets the company, creator, updater and both
 * timestamps from the calling handle, and gives ToBill_ the value 待抛转 when it is unset. The update
 * hook refreshes only the updater and the update time. WareAJBEntity rows hold the same CorpNo_
 * and TBNo_ columns plus a line number It_, and the labels mark them as the body lines under this
 * header.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

import site.obvoro.common.core.IBillSource;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "ware_afh", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"),
        @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具单据表头")
public class WareAFHEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "供应商代码", length = 30)
    private String SupCode_;
    @Column(name = "部门代码", length = 30)
    private String DeptCode_;
    @Column(name = "用户代码", length = 30)
    private String UserCode_;
    @Column(name = "保管人", length = 20)
    private String SalesName_;
    // By its label, Type_ is 0 for miscellaneous, 1 for manufacturing, 2 for administrative and 3
    // for sales expense, and only outbound documents use it. The column is nullable, so other
    // bills can leave it null.
    @Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", length = 11)
    private Integer Type_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // By its label, Status_ is -1 for voided, 0 for draft and 1 for effective. It is non-null and
    // the insert hook does not set it, so the caller must assign it before saving.
    @Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // Precision 18 with scale 4 allows 14 integer digits and 4 decimals, for example 1234.5678,
    // and the declared default is 0.0000. In Java the value stays a binary Double until it is
    // written.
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
    @Column(name = "会计凭证单号", length = 20)
    private String ToAccNo_;
    @Column(name = "抛转否", length = 11, nullable = false)
    private Integer ToAcc_;
    // BillNo_ is declared non-null, but neither hook fills it, so whoever creates the header must
    // supply a value.
    @Column(name = "应付对账单号", length = 20, nullable = false)
    private String BillNo_;
    // ToBill_ holds an IBillSource.ToBillTypeEnum constant. A new header gets 待抛转 from
    // onInsertPost unless a value was already set.
    @Column(name = "对账抛转否", length = 20)
    private IBillSource.ToBillTypeEnum ToBill_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the assignments below overwrite anything it may have
        // written to these fields.
        super.onInsertPost(handle);
        // CorpNo_ is always replaced with the handle's company, even if the caller set a different
        // one beforehand.
        setCorpNo_(handle.getCorpNo());

        // At insert time the creator and the updater are the same user. Each timestamp gets its
        // own new Datetime, so AppDate_ and UpdateDate_ can differ slightly.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());

        // Only a null ToBill_ is given the default, so a value the caller set explicitly survives
        // the insert.
        if (this.ToBill_ == null) {
            this.setToBill_(IBillSource.ToBillTypeEnum.待抛转);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // An update changes only the updater and the update time. CorpNo_, AppUser_, AppDate_ and
        // ToBill_ keep whatever values they already hold.
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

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

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getSalesName_() {
        return SalesName_;
    }

    public void setSalesName_(String salesName_) {
        SalesName_ = salesName_;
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

    public void setTOriAmount_(Double TOriAmount_) {
        this.TOriAmount_ = TOriAmount_;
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

    public String getBillNo_() {
        return BillNo_;
    }

    public void setBillNo_(String billNo_) {
        BillNo_ = billNo_;
    }

    public IBillSource.ToBillTypeEnum getToBill_() {
        return ToBill_;
    }

    public void setToBill_(IBillSource.ToBillTypeEnum toBill_) {
        ToBill_ = toBill_;
    }

}
