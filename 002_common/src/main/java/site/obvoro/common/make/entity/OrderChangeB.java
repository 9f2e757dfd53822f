/*
 * Holds one detail line of a sales-order change document. It links a sales order line (order_no_,
 * order_it_) to values before the change (ori_num_, ori_price_, part_code_) and values after it
 * (num_, price_, new_part_code_). Rows are identified by company, change-document number and line
 * sequence, extending the header key of OrderChangeH by the sequence. Callers fill fields through
 * the setters. The inherited onInsertPost hook then stamps the company from the handle and
 * defaults the change type to 修改.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the IX_OrdCB_ index cover the same three columns, so lookups by company,
 * document number and line sequence use the index. The corpNo flag ties each row to a company
 * code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = "t_ord_change_b", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "IX_OrdCB_", columnList = "corp_no_,tb_no_,it_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("销售订单变更单据-单身")
public class OrderChangeB extends CustomEntity {

    // Declaration order matches the 0/1 codes in the change_type_ column label, with 修改 first and
    // 新增 second, so any new constant belongs after the existing two.
    public enum OrderChangeType {
        修改, 新增;
    }

    @Column(name = "主键", length = 10, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "变更单据号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "变更单序", length = 11, nullable = false)
    private Integer it_;
    // Required in the table but nullable in Java. onInsertPost fills it when it is left null, and
    // the column default is "0".
    @Column(name = "变更类型(0修改1新增)", length = 11, nullable = false)
    @Describe(def = "0")
    private OrderChangeType change_type_;
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;
    // Optional. It holds only the part code being changed to, while part_code_ keeps the current
    // one.
    @Column(name = "新料号", length = 18)
    private String new_part_code_;
    @Column(name = "销售订单号", length = 20, nullable = false)
    private String order_no_;
    @Column(name = "销售订单单序", length = 11, nullable = false)
    private Integer order_it_;
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean final_;
    // New quantity and price for the order line. ori_num_ and ori_price_ below keep the values
    // from before the change, all at 4 decimals and defaulting to zero.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_;
    @Column(name = "单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double price_;
    @Column(name = "原数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ori_num_;
    @Column(name = "原单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ori_price_;
    @Column(name = "备注", length = 200)
    private String remark_;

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

    public OrderChangeType getChange_type_() {
        return change_type_;
    }

    public void setChange_type_(OrderChangeType change_type_) {
        this.change_type_ = change_type_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getNew_part_code_() {
        return new_part_code_;
    }

    public void setNew_part_code_(String new_part_code_) {
        this.new_part_code_ = new_part_code_;
    }

    public String getOrder_no_() {
        return order_no_;
    }

    public void setOrder_no_(String order_no_) {
        this.order_no_ = order_no_;
    }

    public Integer getOrder_it_() {
        return order_it_;
    }

    public void setOrder_it_(Integer order_it_) {
        this.order_it_ = order_it_;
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

    public Double getOri_num_() {
        return ori_num_;
    }

    public void setOri_num_(Double ori_num_) {
        this.ori_num_ = ori_num_;
    }

    public Double getOri_price_() {
        return ori_price_;
    }

    public void setOri_price_(Double ori_price_) {
        this.ori_price_ = ori_price_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the assignments below override anything it sets on these
        // fields.
        super.onInsertPost(handle);
        // The company always comes from the handle, so any corp_no_ a caller set is replaced by
        // the session's company on insert.
        this.setCorp_no_(handle.getCorpNo());
        // Only a missing type is filled. A line inserted as 新增 keeps 新增, and one inserted with
        // null is saved as 修改.
        if(this.change_type_ == null) {
        	this.setChange_type_(OrderChangeType.修改);
        }
    }

}
