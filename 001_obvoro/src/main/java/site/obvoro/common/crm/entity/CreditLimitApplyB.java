/*
 * Maps one detail line of a credit limit application to the creditlimit_applyb table. Each line
 * holds an amount, a start and end date, an optional credit limit ID, a remark and a confirmation
 * flag. Lines share CorpNo_ and TBNo_ with the header entity CreditLimitApplyH, and It_ numbers
 * the lines within one document. The insert and update hooks overwrite CorpNo_ with the handle's
 * company, so a caller sets only the document number and sequence. Setters return the entity
 * itself, so calls chain, as in new CreditLimitApplyB().setTBNo_(no).setIt_(1).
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Detail rows of a credit limit application, keyed by company, document number and line sequence.
 * The key index IX_CLB_0 is declared unique, so the database itself rejects two rows
 * with the same company, number and sequence.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = CreditLimitApplyB.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CLB_0", columnList = "CorpNo_,TBNo_,It_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("信用额度申请单身")
public class CreditLimitApplyB extends CustomEntity {
    // The @Table annotation above reads this constant, so the table name is written once and
    // shared by any code that refers to it.
    public final static String Table = "creditlimit_applyb";

    // Surrogate key generated by the database; the business key is CorpNo_, TBNo_ and It_, as
    // declared in @EntityKey.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    // Line sequence within one document; together with CorpNo_ and TBNo_ it must not repeat, or
    // the unique index rejects the row.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    // Declared with scale 4, so the column is meant to keep at most four decimal places, while the
    // Java Double itself has no such limit.
    @Column(name = "金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;
    @Column(name = "生效日期", nullable = false, columnDefinition = "datetime")
    private Datetime StartDate_;
    @Column(name = "结束日期", nullable = false, columnDefinition = "datetime")
    private Datetime EndDate_;
    // Optional link value: this is the only numeric column of the line that may be left null.
    @Column(name = "授信额度ID", length = 11)
    private Integer CreditLimitID_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // The database default is bit 0, so a line inserted without setting Final_ starts with the
    // flag false.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Final_;

    // Calls the parent hook first, then replaces CorpNo_ with the handle's company, so any company
    // a caller set is discarded.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

    // Applies the handle's company again on every update, so the stored company always follows the
    // handle used for the latest save.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setCorpNo_(handle.getCorpNo());
    }

    public Integer getUID_() {
        return UID_;
    }

    public CreditLimitApplyB setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public CreditLimitApplyB setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
        return this;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public CreditLimitApplyB setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
        return this;
    }

    public Integer getIt_() {
        return It_;
    }

    public CreditLimitApplyB setIt_(Integer it_) {
        It_ = it_;
        return this;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public CreditLimitApplyB setAmount_(Double amount_) {
        Amount_ = amount_;
        return this;
    }

    public Datetime getStartDate_() {
        return StartDate_;
    }

    public CreditLimitApplyB setStartDate_(Datetime startDate_) {
        StartDate_ = startDate_;
        return this;
    }

    public Datetime getEndDate_() {
        return EndDate_;
    }

    public CreditLimitApplyB setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
        return this;
    }

    public Integer getCreditLimitID_() {
        return CreditLimitID_;
    }

    public CreditLimitApplyB setCreditLimitID_(Integer creditLimitID_) {
        CreditLimitID_ = creditLimitID_;
        return this;
    }

    public String getRemark_() {
        return Remark_;
    }

    public CreditLimitApplyB setRemark_(String remark_) {
        Remark_ = remark_;
        return this;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public CreditLimitApplyB setFinal_(Boolean final_) {
        Final_ = final_;
        return this;
    }
}
