/*
 * Maps one detail line of a financial voucher to the MySQL table ac_tranb. Each line carries the
 * account, a summary, debit and credit amounts, and optional cash-flow, project, department, item
 * and object codes. Lines are keyed per company by bill number plus sequence. Ac_tranh, described
 * as the voucher header, shares the CorpNo_ and TBNo_ fields with it. The CustomEntity hooks fill
 * the system fields: inserting sets the company from the handle, a new GUID as update key and zero
 * for any null debit, credit or quantity, while updating only renews the update key.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "ac_tranb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_AC_TranB_1", columnList = "CorpNo_,TBNo_,Pit_,It_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("财务凭证单身")
public class Ac_tranb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单号", length = 30, nullable = false)
    private String TBNo_;

    // Same type and length as Ac_tranh.It_, which that class labels the index number; here the
    // label names it the header index number, and it is part of the unique line index.
    @Column(name = "单头索引号", length = 20, nullable = false)
    private String Pit_;

    // Integer here, while the header's It_ is a String, so the two It_ fields cannot be compared
    // directly.
    @Column(name = "序号", length = 11, nullable = false)
    private Integer It_;

    // Picks the entry's side with one boolean in a one-character, non-null column; neither hook
    // fills it, so it must be set by the caller.
    @Column(name = "借/贷", length = 1, nullable = false)
    private Boolean DrCr_;

    @Column(name = "会计科目", length = 30, nullable = false)
    private String AccCode_;

    @Column(name = "科目名称", length = 50, nullable = false)
    private String Name_;

    @Column(name = "摘要", length = 255, nullable = false)
    private String Desc_;

    // Nullable, but the insert hook turns a null into 0.0; for example, a credit-only line saved
    // with DrAmount_ unset reads DrAmount_ 0.0 afterwards.
    @Column(name = "借方金额（新）", precision = 18, scale = 4)
    private Double DrAmount_;

    @Column(name = "贷方金额（新）", precision = 18, scale = 4)
    private Double CrAmount_;

    // Non-null column that the insert hook does not default, unlike the nullable amounts around
    // it.
    @Column(name = "本币发生额（删）", precision = 18, scale = 4, nullable = false)
    private Double Amount_;

    @Column(name = "数量", precision = 18, scale = 4)
    private Double Num_;

    @Column(name = "现金流量代码（新）", length = 10)
    private String CashCode_;

    @Column(name = "现金流量名称", length = 30)
    private String CashName_;

    @Column(name = "专案代码（新）", length = 10)
    private String ProjectCode_;

    @Column(name = "部门代码（新）", length = 28)
    private String DeptCode_;

    @Column(name = "项目代码", length = 10)
    private String ItemCode_;

    @Column(name = "项目名称", length = 30)
    private String ItemName_;

    @Column(name = "对象代码", length = 10)
    private String ObjCode_;

    @Column(name = "对象名称", length = 30)
    private String ObjName_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Non-null flag that neither hook sets, so callers supply it before inserting.
    @Column(name = "生效否", length = 1, nullable = false)
    private Boolean Final_;

    // Replaced with a fresh GUID by both the insert and the update hook, so the value read before
    // a save through them differs from the one after.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getPit_() {
        return Pit_;
    }

    public void setPit_(String pit_) {
        Pit_ = pit_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public Boolean getDrCr_() {
        return DrCr_;
    }

    public void setDrCr_(Boolean drCr_) {
        DrCr_ = drCr_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        AccCode_ = accCode_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Double getDrAmount_() {
        return DrAmount_;
    }

    public void setDrAmount_(Double drAmount_) {
        DrAmount_ = drAmount_;
    }

    public Double getCrAmount_() {
        return CrAmount_;
    }

    public void setCrAmount_(Double crAmount_) {
        CrAmount_ = crAmount_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public String getCashCode_() {
        return CashCode_;
    }

    public void setCashCode_(String cashCode_) {
        CashCode_ = cashCode_;
    }

    public String getCashName_() {
        return CashName_;
    }

    public void setCashName_(String cashName_) {
        CashName_ = cashName_;
    }

    public String getProjectCode_() {
        return ProjectCode_;
    }

    public void setProjectCode_(String projectCode_) {
        ProjectCode_ = projectCode_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getItemCode_() {
        return ItemCode_;
    }

    public void setItemCode_(String itemCode_) {
        ItemCode_ = itemCode_;
    }

    public String getItemName_() {
        return ItemName_;
    }

    public void setItemName_(String itemName_) {
        ItemName_ = itemName_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public String getObjName_() {
        return ObjName_;
    }

    public void setObjName_(String objName_) {
        ObjName_ = objName_;
    }

    // Runs the base hook first, then overwrites the system fields, so whatever a caller put in
    // CorpNo_ or UpdateKey_ is replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The company is always taken from the handle, tying each inserted line to the caller's
        // company whatever CorpNo_ held before.
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateKey_(Utils.newGuid());
        // Only null values are defaulted; a set value such as -50.0 or 0.0 stays as it is.
        // Example: DrAmount_ 200.0 with CrAmount_ and Num_ null ends as 200.0, 0.0 and 0.0.
        if (this.DrAmount_ == null) {
            this.setDrAmount_(0.0);
        }
        if (this.CrAmount_ == null) {
            this.setCrAmount_(0.0);
        }
        if (this.Num_ == null) {
            this.setNum_(0.0);
        }
    }

    // On update only the key changes; company and amounts stay as the caller left them, so a null
    // amount set during an edit is not turned into 0.0.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateKey_(Utils.newGuid());
    }

}
