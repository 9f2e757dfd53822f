/*
 * Maps one line of a purchase receipt change document to t_trana2_change_b, storing the new
 * quantity and unit price next to the original values of the receipt line it refers to. Lines are
 * keyed by company, change document number and line number it_, and the unique index UK_tbNo_it
 * enforces that key. Further indexes support lookup by part and by source receipt line. The only
 * hook fills the company on insert, so line numbering, source references and the original values
 * are left to the caller.
 */
package site.obvoro.common.trade.entity;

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
 * 进货单变更单据-单身
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = Trana2ChangeBEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "IX_partCode", columnList = "corp_no_,part_code_"),
        @Index(name = "IX_srcNo_srcIt", columnList = "corp_no_,src_no_,src_it_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("进货单变更单据-单身")
public class Trana2ChangeBEntity extends CustomEntity {

    // Table name, referenced by the @Table annotation so both always agree.
    public static final String TABLE = "t_trana2_change_b";

    // Generated surrogate key; the business key is corp_no_, tb_no_ and it_.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "变更单据号", nullable = false, length = 20)
    private String tb_no_;
    // Line number within the change document; together with corp_no_ and tb_no_ it must be unique.
    @Column(name = "变更单单序", nullable = false, length = 11)
    private Integer it_;
    @Column(name = "料号", nullable = false, length = 18)
    private String part_code_;
    // Source receipt number and line. IX_srcNo_srcIt lets all change lines made against one
    // receipt line be found together.
    @Column(name = "进货单号", nullable = false, length = 20)
    private String src_no_;
    @Column(name = "进货单单序", nullable = false, length = 11)
    private Integer src_it_;
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean final_;
    // num_ and price_ hold the changed values, while src_num_ and src_price_ hold the values
    // before the change. All four are non-null Doubles, so a line that changes only the price
    // still carries both quantities.
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    private Double num_;
    @Column(name = "单价", nullable = false, precision = 18, scale = 4)
    private Double price_;
    @Column(name = "原数量", nullable = false, precision = 18, scale = 4)
    private Double src_num_;
    @Column(name = "原单价", nullable = false, precision = 18, scale = 4)
    private Double src_price_;
    @Column(name = "备注", length = 200)
    private String remark_;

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

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public Integer getSrc_it_() {
        return src_it_;
    }

    public void setSrc_it_(Integer src_it_) {
        this.src_it_ = src_it_;
    }

    public Double getSrc_num_() {
        return src_num_;
    }

    public void setSrc_num_(Double src_num_) {
        this.src_num_ = src_num_;
    }

    public Double getSrc_price_() {
        return src_price_;
    }

    public void setSrc_price_(Double src_price_) {
        this.src_price_ = src_price_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getPrice_() {
        return price_;
    }

    public void setPrice_(Double price_) {
        this.price_ = price_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    // Sets only the company, from the handle, after the superclass hook. With no update hook, the
    // company stays as it was inserted.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }
}
