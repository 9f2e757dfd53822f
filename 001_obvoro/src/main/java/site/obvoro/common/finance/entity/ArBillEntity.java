/*
 * Maps one row of the ar_bill table, the register of notes receivable, as an entity identified by
 * company and bill number. Callers fill the bill fields through the setters. The hooks
 * onInsertPost and onUpdatePost then overwrite the company and audit columns with the handle's
 * company, user and the current time, so any values a caller put there are replaced. Two nested
 * enums give the bill type and how the bill was handled. Most amount columns carry a four-decimal
 * zero default, and version_ is the JPA version attribute.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

// 应收票据登记表
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_number_" }, corpNo = true)
@Table(name = ArBillEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,tb_number_", unique = true),
        @Index(name = "index2_", columnList = "corp_no_,receive_date_"),
        @Index(name = "index3_", columnList = "corp_no_,drawer_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("应收票据登记表")
public class ArBillEntity extends CustomEntity {
    // The @Table annotation above reads its name from this constant, so the two stay in step. Rows
    // are identified by corp_no_ plus tb_number_, which both @EntityKey and the unique index1_
    // declare, so a bill number may be reused by another company but not within one.
    public static final String Table = "ar_bill";
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // 票据编号
    @Column(name = "票据编号", length = 20, nullable = false)
    private String tb_number_;
    // 票据类型
    @Column(name = "票据类型 0：银行承兑汇票 1：商业承兑汇票", length = 11)
    private BillTypeEnum bill_type_;
    // 收到日期
    @Column(name = "收到日期", nullable = false, columnDefinition = "datetime")
    private Datetime receive_date_;
    // 出票人
    @Column(name = "出票人", length = 10)
    private String drawer_;
    // 出票日期
    @Column(name = "出票日期", nullable = false, columnDefinition = "datetime")
    private Datetime begin_date_;
    // 到期日期
    @Column(name = "到期日期", nullable = false, columnDefinition = "datetime")
    private Datetime expire_date_;
    // 结算方式
    @Column(name = "结算方式", length = 30)
    private String settle_;
    // 结算科目
    @Column(name = "结算科目", length = 30)
    private String settle_code_;
    // 币别
    @Column(name = "币别", length = 4, nullable = false)
    private String currency_;
    // 付款人银行
    @Column(name = "付款人银行", length = 30)
    private String drawee_;
    // 处理方式
    @Column(name = "处理方式", length = 11)
    private ProcesaModeEnum process_mode_;
    // 收款单单号
    @Column(name = "收款单单号", length = 30)
    private String ar_no_;
    // 背书对应的付款单号
    @Column(name = "背书对应的付款单号", length = 30)
    private String ap_no_;
    // 处理日期
    @Column(name = "处理日期", columnDefinition = "datetime")
    private Datetime process_date_;
    // 贴现银行
    @Column(name = "贴现银行", length = 30)
    private String discount_;
    // 被背书人
    @Column(name = "被背书人", length = 10)
    private String endorsee_;
    // 背书人
    @Column(name = "背书人", length = 10)
    private String endorser_;
    // 背书金额
    @Column(name = "背书金额", precision = 18, scale = 4, nullable = false)
    private Double endorser_amount_;
    // 汇率
    @Column(name = "汇率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double exchange_rate_;
    // 金额
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;
    // 贴现率
    @Column(name = "贴现率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double discount_rate_;
    // 利息
    @Column(name = "利息", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double interest_;
    // 费用
    @Column(name = "费用", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double cost_;
    // 处理金额
    @Column(name = "处理金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double process_amount_;
    // 利息科目
    @Column(name = "利息科目", length = 30)
    private String interest_code_;
    // 费用科目
    @Column(name = "费用科目", length = 30)
    private String cost_code_;
    // 经手人
    @Column(name = "经手人", length = 30)
    private String brokerage_;
    // 票据摘要
    @Column(name = "票据摘要", length = 255)
    private String subject_;
    // 备注
    @Column(name = "备注", length = 100)
    private String remark_;
    // 凭证单号
    @Column(name = "凭证单号", length = 20)
    private String acc_no_;
    // 最后更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    // 最后更新日期
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    // 版本号
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Holds the handling state kept in process_mode_: 未处理 (not handled), 结算 (settled) and 背书
    // (endorsed). The column is nullable, so a row can carry no mode at all, which is distinct
    // from 未处理.
    public enum ProcesaModeEnum {
        未处理, 结算, 背书
    }

    // Bill type kept in bill_type_. The column label gives 0 for bank acceptance and 1 for
    // commercial acceptance, which is the constants' declaration order, so reordering or inserting
    // constants would no longer match that label.
    public enum BillTypeEnum {
        银行承兑汇票, 商业承兑汇票
    }

    // After the base class's insert handling, this ties the row to the session's company and
    // stamps both the creator and the last updater with the session user and the current time.
    // Whatever corp_no_ the caller set is replaced by handle.getCorpNo().
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        // The created and update stamps each get their own new Datetime(), so they can differ by
        // the time between the two calls, though both describe the same insert.
        setCreated_time_(new Datetime());
        // The creator fields are set only here and onUpdatePost leaves them alone, so they keep
        // the values from the first insert through every later update.
        setCreated_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the last-update time and user. corp_no_ and the creator fields are not
    // touched here, so they keep the values the entity already holds.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // UID_ is a database-generated surrogate id (@GeneratedValue); the row's business key is
    // corp_no_ plus tb_number_, not this value.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // On insert, onInsertPost replaces this value with the session's company, so setting it before
    // an insert has no lasting effect.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_number_() {
        return tb_number_;
    }

    // Must be unique within the company because of index1_, and it is part of the @EntityKey used
    // to locate the row; the column holds at most 20 characters.
    public void setTb_number_(String tb_number_) {
        this.tb_number_ = tb_number_;
    }

    public BillTypeEnum getBill_type_() {
        return bill_type_;
    }

    public void setBill_type_(BillTypeEnum bill_type_) {
        this.bill_type_ = bill_type_;
    }

    public Datetime getReceive_date_() {
        return receive_date_;
    }

    // Required column. index2_ pairs it with corp_no_, which serves listing a company's bills by
    // the date they were received.
    public void setReceive_date_(Datetime receive_date_) {
        this.receive_date_ = receive_date_;
    }

    public String getDrawer_() {
        return drawer_;
    }

    // index3_ pairs the drawer with corp_no_ for lookups by drawer; the column holds 10
    // characters.
    public void setDrawer_(String drawer_) {
        this.drawer_ = drawer_;
    }

    public Datetime getBegin_date_() {
        return begin_date_;
    }

    public void setBegin_date_(Datetime begin_date_) {
        this.begin_date_ = begin_date_;
    }

    public Datetime getExpire_date_() {
        return expire_date_;
    }

    // Required like begin_date_; the setter stores the value as given and does not compare it with
    // begin_date_.
    public void setExpire_date_(Datetime expire_date_) {
        this.expire_date_ = expire_date_;
    }

    public String getSettle_() {
        return settle_;
    }

    public void setSettle_(String settle_) {
        this.settle_ = settle_;
    }

    public String getSettle_code_() {
        return settle_code_;
    }

    public void setSettle_code_(String settle_code_) {
        this.settle_code_ = settle_code_;
    }

    public String getCurrency_() {
        return currency_;
    }

    // Required column of at most four characters.
    public void setCurrency_(String currency_) {
        this.currency_ = currency_;
    }

    public String getDrawee_() {
        return drawee_;
    }

    public void setDrawee_(String drawee_) {
        this.drawee_ = drawee_;
    }

    public ProcesaModeEnum getProcess_mode_() {
        return process_mode_;
    }

    // The column is nullable, so null here is a separate state from ProcesaModeEnum.未处理.
    public void setProcess_mode_(ProcesaModeEnum process_mode_) {
        this.process_mode_ = process_mode_;
    }

    public String getAr_no_() {
        return ar_no_;
    }

    public void setAr_no_(String ar_no_) {
        this.ar_no_ = ar_no_;
    }

    public String getAp_no_() {
        return ap_no_;
    }

    // Per its column label, this is the payment document number tied to an endorsement; it is
    // stored as given.
    public void setAp_no_(String ap_no_) {
        this.ap_no_ = ap_no_;
    }

    public Datetime getProcess_date_() {
        return process_date_;
    }

    public void setProcess_date_(Datetime process_date_) {
        this.process_date_ = process_date_;
    }

    public String getDiscount_() {
        return discount_;
    }

    public void setDiscount_(String discount_) {
        this.discount_ = discount_;
    }

    public String getEndorsee_() {
        return endorsee_;
    }

    public void setEndorsee_(String endorsee_) {
        this.endorsee_ = endorsee_;
    }

    public String getEndorser_() {
        return endorser_;
    }

    public void setEndorser_(String endorser_) {
        this.endorser_ = endorser_;
    }

    public Double getEndorser_amount_() {
        return endorser_amount_;
    }

    // Required column with the same precision 18 and scale 4 as the other amounts.
    public void setEndorser_amount_(Double endorser_amount_) {
        this.endorser_amount_ = endorser_amount_;
    }

    public Double getExchange_rate_() {
        return exchange_rate_;
    }

    // A boxed Double, so it can be null in memory even though the column is NOT NULL with a 0.0000
    // default declared through @Describe.
    public void setExchange_rate_(Double exchange_rate_) {
        this.exchange_rate_ = exchange_rate_;
    }

    public Double getAmount_() {
        return amount_;
    }

    // Precision 18 with scale 4 leaves 14 digits before the decimal point and 4 after it, so a
    // value such as 12345.678912 cannot be stored with all six of its decimals.
    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Double getDiscount_rate_() {
        return discount_rate_;
    }

    public void setDiscount_rate_(Double discount_rate_) {
        this.discount_rate_ = discount_rate_;
    }

    public Double getInterest_() {
        return interest_;
    }

    public void setInterest_(Double interest_) {
        this.interest_ = interest_;
    }

    public Double getCost_() {
        return cost_;
    }

    public void setCost_(Double cost_) {
        this.cost_ = cost_;
    }

    public Double getProcess_amount_() {
        return process_amount_;
    }

    public void setProcess_amount_(Double process_amount_) {
        this.process_amount_ = process_amount_;
    }

    public String getInterest_code_() {
        return interest_code_;
    }

    public void setInterest_code_(String interest_code_) {
        this.interest_code_ = interest_code_;
    }

    public String getCost_code_() {
        return cost_code_;
    }

    public void setCost_code_(String cost_code_) {
        this.cost_code_ = cost_code_;
    }

    public String getBrokerage_() {
        return brokerage_;
    }

    public void setBrokerage_(String brokerage_) {
        this.brokerage_ = brokerage_;
    }

    public String getSubject_() {
        return subject_;
    }

    // Stored as given, with no trimming; the column holds up to 255 characters.
    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getAcc_no_() {
        return acc_no_;
    }

    public void setAcc_no_(String acc_no_) {
        this.acc_no_ = acc_no_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    // Both hooks overwrite this value, so whatever is set here lasts only until the next insert or
    // update.
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getCreated_user_() {
        return created_user_;
    }

    // onInsertPost overwrites this value, but updates keep it.
    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // version_ carries @Version, the JPA version attribute that optimistic locking compares when a
    // row is updated.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
