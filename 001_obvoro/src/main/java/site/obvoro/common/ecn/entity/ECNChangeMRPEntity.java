/*
 * Maps one row of table t_ecn_change_mrp, holding for each company, ECN number and material part
 * code the part's name, spec, unit, BOM level, stock and pending quantities, balance, and
 * suggested return and purchase amounts. The unique Index1_ and the EntityKey both use corp_no_,
 * tb_no_ and part_code_, so a part appears at most once per ECN number within a company. The
 * insert and update hooks fill the company code and the audit user and time from the IHandle, so
 * callers set only the business fields.
 */
package site.obvoro.common.ecn.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * UID_ gets its own unique index, and Index1_ enforces the business key; the EntityKey lists the
 * same three fields, so key lookups match the uniqueness rule.
 */
@Component
@Entity
@Table(name = ECNChangeMRPEntity.Table, indexes = {
      @Index(name = "PRIMARY", columnList = "UID_", unique = true),
      @Index(name = "Index1_", columnList = "corp_no_,tb_no_,part_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更明细MRP参量表")
@EntityKey(fields = { "corp_no_", "tb_no_", "part_code_" }, corpNo = true)
@LastModified(name = "张三", date = "2023-11-07")
public class ECNChangeMRPEntity extends CustomEntity {

    // The @Table annotation reads this name, and other code can use it instead of repeating the
    // string.
    public static final String Table = "t_ecn_change_mrp";

    // Generated surrogate key; rows are identified in business terms by the three-field key
    // instead.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    // Overwritten from the handle in onInsertPost, so any value set before insert is replaced by
    // the session's company.
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "ECN单号", nullable = false, length = 20)
    private String tb_no_;
    @Column(name = "材料料号", nullable = false, length = 18)
    private String part_code_;
    @Column(name = "品名", nullable = false, length = 100)
    private String desc_;
    @Column(name = "规格", nullable = true, length = 200)
    private String spec_;
    @Column(name = "单位", nullable = false, length = 4)
    private String unit_;
    // BOM level of the part, per its column label.
    @Column(name = "阶次", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer bom_level_;
    // Every quantity column from here to suggest_pur_ has precision 18 and scale 4; cur_stock_,
    // warn_num_, max_stock_ and pur_num_ are non-nullable, but ord_num_ through suggest_pur_ allow
    // null, so readers of those getters must handle a null Double.
    @Column(name = "库存量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0")
    private Double cur_stock_;
    // Per their labels, warn_num_ is the lower safety-stock limit and max_stock_ the upper one.
    @Column(name = "安全库存下限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0")
    private Double warn_num_;
    @Column(name = "安全库存上限", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double max_stock_;
    @Column(name = "待进货量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double pur_num_;
    @Column(name = "待出货量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ord_num_;
    @Column(name = "待生产量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double make_num_;
    @Column(name = "待领料量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double plan_num_;
    @Column(name = "平衡量", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double balance_num_;
    @Column(name = "建议退货", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double suggest_back_;
    @Column(name = "建议采购", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double suggest_pur_;
    // Both audit pairs are set in onInsertPost, but onUpdatePost sets only this update pair.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;
    // @Version marks this as the JPA version field used for optimistic locking.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer version_;

    // Calls the base hook first, then takes the company from the handle, sets both create and
    // update user to the handle's user code, and sets both times to the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setCreate_date_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
    }

    // Refreshes only the update user and time; the create stamps and corp_no_ keep their inserted
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public String getSpec_() {
        return spec_;
    }

    public void setSpec_(String spec_) {
        this.spec_ = spec_;
    }

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public Double getWarn_num_() {
        return warn_num_;
    }

    public void setWarn_num_(Double warn_num_) {
        this.warn_num_ = warn_num_;
    }

    public Double getMax_stock_() {
        return max_stock_;
    }

    public void setMax_stock_(Double max_stock_) {
        this.max_stock_ = max_stock_;
    }

    public Double getPur_num_() {
        return pur_num_;
    }

    public void setPur_num_(Double pur_num_) {
        this.pur_num_ = pur_num_;
    }

    public Double getOrd_num_() {
        return ord_num_;
    }

    public void setOrd_num_(Double ord_num_) {
        this.ord_num_ = ord_num_;
    }

    public Double getMake_num_() {
        return make_num_;
    }

    public void setMake_num_(Double make_num_) {
        this.make_num_ = make_num_;
    }

    public Double getPlan_num_() {
        return plan_num_;
    }

    public void setPlan_num_(Double plan_num_) {
        this.plan_num_ = plan_num_;
    }

    public Double getBalance_num_() {
        return balance_num_;
    }

    public void setBalance_num_(Double balance_num_) {
        this.balance_num_ = balance_num_;
    }

    public Double getSuggest_back_() {
        return suggest_back_;
    }

    public void setSuggest_back_(Double suggest_back_) {
        this.suggest_back_ = suggest_back_;
    }

    public Double getSuggest_pur_() {
        return suggest_pur_;
    }

    public void setSuggest_pur_(Double suggest_pur_) {
        this.suggest_pur_ = suggest_pur_;
    }

    public Double getCur_stock_() {
        return cur_stock_;
    }

    public void setCur_stock_(Double cur_stock_) {
        this.cur_stock_ = cur_stock_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

    public Integer getBom_level_() {
        return bom_level_;
    }

    public void setBom_level_(Integer bom_level_) {
        this.bom_level_ = bom_level_;
    }

}
