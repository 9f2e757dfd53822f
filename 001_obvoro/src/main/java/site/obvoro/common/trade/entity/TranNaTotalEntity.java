/*
 * Maps one material line of a batch request's material summary to tran_na_total, with one row per
 * part within a request document per company. The entity key and the unique index both use
 * corp_no_, tb_no_ and part_code_, so the index rejects a second row for the same part under one
 * document. A second index serves lookups of all lines of one document. Quantities are held as
 * strings whose columns are declared with precision 18 and scale 4. The class has no insert or
 * update hooks, so the caller must set every field, company included.
 */
package site.obvoro.common.trade.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * 批次申请单-材料汇总表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "part_code_" }, corpNo = true)
@Table(name = TranNaTotalEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,part_code_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_no_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("批次申请单-材料汇总")
public class TranNaTotalEntity extends CustomEntity {

    // Table name, referenced by the @Table annotation so both always agree.
    public static final String TABLE = "tran_na_total";

    // Generated surrogate key. The unique business key is the company, document and part triple
    // named in the indexes by field name.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    // Column labelled NA单号. Together with corp_no_ it groups all summary lines of one request
    // document, which is what Index2_ indexes.
    @Column(name = "NA单号", nullable = false, length = 20)
    private String tb_no_;
    @Column(name = "料品编号", nullable = false, length = 20)
    @Describe(def = "0.0000")
    private String part_code_;
    // This and the following quantity fields are Strings mapped to columns with precision 18 and
    // scale 4, allowing up to 14 integer digits and 4 decimals. The class does no parsing or
    // arithmetic on them.
    @Column(name = "需求总量", nullable = false, precision = 18, scale = 4)
    private String need_num_;
    @Column(name = "当时库存", nullable = false, precision = 18, scale = 4)
    private String cur_stock_;
    // Like need_num_ and cur_stock_, this column is not nullable, so a value must be supplied even
    // when nothing is requested.
    @Column(name = "请购数量", nullable = false, precision = 18, scale = 4)
    private String req_num_;
    // Purchase request number and line are both nullable, so a summary row can be stored before
    // any purchase request is tied to it.
    @Column(name = "请购单号", length = 20)
    private String fa_no_;
    @Column(name = "请购单序", length = 11)
    private Integer fa_it_;
    // The mrp_ quantity columns are nullable, unlike the three totals above, and may be left
    // empty.
    @Column(name = "待进货量", precision = 18, scale = 4)
    private String mrp_pur_num_;
    @Column(name = "待出货量", precision = 18, scale = 4)
    private String mrp_ord_num_;
    @Column(name = "待领料量", precision = 18, scale = 4)
    private String mrp_plan_num_;
    @Column(name = "待生产量", precision = 18, scale = 4)
    private String mrp_make_num_;
    @Column(name = "最小安全库存", precision = 18, scale = 4)
    private String mrp_warn_num_;
    @Column(name = "最大安全库存", precision = 18, scale = 4)
    private String mrp_max_stock_;
    @Column(name = "平衡量", precision = 18, scale = 4)
    private String mrp_balance_num_;
    // Not nullable and, unlike the header's final_, declares no default here, so it must be set
    // before insert.
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean final_;
    // JPA @Version column for optimistic locking, with a declared default of 0.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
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

    public String getNeed_num_() {
        return need_num_;
    }

    public void setNeed_num_(String need_num_) {
        this.need_num_ = need_num_;
    }

    public String getCur_stock_() {
        return cur_stock_;
    }

    public void setCur_stock_(String cur_stock_) {
        this.cur_stock_ = cur_stock_;
    }

    public String getReq_num_() {
        return req_num_;
    }

    public void setReq_num_(String req_num_) {
        this.req_num_ = req_num_;
    }

    public String getFa_no_() {
        return fa_no_;
    }

    public void setFa_no_(String fa_no_) {
        this.fa_no_ = fa_no_;
    }

    public Integer getFa_it_() {
        return fa_it_;
    }

    public void setFa_it_(Integer fa_it_) {
        this.fa_it_ = fa_it_;
    }

    public String getMrp_pur_num_() {
        return mrp_pur_num_;
    }

    public void setMrp_pur_num_(String mrp_pur_num_) {
        this.mrp_pur_num_ = mrp_pur_num_;
    }

    public String getMrp_ord_num_() {
        return mrp_ord_num_;
    }

    public void setMrp_ord_num_(String mrp_ord_num_) {
        this.mrp_ord_num_ = mrp_ord_num_;
    }

    public String getMrp_plan_num_() {
        return mrp_plan_num_;
    }

    public void setMrp_plan_num_(String mrp_plan_num_) {
        this.mrp_plan_num_ = mrp_plan_num_;
    }

    public String getMrp_make_num_() {
        return mrp_make_num_;
    }

    public void setMrp_make_num_(String mrp_make_num_) {
        this.mrp_make_num_ = mrp_make_num_;
    }

    public String getMrp_warn_num_() {
        return mrp_warn_num_;
    }

    public void setMrp_warn_num_(String mrp_warn_num_) {
        this.mrp_warn_num_ = mrp_warn_num_;
    }

    public String getMrp_max_stock_() {
        return mrp_max_stock_;
    }

    public void setMrp_max_stock_(String mrp_max_stock_) {
        this.mrp_max_stock_ = mrp_max_stock_;
    }

    public String getMrp_balance_num_() {
        return mrp_balance_num_;
    }

    public void setMrp_balance_num_(String mrp_balance_num_) {
        this.mrp_balance_num_ = mrp_balance_num_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
