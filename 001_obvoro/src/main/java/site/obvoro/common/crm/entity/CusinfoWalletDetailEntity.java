/*
 * Records one change line of a customer's wallet in MySQL table cusinfo_wallet_detail, keyed by
 * company, customer, document number and line sequence. Each line carries the document type and
 * date, an optional waybill number, a summary, an amount and a paid-finished flag. The insert hook
 * fills the company and creation audit from the handle. Both hooks replace a null amount with 0
 * and a null summary with an empty string, so those non-null columns always receive a value.
 * getTc_no_ wraps the nullable waybill number in an Optional; the other members are plain
 * accessors.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * 记录客户钱包变更情况。
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "cus_code_", "tb_no_", "it_"}, corpNo = true, smallTable = false)
@Table(name = "cusinfo_wallet_detail", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code_TBNo", columnList = "corp_no_,cus_code_,tb_no_,it_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户钱包余额明细")
@LastModified(name = "李明", date = "2024-01-23")
public class CusinfoWalletDetailEntity extends CustomEntity {
    // Same string as the @Table name; changing one without the other leaves them out of step.
    public static final String TABLE = "cusinfo_wallet_detail";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // Overwritten with handle.getCorpNo() on insert, so any company the caller set is replaced by
    // the handle's company.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String cus_code_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    // Not part of the key or the unique index, so two lines that differ only in tb_ but share
    // tb_no_ and it_ for one customer collide.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String tb_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "运单单号", length = 30)
    private String tc_no_;
    @Column(name = "摘要", length = 200, nullable = false)
    private String subject_;
    // DECIMAL(10,4) allows at most 6 digits before the point, so the largest storable value is
    // 999999.9999. A null is written as 0 by both hooks.
    @Column(name = "金额", precision = 10, scale = 4, nullable = false)
    private Double amount_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Column default 0, meaning false. Neither hook sets this field.
    @Column(name = "是否付款完成", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean paid_finish_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Company, creator and creation time are stamped after the base hook, so they override
        // caller values. The table has no update-user column, which is why onUpdatePost only fills
        // nulls.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        if (this.amount_ == null) {
            this.setAmount_(0D);
        }
        if (this.subject_ == null) {
            this.setSubject_("");
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Repeats the null defaults, so an update that cleared amount_ or subject_ still writes 0
        // or an empty string.
        super.onUpdatePost(handle);
        if (this.amount_ == null) {
            this.setAmount_(0D);
        }
        if (this.subject_ == null) {
            this.setSubject_("");
        }
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    // Returns Optional.empty() when no waybill number is stored. tc_no_ is the only column in this
    // table declared without nullable = false.
    public Optional<String> getTc_no_() {
        return Optional.ofNullable(tc_no_);
    }

    public void setTc_no_(String tc_no_) {
        this.tc_no_ = tc_no_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public Boolean getPaid_finish_() {
        return paid_finish_;
    }

    public void setPaid_finish_(Boolean paid_finish_) {
        this.paid_finish_ = paid_finish_;
    }
}
