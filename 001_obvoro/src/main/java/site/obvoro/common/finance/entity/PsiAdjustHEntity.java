/*
 * Maps the header of an adjustment document onto the MySQL table t_psi_adjust_h, keyed by company
 * and document number; the detail entity for t_psi_adjust_b extends that same key with a line
 * sequence. The header holds the document type and date, the counterparty code, the handler,
 * amount, exchange rate, currency, tax and tax rate, status, the accounting voucher link and
 * several flags. Two persistence hooks keep the company code and the audit fields current: an
 * insert stamps both creator and updater, and an update restamps only the updater. Setters return
 * the entity so calls can be chained, with one exception.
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

/**
 * EntityKey mirrors the unique index index_psi_1 on company plus document number. index_psi_2 is
 * not unique and is ordered by company, document type, then date, which suits listing one type
 * over a date range.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = PsiAdjustHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index_psi_1", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "index_psi_2", columnList = "corp_no_,tb_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("销售调整单、进货调整单头")
public class PsiAdjustHEntity extends CustomEntity {
    // Used by @Table so the table name lives in one place and other code can use it without
    // repeating the literal.
    public static final String TABLE = "t_psi_adjust_h";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    // Document type code of up to 4 characters; as the second column of index_psi_2, it lets
    // queries that filter on company and type use that index.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String tb_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    // Held as the library's Datetime and mapped to a datetime column through columnDefinition.
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    @Column(name = "对象代码", length = 28, nullable = false)
    private String obj_code_;
    @Column(name = "经手人", length = 10)
    private String sales_code_;
    // The amount, rate and tax columns all have precision 18 and scale 4 and are non-null, but
    // they are boxed Doubles on the Java side, so nothing here rounds them or checks them for
    // null.
    @Column(name = "调整金额", precision = 18, scale = 4, nullable = false)
    private Double amount_;
    @Column(name = "汇率", precision = 18, scale = 4, nullable = false)
    private Double ex_rate_;
    @Column(name = "币别", length = 4, nullable = false)
    private String currency_;
    @Column(name = "税金", precision = 18, scale = 4, nullable = false)
    private Double tax_;
    // Unlike the other numeric columns this one is nullable; @Describe declares a def of 0.0000
    // for it.
    @Column(name = "税率", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double tax_rate_;
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer status_;
    // Non-null voucher number paired with the integer to_acc_ flag below; this class sets neither,
    // so callers must supply both.
    @Column(name = "会计凭证单号", length = 20, nullable = false)
    private String to_acc_no_;
    @Column(name = "抛转否", length = 11, nullable = false)
    private Integer to_acc_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "管理编号", length = 30)
    private String manage_no_;
    // Non-null flag whose @Describe def is 0.
    @Column(name = "是否进行成本审核", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean to_cost_;
    // The four audit fields are non-null and are filled by the hooks below from the handle, so any
    // values a caller sets before a save are replaced.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // JPA @Version marks this as the row's optimistic-lock counter.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;


    // Calls super first, then sets the company from the handle and stamps both the create and
    // update pairs with the current user and time. The two times come from separate new Datetime()
    // calls, so they can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Restamps only the update pair and the company, leaving create_user_ and create_time_ as
    // loaded. corp_no_ is overwritten with the handle's company on every update as well, not only
    // on insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setCorp_no_(handle.getCorpNo());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    // Returns this so setters can be chained, e.g. new
    // PsiAdjustHEntity().setTb_no_(no).setAmount_(amt).
    public PsiAdjustHEntity setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public PsiAdjustHEntity setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
        return this;
    }

    public String getTb_() {
        return tb_;
    }

    public PsiAdjustHEntity setTb_(String tb_) {
        this.tb_ = tb_;
        return this;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public PsiAdjustHEntity setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
        return this;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public PsiAdjustHEntity setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
        return this;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public PsiAdjustHEntity setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
        return this;
    }

    public String getSales_code_() {
        return sales_code_;
    }

    public PsiAdjustHEntity setSales_code_(String sales_code_) {
        this.sales_code_ = sales_code_;
        return this;
    }

    public Double getAmount_() {
        return amount_;
    }

    public PsiAdjustHEntity setAmount_(Double amount_) {
        this.amount_ = amount_;
        return this;
    }

    public Double getEx_rate_() {
        return ex_rate_;
    }

    public PsiAdjustHEntity setEx_rate_(Double ex_rate_) {
        this.ex_rate_ = ex_rate_;
        return this;
    }

    public String getCurrency_() {
        return currency_;
    }

    public PsiAdjustHEntity setCurrency_(String currency_) {
        this.currency_ = currency_;
        return this;
    }

    public Double getTax_() {
        return tax_;
    }

    public PsiAdjustHEntity setTax_(Double tax_) {
        this.tax_ = tax_;
        return this;
    }

    public Double getTax_rate_() {
        return tax_rate_;
    }

    public PsiAdjustHEntity setTax_rate_(Double tax_rate_) {
        this.tax_rate_ = tax_rate_;
        return this;
    }

    public Integer getStatus_() {
        return status_;
    }

    public PsiAdjustHEntity setStatus_(Integer status_) {
        this.status_ = status_;
        return this;
    }

    public String getTo_acc_no_() {
        return to_acc_no_;
    }

    public PsiAdjustHEntity setTo_acc_no_(String to_acc_no_) {
        this.to_acc_no_ = to_acc_no_;
        return this;
    }

    public Integer getTo_acc_() {
        return to_acc_;
    }

    public PsiAdjustHEntity setTo_acc_(Integer to_acc_) {
        this.to_acc_ = to_acc_;
        return this;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public PsiAdjustHEntity setFinal_(Boolean final_) {
        this.final_ = final_;
        return this;
    }

    public String getRemark_() {
        return remark_;
    }

    public PsiAdjustHEntity setRemark_(String remark_) {
        this.remark_ = remark_;
        return this;
    }

    public String getManage_no_() {
        return manage_no_;
    }

    public PsiAdjustHEntity setManage_no_(String manage_no_) {
        this.manage_no_ = manage_no_;
        return this;
    }

    public Boolean getTo_cost_() {
        return to_cost_;
    }

    // Unlike the other setters this one returns void, so it cannot sit inside a chain of setter
    // calls.
    public void setTo_cost_(Boolean to_cost_) {
        this.to_cost_ = to_cost_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public PsiAdjustHEntity setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
        return this;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    // Any time set here before an insert or update is overwritten by the matching hook.
    public PsiAdjustHEntity setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
        return this;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public PsiAdjustHEntity setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
        return this;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public PsiAdjustHEntity setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
        return this;
    }

    public Integer getVersion_() {
        return version_;
    }

    public PsiAdjustHEntity setVersion_(Integer version_) {
        this.version_ = version_;
        return this;
    }

}
