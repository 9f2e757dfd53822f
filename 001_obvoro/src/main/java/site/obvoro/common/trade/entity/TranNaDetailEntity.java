/*
 * Maps one row of the MySQL table tran_na_detail, holding a part_code_ with need_num_, an optional
 * cur_stock_, and a type_ and final_ flag. Each row is identified per company by tb_no_ plus no_
 * and also carries parent_no_ and it_. Unlike its sibling entities it has no insert or update
 * hook, so every value, corp_no_ included, is whatever the caller sets.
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
 * no_ is unique per company and tb_no_ through both the key and Index1_, while Index2_ on
 * parent_no_ is not unique, so many rows may share one parent_no_ and be looked up through it.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "no_" }, corpNo = true)
@Table(name = TranNaDetailEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,no_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_no_,parent_no_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("批次申请单-材料明细")
public class TranNaDetailEntity extends CustomEntity {

    // Referenced by @Table, so this constant is the single place where the table name is defined.
    public static final String TABLE = "tran_na_detail";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Limited to 10 characters, as is parent_no_; both are part of an index.
    @Column(name = "明细编号", length = 10, nullable = false)
    private String no_;

    @Column(name = "父级编号", length = 10, nullable = false)
    private String parent_no_;

    @Column(name = "订单编号", length = 20, nullable = false)
    private String tb_no_;

    // it_ is not in any index here, so several detail rows under one tb_no_ may share the same
    // it_.
    @Column(name = "单序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer it_;

    @Column(name = "料品编号", length = 20, nullable = false)
    @Describe(def = "0.0000")
    private String part_code_;

    // Boxed Double with a 0.0000 column default; no code here replaces a null.
    @Column(name = "需求用量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double need_num_;

    // The only column without nullable = false, so a missing stock figure is stored as null rather
    // than 0.
    @Column(name = "当时库存", precision = 18, scale = 4)
    private Double cur_stock_;

    // type_ and final_ are not-null columns with no declared default and no hook to fill them, so
    // an insert needs both set by the caller.
    @Column(name = "类型", length = 11, nullable = false)
    private Integer type_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    // Marked with the JPA @Version annotation and given a column default of 0; nothing in this
    // class changes it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getNo_() {
        return no_;
    }

    public void setNo_(String no_) {
        this.no_ = no_;
    }

    public String getParent_no_() {
        return parent_no_;
    }

    public void setParent_no_(String parent_no_) {
        this.parent_no_ = parent_no_;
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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public Double getNeed_num_() {
        return need_num_;
    }

    public void setNeed_num_(Double need_num_) {
        this.need_num_ = need_num_;
    }

    public Double getCur_stock_() {
        return cur_stock_;
    }

    public void setCur_stock_(Double cur_stock_) {
        this.cur_stock_ = cur_stock_;
    }

    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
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
