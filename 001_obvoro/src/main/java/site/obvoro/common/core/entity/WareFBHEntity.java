/*
 * Maps one row of the MySQL table ware_fbh, a document header identified within a company by its
 * document number, to a Java object whose columns are read and written through plain getters and
 * setters. The two overridden CustomEntity hooks fill the audit columns from the IHandle passed
 * in. The insert hook stamps the company, creator and last updater with the current time. The
 * update hook refreshes only the updater pair, so creator columns keep the values written at
 * insert.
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

/**
 * The entity key CorpNo_ plus TBNo_ matches the unique index IX_CorpNo_, so a document number may
 * repeat across companies but not within one; UID_ is a separate generated surrogate key.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(
        name = "ware_fbh",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "IX_CorpNo_", columnList = "CorpNo_,TBNo_", unique = true),
                @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_,TB_"),
                @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_")
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("请购单单头")
public class WareFBHEntity extends CustomEntity {

    //主键ID
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    //公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    //单别
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    //单据编号
    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;

    //单据日期
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime TBDate_;

    //供应商名称
    @Column(name = "供应商名称", length = 30)
    private String SupName_;

    //部门代码
    @Column(name = "部门代码", length = 30)
    private String DeptCode_;

    //用户编号
    @Column(name = "用户代码", length = 30)
    private String UserCode_;

    //类别
    @Column(name = "类别(0.杂项费用1.制造费用2.管理费用3.销售费用-出库单使用)", length = 11)
    private Integer Type_;

    //备注
    @Column(name = "备注", length = 100)
    private String Remark_;

    //单据状态：-1作废，0草稿，1:生效
    @Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
    private Integer Status_;

    //是否确认
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    //总金额
    @Column(name = "总金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double TOriAmount_;

    //操作员代码
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    //操作日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    //操作员代码
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    //操作日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Runs after the base class insert hook, so the values set here override anything super
    // assigned to these columns.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Any CorpNo_ the caller set beforehand is replaced by the handle's company, which keeps
        // new rows inside the current company's key space.
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateUser_(handle.getUserCode());
        // UpdateDate_ and AppDate_ each get their own new Datetime, so on a fresh row the two
        // stamps can differ slightly instead of being one shared instant.
        this.setUpdateDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
    }

    // Unlike the insert hook, this leaves CorpNo_, AppUser_ and AppDate_ untouched, so the company
    // and creation audit stay fixed after the first save.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The updater always comes from the handle, overwriting whatever the caller put in
        // UpdateUser_ before saving.
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    // Called from onInsertPost with the handle's company, so setting it by hand only matters for
    // rows that are not being inserted.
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

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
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

    // Stores any integer; the column name documents -1, 0 and 1 as the meaningful values, and
    // nothing here checks the range.
    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    // Stored in a length 1 non-null column, so a null left here at save time conflicts with the
    // column definition.
    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Double getTOriAmount_() {
        return TOriAmount_;
    }

    // Kept as a Double although the column is decimal with precision 18 and scale 4, so values are
    // rounded to four decimals when stored; the Describe default gives 0.0000 when unset.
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
