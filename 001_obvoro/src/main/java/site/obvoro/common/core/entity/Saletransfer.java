/*
 * Holds one stored row of a sales forecast transfer (销售预测调拨表): a request by one party, for a given
 * year-month, to borrow forecast quantity of a part from another party or to return it. Type_
 * separates borrowing (0) from returning (1) according to its column label. AdjustNum_, AvaiNum_
 * and ReturnNum_ carry the quantities, Final_ marks approval, and the last four fields record who
 * created and last changed the row and when. As in the other entities, the accessors only store
 * values and never check or link fields.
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
 * Only UID_ is unique. The index over CorpNo_, PartCode_, ApplyCode_ and SecondedCode_ serves
 * lookups of one part between one applicant and one lender, and it allows several such rows, for
 * instance one per year-month or one per borrow and return.
 */
@Entity
@Table(name = "saletransfer", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_SaleAdjust_1", columnList = "CorpNo_,YM_"),
        @Index(name = "IX_SaleAdjust_2", columnList = "CorpNo_,PartCode_,ApplyCode_,SecondedCode_") })
@Component
@SqlServer(type = SqlServerType.Mysql)
@Description("销售预测调拨表")
public class Saletransfer extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Year and month of the request held as one Integer; the class does not fix its encoding. It
    // is the second column of the CorpNo_/YM_ index.
    @Column(name = "申请年月", length = 11, nullable = false)
    private Integer YM_;

    // Nullable, with a def of 0; by its label 0 means borrow and 1 means return, but nothing here
    // rejects other values.
    @Column(name = "类别(0.借调1.归还)", length = 11)
    @Describe(def = "0")
    private Integer Type_;

    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;

    @Column(name = "单据编号", length = 20)
    private String TBNo_;

    @Column(name = "申请对象", length = 10, nullable = false)
    private String ApplyCode_;

    // Lender code. Unlike ApplyCode_ it may be null, so readers must allow for null.
    @Column(name = "借调对象", length = 10)
    private String SecondedCode_;

    @Column(name = "借调预测数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AdjustNum_;

    @Column(name = "借调可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum_;

    // Returned available quantity; nothing in this class keeps it at or below AvaiNum_.
    @Column(name = "已归还可用量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ReturnNum_;

    // Its accessors are getNeedReturn_ and setNeedReturn_, without the Is prefix. Bean-style
    // property lookups therefore see a name taken from the accessors, not IsNeedReturn_.
    @Column(name = "是否需要归还可用量(true需要，false不需要)", length = 1)
    @Describe(def = "0")
    private Boolean IsNeedReturn_;

    @Column(name = "审核否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    // Uses Datetime from cn.cerc.db.core, mapped to a datetime column; like UpdateUser_ it is not
    // null, so it must be set before a row is written.
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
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

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getApplyCode_() {
        return ApplyCode_;
    }

    public void setApplyCode_(String applyCode_) {
        ApplyCode_ = applyCode_;
    }

    public String getSecondedCode_() {
        return SecondedCode_;
    }

    public void setSecondedCode_(String secondedCode_) {
        SecondedCode_ = secondedCode_;
    }

    public Double getAdjustNum_() {
        return AdjustNum_;
    }

    public void setAdjustNum_(Double adjustNum_) {
        AdjustNum_ = adjustNum_;
    }


    public Double getAvaiNum_() {
        return AvaiNum_;
    }

    public void setAvaiNum_(Double avaiNum_) {
        AvaiNum_ = avaiNum_;
    }

    public Double getReturnNum_() {
        return ReturnNum_;
    }

    public void setReturnNum_(Double returnNum_) {
        ReturnNum_ = returnNum_;
    }

    public Boolean getNeedReturn_() {
        return IsNeedReturn_;
    }

    public void setNeedReturn_(Boolean needReturn_) {
        IsNeedReturn_ = needReturn_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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

    // Sets the creation time. It is declared not null together with AppUser_, and nothing here
    // fills either automatically.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
