/*
 * Stores one opening fund balance per company, year-month and bank in the ac_bank_init table, and
 * a unique index keeps that combination single. The insert hook fills the company and the creation
 * and update audit fields. The update hook refreshes only the update fields. Both hooks turn a
 * null amount into zero so the non-null balance column always gets a value. A version_ field
 * marked with jakarta.persistence.Version sits beside these fields.
 */
package site.obvoro.common.cash.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key and index columns are written in snake_case, exactly as the fields are named. The
 * non-unique index on corp_no_, ym_ and final_ supports filtering one month's rows by their
 * effective state.
 */
@Component
@Entity
@EntityKey(fields =
        {"corp_no_", "ym_", "bank_name_"}, corpNo = true, smallTable = false)
@Table(name = AcBankInitEntity.Table, indexes =
        {@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
                @Index(name = "CorpNo_YM_AccCode", unique = true, columnList = "corp_no_,ym_,bank_name_"),
                @Index(name = "CorpNo_YM_Final", columnList = "corp_no_,ym_,final_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("资金期初余额表")
@LastModified(name = "李华", date = "2024-02-02")
public class AcBankInitEntity extends CustomEntity {

    // The constant shares its name with the Table annotation type. The annotation refers to it as
    // AcBankInitEntity.Table, which is what tells the two apart.
    public static final String Table = "ac_bank_init";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套编号", length = 10, nullable = false)
    private String corp_no_;

    // The month is free text of up to 10 characters; no format is checked in this class.
    @Column(name = "年月", length = 10, nullable = false)
    private String ym_;

    @Column(name = "银行", length = 30, nullable = false)
    private String bank_name_;

    @Column(name = "期初余额", precision = 18, scale = 4, nullable = false)
    private Double amount_;

    @Column(name = "备注", length = 50)
    private String remark_;

    @Column(name = "生效状态", length = 1, nullable = false)
    private Boolean final_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // jakarta.persistence.Version marks this as the optimistic-lock version. Nothing in this class
    // increments it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // After super, the company and both audit pairs are stamped. A missing amount becomes 0.0, so
    // saving a new balance with no amount stores zero instead of null.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreated_time_(new Datetime());
        setUpdate_time_(new Datetime());
        setCreated_user_(handle.getUserCode());
        setUpdate_user_(handle.getUserCode());
        if (this.amount_ == null) setAmount_(0D);
    }

    // Unlike the payment application entities, corp_no_ is not reset here, so a row keeps the
    // company it was loaded with. A null amount again falls back to 0.0.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (this.amount_ == null) setAmount_(0D);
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

    // Stores the value as given, with no clipping to the 50-character column.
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
