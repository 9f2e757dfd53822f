/*
 * Maps p_credit_change_record, where each row records an amount change against a credit row
 * identified by credit_id_, together with a subject line of up to 100 characters. Only an insert
 * hook exists, and it fills the company, creator and creation time; the table has no update
 * stamps. The EntityKey lists only corp_no_, which many rows can share. The non-unique index
 * IX_PCCR_1 on company and creation time supports lookups by those two columns.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@EntityKey(fields = {"corp_no_"}, corpNo = true)
@Table(name = PCreditChangeRecorkEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PCCR_1", columnList = "corp_no_,create_time_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("信用额度变更记录表")
public class PCreditChangeRecorkEntity extends CustomEntity {
    public static final String Table = "p_credit_change_record";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // The column label describes this as the id of a user credit-limit row; the entity holds it
    // only as a plain integer.
    @Column(name = "用户信用额度表id", length = 11, nullable = false)
    private Integer credit_id_;
    // Stored with four decimal places and must not be null.
    @Column(name = "变更金额", precision = 18, scale = 4, nullable = false)
    private Double amount_;
    @Column(name = "摘要", length = 100, nullable = false)
    private String subject_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // After the base hook runs, corp_no_ is overwritten with the handle's company, so a caller-set
    // value does not survive the insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public Integer getCredit_id_() {
        return credit_id_;
    }

    public void setCredit_id_(Integer credit_id_) {
        this.credit_id_ = credit_id_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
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
}
