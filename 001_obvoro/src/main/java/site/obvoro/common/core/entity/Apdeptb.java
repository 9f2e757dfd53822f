/*
 * Maps one detail line of the APDeptB table, identified within a corporation by bill number TBNo_
 * and line number It_, with a generated UID_ as surrogate key. Each line carries an account code,
 * counterparty code, debit or credit flag, amount, bank-fee flag and a reconciliation status. The
 * class declares no insert or update hooks of its own, so it has no code that fills CorpNo_,
 * UpdateKey_ or audit data; every member is a plain accessor.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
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

import site.obvoro.common.core.constant.FinanceConstant;

/**
 * The entity key is CorpNo_, TBNo_ and It_; the IX_APDeptB index on the same three columns is
 * declared without unique, unlike the key index of Apcashh.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_", "It_"}, corpNo = true)
@Table(name = "APDeptB", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_APDeptB", columnList = "CorpNo_,TBNo_,It_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("营业费用单身登记")
public class Apdeptb extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    // Line number that separates the lines sharing one TBNo_ within a corporation.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "会计科目", length = 30, nullable = false)
    private String AccCode_;

    @Column(name = "对象代码", length = 30, nullable = false)
    private String ObjCode_;

    // Stored in a one-character boolean column, so only two directions can be recorded.
    @Column(name = "借贷方向", length = 1, nullable = false)
    private Boolean DrCr_;

    @Column(name = "摘要", length = 200)
    private String Subject_;

    @Column(name = "付款金额", precision = 18, scale = 4, nullable = false)
    private Double OriAmount_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    // Declared default of 0 so a line is not treated as a bank fee unless set.
    @Column(name = "银行费用", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean BankFee_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Per the column label, filled when the line is generated from a receipt's order handling fee.
    @Column(name = "销售订单单号(收款单订单手续费生成)", length = 20)
    private String ODNo_;

    // Non-null and 38 characters wide; no code in this class assigns it, so it must be given a
    // value before the row is stored.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Per the label, 0 is unreconciled, 1 reconciling and 2 reconciled, held as a
    // FinanceConstant.BillStatusEnum with a declared default of 0.
    @Column(name = "对账状态：0(未对账)、1(对账中)、2(已对账)", length = 11, nullable = false)
    @Describe(def = "0")
    private FinanceConstant.BillStatusEnum BillStatus_;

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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        AccCode_ = accCode_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public Boolean getDrCr_() {
        return DrCr_;
    }

    public void setDrCr_(Boolean drCr_) {
        DrCr_ = drCr_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Boolean getBankFee_() {
        return BankFee_;
    }

    public void setBankFee_(Boolean bankFee_) {
        BankFee_ = bankFee_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getODNo_() {
        return ODNo_;
    }

    public void setODNo_(String oDNo_) {
        ODNo_ = oDNo_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public FinanceConstant.BillStatusEnum getBillStatus_() {
        return BillStatus_;
    }

    public void setBillStatus_(FinanceConstant.BillStatusEnum billStatus_) {
        BillStatus_ = billStatus_;
    }
}
