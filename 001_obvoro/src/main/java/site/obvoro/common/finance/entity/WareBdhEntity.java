/*
 * Maps one header row of the ware_bdh table, whose description labels it a requisition header, to
 * a Java object with a getter and setter per column. Its layout matches the ware_ajh header,
 * except that a single DeptCode_ replaces the original and target department pair. Rows are keyed
 * by company number and document number, a pair the declared unique index keeps distinct within
 * one company. The lifecycle hooks fill both creator and updater on insert and the updater alone
 * on update.
 */
package site.obvoro.common.finance.entity;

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

/**
 * 器具_领用单头表
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_"}, corpNo = true)
@Table(name = "ware_bdh",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
                @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"),
                @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_")
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("器具_领用单头表")
public class WareBdhEntity extends CustomEntity {

    // Generated surrogate key with its own unique PRIMARY index; business lookups go through
    // CorpNo_ and TBNo_.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;
    // Paired with CorpNo_ in the unique IX_CorpNo_ index, so that index rejects a second row with
    // the same number for one company.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "供应商名称(进库单使用)", length = 30)
    private String SupName_;
    // Indexed together with CorpNo_ as IX_DeptCode_, so listing a company's documents by
    // department can use the index.
    @Column(name = "部门代码", length = 30)
    private String DeptCode_;
    @Column(name = "用户代码", length = 30)
    private String UserCode_;
    @Column(name = "保管人", length = 20)
    private String SalesName_;
    // The label lists codes 0 to 3 for outgoing documents; values are stored unchecked, null
    // included.
    @Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", length = 11)
    private Integer Type_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Non-null column whose label names -1, 0 and 1 as codes; the setter accepts any Integer.
    @Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    // Precision 18 with scale 4 allows 14 integer digits; the declared default is 0.0000.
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

    // After the parent hook, the current user code goes into both AppUser_ and UpdateUser_. The
    // two dates come from separate new Datetime() calls and so may differ by a moment.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Rewrites only the updater pair after the parent hook, so the creator stamp written on insert
    // stays as it was.
    @Override
    public void onUpdatePost(IHandle handle) {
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

    public String getSupName_() {
        return SupName_;
    }

    public void setSupName_(String supName_) {
        SupName_ = supName_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    // Straight assignment, with no trimming and no check against the 30-character column length.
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

    // Keeps the value unrounded; nothing here trims it to four decimal places.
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
}
