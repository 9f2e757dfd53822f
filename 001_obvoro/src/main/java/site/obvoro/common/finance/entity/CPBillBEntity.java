/*
 * Maps one line of a payable bill onto the MySQL table cpbillb. Each line holds a reference to its
 * source document, added, reduced and payable amounts, tax and write-off amounts, an APStatusEnum
 * state, the write-off number, bank details and invoice data. Lines are keyed by corporation, bill
 * number and line number. Extra indexes serve lookups by source number and by write-off number
 * within a corporation. Only the insert hook changes a field: it copies the corporation code from
 * the session handle.
 */
package site.obvoro.common.finance.entity;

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

@Component
@Entity
@EntityKey(
        fields = {"CorpNo_", "TBNo_", "It_"},
        corpNo = true
)
@Table(
        name = CPBillBEntity.TABLE,
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "Index1_", columnList = "CorpNo_,TBNo_,It_", unique = true),
                @Index(name = "Index2_", columnList = "CorpNo_,SrcNo_"),
                @Index(name = "Index3_", columnList = "CorpNo_,APNo_")
        }
)
@SqlServer(type = SqlServerType.Mysql)
@LastModified(main = "李四", name = "李四", date = "2024-04-12")
public class CPBillBEntity extends CustomEntity {
    // The @Table annotation reads this constant, so the table name is defined in one place.
    public static final String TABLE = "cpbillb";

    // Ordinals follow declaration order, from 待冲账 at 0 through 暂不冲账 at 4. If the value is stored
    // by ordinal, the @Describe def of 0 on APStatus_ matches 待冲账. In that case, reordering or
    // inserting constants would change what existing stored numbers mean.
    public enum APStatusEnum {
        待冲账, 已冲账, 自动冲账, 已请付, 暂不冲账
    }

    // The generated UID_ backs the PRIMARY index. (CorpNo_, TBNo_, It_) is both the entity key and
    // the unique Index1_, so each line number is unique within one bill of one corporation.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "单别", length = 4, nullable = false)
    private String SrcTB_;

    // SrcNo_ allows 30 characters, wider than the 20 of TBNo_. Values copied from a longer source
    // number still fit here, but would not fit TBNo_.
    @Column(name = "结账单号(AB/BG/PA/PB)", length = 30, nullable = false)
    private String SrcNo_;

    // SrcIt_ is nullable and its getter returns the raw Integer, so callers can receive null.
    @Column(name = "源头单序", length = 11, nullable = true)
    private Integer SrcIt_;

    @Column(name = "摘要", length = 240, nullable = true)
    private String Subject_;

    // The amount fields are Double in Java. Their columns are declared with precision 18 and scale
    // 4, so stored values keep four decimal places.
    @Column(name = "增加额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double AddAmount_;

    @Column(name = "减少额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ReduceAmount_;

    @Column(name = "应付账款", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Amount_;

    @Column(name = "本期未税金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double NotAmount_;

    // BillAmount_, TaxAmount_, IVAmount_ and OriginalAmount_ are nullable and returned as raw
    // Double, so arithmetic on them must allow for null.
    @Column(name = "冲账金额", precision = 18, scale = 4, nullable = true)
    @Describe(def = "0.0000")
    private Double BillAmount_;

    @Column(name = "进项税", precision = 18, scale = 4, nullable = true)
    @Describe(def = "0.0000")
    private Double TaxAmount_;

    // The column label lists only three of the five enum constants. The enum declaration is the
    // full set this field can hold.
    @Column(name = "冲账状态(0待冲账1已冲账2.自动冲账)", length = 11, nullable = false)
    @Describe(def = "0")
    private APStatusEnum APStatus_;

    // APNo_ is indexed with CorpNo_ in the non-unique Index3_, so several lines in one corporation
    // may share a write-off number.
    @Column(name = "冲账单号", length = 20, nullable = true)
    private String APNo_;

    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    @Column(name = "户名", length = 30, nullable = true)
    private String BankAccount_;

    @Column(name = "银行账号", length = 30, nullable = true)
    private String BankNo_;

    @Column(name = "银行名称", length = 30, nullable = true)
    private String BankName_;

    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;

    @Column(name = "已开票金额", precision = 18, scale = 4, nullable = true)
    @Describe(def = "0.0000")
    private Double IVAmount_;

    @Column(name = "发票编号", length = 20, nullable = true)
    private String IVNo_;

    @Column(name = "管理编号", length = 30, nullable = true)
    private String ManageNo_;

    @Column(name = "原始金额", precision = 18, scale = 4, nullable = true)
    @Describe(def = "0.0000")
    private Double OriginalAmount_;

    // Unlike the change entities, these setters store strings as given without truncation. Length
    // limits such as 240 for Subject_ or 100 for Remark_ are left to the caller and the database.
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

    public String getSrcTB_() {
        return SrcTB_;
    }

    public void setSrcTB_(String srcTB_) {
        SrcTB_ = srcTB_;
    }

    public String getSrcNo_() {
        return SrcNo_;
    }

    public void setSrcNo_(String srcNo_) {
        SrcNo_ = srcNo_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public Double getAddAmount_() {
        return AddAmount_;
    }

    public void setAddAmount_(Double addAmount_) {
        AddAmount_ = addAmount_;
    }

    public Double getReduceAmount_() {
        return ReduceAmount_;
    }

    public void setReduceAmount_(Double reduceAmount_) {
        ReduceAmount_ = reduceAmount_;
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

    public Double getTaxAmount_() {
        return TaxAmount_;
    }

    public void setTaxAmount_(Double taxAmount_) {
        TaxAmount_ = taxAmount_;
    }

    public APStatusEnum getAPStatus_() {
        return APStatus_;
    }

    public void setAPStatus_(APStatusEnum aPStatus_) {
        APStatus_ = aPStatus_;
    }

    public String getAPNo_() {
        return APNo_;
    }

    public void setAPNo_(String aPNo_) {
        APNo_ = aPNo_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getBankAccount_() {
        return BankAccount_;
    }

    public void setBankAccount_(String bankAccount_) {
        BankAccount_ = bankAccount_;
    }

    public String getBankNo_() {
        return BankNo_;
    }

    public void setBankNo_(String bankNo_) {
        BankNo_ = bankNo_;
    }

    public String getBankName_() {
        return BankName_;
    }

    public void setBankName_(String bankName_) {
        BankName_ = bankName_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Double getIVAmount_() {
        return IVAmount_;
    }

    public void setIVAmount_(Double iVAmount_) {
        IVAmount_ = iVAmount_;
    }

    public String getIVNo_() {
        return IVNo_;
    }

    public void setIVNo_(String iVNo_) {
        IVNo_ = iVNo_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public Double getNotAmount_() {
        return NotAmount_;
    }

    public void setNotAmount_(Double notAmount_) {
        NotAmount_ = notAmount_;
    }

    public Double getOriginalAmount_() {
        return OriginalAmount_;
    }

    public void setOriginalAmount_(Double originalAmount_) {
        OriginalAmount_ = originalAmount_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first. Then CorpNo_ is replaced by the handle's corporation code,
        // discarding any value the caller set.
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Nothing is stamped on update. This entity has no audit fields, and CorpNo_ keeps its
        // stored value.
        super.onUpdatePost(handle);
    }

    // Returns null when no source line number was recorded, since the column allows null.
    public Integer getSrcIt_() {
        return SrcIt_;
    }

    public void setSrcIt_(Integer srcIt_) {
        SrcIt_ = srcIt_;
    }

}
