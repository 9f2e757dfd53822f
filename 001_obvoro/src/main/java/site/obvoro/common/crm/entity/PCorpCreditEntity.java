/*
 * Maps rows of p_corp_credit, each recording a credit line that an upstream company (net_corp_no_)
 * grants to a company, tied to the upstream credit table id cid_. The unique index PCC_IDX_1 and
 * the EntityKey both use company, upstream company and cid_, so one company can hold only one row
 * per upstream credit entry. Each row holds a validity window, the granted and usable amounts, and
 * a flag for whether it is in effect. The setters return the entity so calls can be chained, as in
 * new PCorpCreditEntity().setCorp_no_(a).setNet_corp_no_(b).setCid_(c).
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

@Component
@Entity
@EntityKey(fields = {"corp_no_", "net_corp_no_", "cid_"}, corpNo = true)
@Table(name = PCorpCreditEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "PCC_IDX_1", columnList = "corp_no_,net_corp_no_,cid_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("企业信用额度表")
public class PCorpCreditEntity extends CustomEntity {
    public static final String Table = "p_corp_credit";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // onInsertPost does not fill this column and it is declared not null, so callers must set it
    // before inserting.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "上游公司别", length = 10, nullable = false)
    private String net_corp_no_;
    // Both dates are datetime columns; nothing in this class checks that the start date comes
    // before the end date.
    @Column(name = "生效日期", nullable = false, columnDefinition = "datetime")
    private Datetime start_date_;
    @Column(name = "失效日期", nullable = false, columnDefinition = "datetime")
    private Datetime end_date_;
    // Stored with four decimal places and a default of zero, but held in Java as a Double.
    @Column(name = "授信额度", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double allow_amount_;
    // Kept as its own column beside allow_amount_; this class does nothing to relate the two
    // amounts.
    @Column(name = "可用额度", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double usable_amount_;
    @Column(name = "上游信额表id", length = 11, nullable = false)
    private Integer cid_;
    // Not declared not null and held as a Boolean, so it can be null in Java; the column default
    // is bit 0.
    @Column(name = "生效否", length = 1)
    @Describe(def = "b'0'")
    private Boolean final_;
    @Column(name = "备注", length = 255)
    private String remark_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Stamps creator and updater with the current user and both times with now, after the base
    // hook. Unlike the options entity, it leaves corp_no_ as the caller set it.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Only the update stamps change; the creation stamps keep their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public PCorpCreditEntity setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public PCorpCreditEntity setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
        return this;
    }

    public String getNet_corp_no_() {
        return net_corp_no_;
    }

    public PCorpCreditEntity setNet_corp_no_(String net_corp_no_) {
        this.net_corp_no_ = net_corp_no_;
        return this;
    }

    public Datetime getStart_date_() {
        return start_date_;
    }

    public PCorpCreditEntity setStart_date_(Datetime start_date_) {
        this.start_date_ = start_date_;
        return this;
    }

    public Datetime getEnd_date_() {
        return end_date_;
    }

    public PCorpCreditEntity setEnd_date_(Datetime end_date_) {
        this.end_date_ = end_date_;
        return this;
    }

    public Double getAllow_amount_() {
        return allow_amount_;
    }

    public PCorpCreditEntity setAllow_amount_(Double allow_amount_) {
        this.allow_amount_ = allow_amount_;
        return this;
    }

    public Double getUsable_amount_() {
        return usable_amount_;
    }

    public PCorpCreditEntity setUsable_amount_(Double usable_amount_) {
        this.usable_amount_ = usable_amount_;
        return this;
    }

    public Integer getCid_() {
        return cid_;
    }

    public PCorpCreditEntity setCid_(Integer cid_) {
        this.cid_ = cid_;
        return this;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public PCorpCreditEntity setFinal_(Boolean final_) {
        this.final_ = final_;
        return this;
    }

    public String getRemark_() {
        return remark_;
    }

    public PCorpCreditEntity setRemark_(String remark_) {
        this.remark_ = remark_;
        return this;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public PCorpCreditEntity setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
        return this;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public PCorpCreditEntity setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
        return this;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public PCorpCreditEntity setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
        return this;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public PCorpCreditEntity setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
        return this;
    }
}
