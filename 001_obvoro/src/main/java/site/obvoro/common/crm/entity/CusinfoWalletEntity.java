/*
 * Holds one wallet balance per company and customer in MySQL table cusinfo_wallet, with a
 * close-wallet flag, create and update audit columns and a version counter. The insert hook stamps
 * the company plus the creation and update audit from the handle, while the update hook refreshes
 * only the update audit. Both hooks turn a null balance into 0 and a null close flag into false.
 * The corp_no_ and cus_code_ pair is the same one that begins the key of cusinfo_wallet_detail
 * rows.
 */
package site.obvoro.common.crm.entity;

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

/**
 * 客户钱包余额。
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "cus_code_"}, corpNo = true, smallTable = false)
@Table(name = "cusinfo_wallet", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code", columnList = "corp_no_,cus_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户钱包余额表")
public class CusinfoWalletEntity extends CustomEntity {
    // Same string as the @Table name; the two must change together.
    public static final String TABLE = "cusinfo_wallet";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // Replaced by handle.getCorpNo() on insert. Together with cus_code_ it forms the key and the
    // unique CorpNo_Code index, so a company has at most one wallet row per customer.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String cus_code_;
    // The balance is stored as DECIMAL(10,4), so the largest storable value is 999999.9999. A null
    // is written as 0 by both hooks.
    @Column(name = "余额", precision = 10, scale = 4, nullable = false)
    private Double amount_;
    // Column default 0. Both hooks also turn null into Boolean.FALSE, so a row saved through this
    // class never carries null here.
    @Column(name = "关闭客户钱包", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean close_wallet_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    // The JPA @Version annotation marks this field as the optimistic-lock counter; neither hook
    // touches it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Stamps run after the base hook, so the company and the four audit fields override caller
        // values. On a new row the creator and updater are the same user.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        if (this.amount_ == null) {
            this.setAmount_(0D);
        }
        if (this.close_wallet_ == null) {
            this.setClose_wallet_(Boolean.FALSE);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // create_time_ and create_user_ are left as stored; only the updater pair and the null
        // defaults are applied.
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        if (this.amount_ == null) {
            this.setAmount_(0D);
        }
        if (this.close_wallet_ == null) {
            this.setClose_wallet_(Boolean.FALSE);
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

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Boolean getClose_wallet_() {
        return close_wallet_;
    }

    public void setClose_wallet_(Boolean close_wallet_) {
        this.close_wallet_ = close_wallet_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
