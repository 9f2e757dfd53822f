/*
 * Maps one line of a cash payment record onto the MySQL table apcashb, with one private field per
 * column and a plain getter and setter for each. Within a company, rows are identified by document
 * number plus line sequence, while UID_ is a generated surrogate key. Bank transfer progress is
 * held as an integer in TradeStatus_, and the nested enums name those integer codes by ordinal
 * position. Getters return the stored value as is, except the business-type getter, which wraps it
 * in an Optional.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The EntityKey fields CorpNo_, TBNo_ and It_ match the unique CorpNo_TBNo_It index, so two lines
 * of the same document cannot share a sequence number. corpNo = true makes CorpNo_ the company
 * scope of that key. The CorpNo_,DANo_ index is not unique, so many lines may point at the same
 * purchase order number.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = Apcashb.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo_It", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "CorpNo_DANo_", columnList = "CorpNo_,DANo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("现金付款记录单身表")
@LastModified(main = "王五", name = "王五", date = "2024-04-26")
public class Apcashb extends CustomEntity {

    // Both the Table annotation and any query code naming this table use this constant, so the
    // literal is written only once.
    public static final String TABLE = "apcashb";

    // The database generates this value, so a new row normally leaves it null and reads it back
    // after insert.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    // Line sequence within the document. Because of the CorpNo_TBNo_It index, it must be unique
    // together with CorpNo_ and TBNo_.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "会计科目", length = 30, nullable = false)
    private String AccCode_;
    @Column(name = "对象代码", length = 30, nullable = false)
    private String ObjCode_;
    // The debit/credit direction is stored as a boolean in a one-character column. This class does
    // not say which of true and false stands for which side.
    @Column(name = "借贷方向", length = 1, nullable = false)
    private Boolean DrCr_;
    @Column(name = "摘要", length = 80, nullable = false)
    private String Subject_;
    // The column holds 18 digits with scale 4, but the field is a Double. A value such as 0.1 is
    // therefore a binary approximation until the database rounds it to four decimals.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;
    // The column declares a default of 0.0000 for an unset write-off amount. The Java field itself
    // stays null until it is set or loaded.
    @Column(name = "冲账金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BillAmount_;
    // Settlement document number, paired with the settlement line below it. CPIt_ declares a
    // default of 0 for rows not tied to a settlement line.
    @Column(name = "结账单号", length = 20)
    private String CPNo_;
    @Column(name = "结账单序", length = 11)
    @Describe(def = "0")
    private Integer CPIt_;
    // The column name gives AB, BG, PA and PB as example source prefixes. Its 30-character length
    // is wider than the 20 allowed for TBNo_.
    @Column(name = "源头单号(AB、BG、PA、PB等)", length = 30)
    private String SrcNo_;
    @Column(name = "业务单别", length = 4)
    private String SrcTB_;
    // Filled when a payment line is imported from a purchase order. Lookups by order can use the
    // non-unique CorpNo_,DANo_ index.
    @Column(name = "采购单号(付款单选订单导入)", length = 20)
    private String DANo_;
    @Column(name = "户名", length = 30)
    private String BankAccount_;
    @Column(name = "银行账号", length = 30)
    private String BankNo_;
    @Column(name = "银行名称", length = 30)
    private String BankName_;
    @Column(name = "交易流水号", length = 50)
    private String BankTradeNo_;
    // The column name documents the codes: 0 manual transfer, 1 pending, 2 processing, 3 success,
    // 4 failure, with 0 declared as the default. TradeStatus lists the same five states in this
    // order, so TradeStatus.values()[3] gives 交易成功.
    @Column(name = "银行交易结果0手动转账,1待处理,2处理中,3成功,4失败", length = 11)
    @Describe(def = "0")
    private Integer TradeStatus_;
    @Column(name = "交易返回信息", length = 30)
    private String TradeInfo_;
    @Column(name = "银行交易时间", columnDefinition = "datetime")
    private Datetime TradeTime_;
    // This is a required column, but nothing in this class assigns it. Callers therefore have to
    // set it before saving a new row.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "管理编号(呈链)", length = 30)
    private String ManageNo_;
    @Column(name = "申请单号", length = 20)
    private String PFNo_;
    @Column(name = "申请单序", length = 11)
    private Integer PFIt_;
    @Column(name = "票据单号", length = 30)
    private String BillNumber_;
    @Column(name = "是否存在明细", length = 11)
    private Boolean ExistDetail_;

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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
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

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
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

    public String getCPNo_() {
        return CPNo_;
    }

    public void setCPNo_(String CPNo_) {
        this.CPNo_ = CPNo_;
    }

    public Integer getCPIt_() {
        return CPIt_;
    }

    public void setCPIt_(Integer CPIt_) {
        this.CPIt_ = CPIt_;
    }

    public String getSrcNo_() {
        return SrcNo_;
    }

    public void setSrcNo_(String srcNo_) {
        SrcNo_ = srcNo_;
    }

    // Unlike the other getters, this one returns Optional.empty() rather than null when no
    // business type was recorded. The setter still takes a plain String.
    public Optional<String> getSrcTB_() {
        return Optional.ofNullable(SrcTB_);
    }

    public void setSrcTB_(String srcTB_) {
        SrcTB_ = srcTB_;
    }

    public String getDANo_() {
        return DANo_;
    }

    public void setDANo_(String DANo_) {
        this.DANo_ = DANo_;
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

    public String getBankTradeNo_() {
        return BankTradeNo_;
    }

    public void setBankTradeNo_(String bankTradeNo_) {
        BankTradeNo_ = bankTradeNo_;
    }

    // Returns the raw integer code, which may be null. Check for null before using it as an index
    // into TradeStatus.values().
    public Integer getTradeStatus_() {
        return TradeStatus_;
    }

    public void setTradeStatus_(Integer tradeStatus_) {
        TradeStatus_ = tradeStatus_;
    }

    public String getTradeInfo_() {
        return TradeInfo_;
    }

    public void setTradeInfo_(String tradeInfo_) {
        TradeInfo_ = tradeInfo_;
    }

    public Datetime getTradeTime_() {
        return TradeTime_;
    }

    public void setTradeTime_(Datetime tradeTime_) {
        TradeTime_ = tradeTime_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getPFNo_() {
        return PFNo_;
    }

    public void setPFNo_(String PFNo_) {
        this.PFNo_ = PFNo_;
    }

    public Integer getPFIt_() {
        return PFIt_;
    }

    public void setPFIt_(Integer PFIt_) {
        this.PFIt_ = PFIt_;
    }

    public String getBillNumber_() {
        return BillNumber_;
    }

    public void setBillNumber_(String billNumber_) {
        BillNumber_ = billNumber_;
    }

    public Boolean getExistDetail_() {
        return ExistDetail_;
    }

    public void setExistDetail_(Boolean existDetail_) {
        ExistDetail_ = existDetail_;
    }

    // Ordinals 0 to 4 follow the order of the codes documented for TradeStatus_.
    public enum TradeStatus {
        手动转账, 待处理, 受理中, 交易成功, 交易失败
    }

    // The first five constants and their ordinals match TradeStatus. It adds a sixth constant, 未付款
    // (unpaid), at ordinal 5, which lies outside the 0 to 4 range documented for the column.
    public enum TradeAPStatus {
        手动转账, 待处理, 受理中, 交易成功, 交易失败, 未付款
    }
}
