/*
 * Holds one opening balance per bank for an account set and period, mapped to the ac_bank_init
 * table and keyed by corp_no_, ym_ and bank_name_. The onInsertPost and onUpdatePost overrides
 * take the account set and audit user from the handle, stamp the audit times, and turn a null
 * amount into zero. Every other field, final_ included, comes from the caller through the plain
 * setters.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "bank_name_" }, corpNo = true, smallTable = false)
@Table(name = "ac_bank_init", indexes = { //
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"), //
        @Index(name = "CorpNo_YM_AccCode", unique = true, columnList = "corp_no_,ym_,bank_name_"), //
        @Index(name = "CorpNo_YM_Final", unique = false, columnList = "corp_no_,ym_,final_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "资金期初余额表")
@LastModified(name = "李明", date = "2024-02-02")
public class AcBankInitEntity extends CustomEntity {

    // Kept equal to the @Table name, so code that reaches the table through this constant and the
    // mapping above point at the same table.
    public static final String Table = "ac_bank_init";

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;
    @Column(name = "帐套编号", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "年月", nullable = false, length = 10)
    private String ym_;
    @Column(name = "银行", nullable = false, length = 30)
    private String bank_name_;
    // The column keeps four decimal places while the field is a Double; both hooks replace null
    // here with 0.
    @Column(name = "期初余额", nullable = false, precision = 18, scale = 4)
    private Double amount_;
    @Column(name = "备注", length = 50)
    private String remark_;
    // Declared non-null, yet neither hook sets it, so callers must fill it before saving; the
    // CorpNo_YM_Final index covers lookups by account set, period and this flag.
    @Column(name = "生效状态", nullable = false, length = 1)
    private Boolean final_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String created_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the assignments below win over anything it sets on the same
        // fields.
        super.onInsertPost(handle);
        // Unconditionally replaces corp_no_, so a value set earlier through setCorp_no_ never
        // survives an insert.
        this.setCorp_no_(handle.getCorpNo());
        // Two separate Datetime objects are built, so the created and update stamps can differ
        // slightly if the clock ticks between the calls.
        this.setCreated_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        // amount_ maps to a non-null column, so a row saved without a balance gets zero rather
        // than null.
        if (this.amount_ == null) {
            this.setAmount_(0d);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamp is refreshed; created_user_, created_time_ and corp_no_ keep their
        // insert values.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        if (this.amount_ == null) {
            this.setAmount_(0d);
        }
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getYm_() {
        return ym_;
    }

    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }

    public String getBank_name_() {
        return bank_name_;
    }

    public void setBank_name_(String bank_name_) {
        this.bank_name_ = bank_name_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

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

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
