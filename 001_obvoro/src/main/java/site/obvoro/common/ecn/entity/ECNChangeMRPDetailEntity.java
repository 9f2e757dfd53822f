/*
 * Maps MRP quantity rows linked to an ECN change order into the MySQL table
 * t_ecn_change_mrp_detail. Each row names a company, change order and material, and points at one
 * source business document by type, number, line and date. It carries that document's quantity,
 * finished quantity and remaining quantity. Index1_ on company, order and material is not unique,
 * so one material may have several rows, for example one per source document line. Only the
 * company is filled by the insert hook, and there are no audit or version fields.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * ECN 变更明细MRP参量明细表(t_ecn_change_mrp_detail)
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "tb_no_", "part_code_"})
@Table(name = ECNChangeMRPDetailEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,part_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更明细MRP参量明细表")
@LastModified(name = "张三", date = "2023-11-07")
public class ECNChangeMRPDetailEntity extends CustomEntity {
    public static final String Table = "t_ecn_change_mrp_detail";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // Change order number; rows match the header and lines through corp_no_ and this column.
    @Column(name = "ECN单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "材料料号", length = 18, nullable = false)
    private String part_code_;

    // Nullable, unlike the other source fields, so a row may carry no quantity kind; values are
    // the constants of SrcTypeEnum.
    @Column(name = "MRP参量类型", length = 10)
    private SrcTypeEnum src_type_;

    // src_tb_, src_no_ and src_it_ together identify the source document line; only src_it_ may be
    // null.
    @Column(name = "业务单别", length = 10, nullable = false)
    private String src_tb_;

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime src_date_;

    @Column(name = "业务单号", length = 20, nullable = false)
    private String src_no_;

    @Column(name = "业务单序", length = 11)
    private Integer src_it_;

    @Column(name = "管理编号", length = 50)
    private String manage_no_;

    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double num_;

    @Column(name = "完成数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double finish_num_;

    // Stored, not derived: nothing here computes it from num_ and finish_num_, so with num_ 100
    // and finish_num_ 30 it reads 70 only if the caller sets 70.
    @Column(name = "剩余数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double remain_num_;

    // Kinds of pending quantity a row can represent; src_type_ holds one of them.
    public static enum SrcTypeEnum {
        待进货量,
        待出货量,
        待生产量,
        待领料量
    }

    // Sets only corp_no_; tb_no_, the source fields and the quantities must be filled by the
    // caller, and there is no update hook.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());// 设置公司别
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

    public SrcTypeEnum getSrc_type_() {
        return src_type_;
    }

    public void setSrc_type_(SrcTypeEnum src_type_) {
        this.src_type_ = src_type_;
    }

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public Datetime getSrc_date_() {
        return src_date_;
    }

    public void setSrc_date_(Datetime src_date_) {
        this.src_date_ = src_date_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getFinish_num_() {
        return finish_num_;
    }

    public void setFinish_num_(Double finish_num_) {
        this.finish_num_ = finish_num_;
    }

    public Double getRemain_num_() {
        return remain_num_;
    }

    public void setRemain_num_(Double remain_num_) {
        this.remain_num_ = remain_num_;
    }

    public String getManage_no_() {
        return manage_no_;
    }

    public void setManage_no_(String manage_no_) {
        this.manage_no_ = manage_no_;
    }

    public String getSrc_tb_() {
        return src_tb_;
    }

    public void setSrc_tb_(String src_tb_) {
        this.src_tb_ = src_tb_;
    }

    // May return null, because the src_it_ column is nullable.
    public Integer getSrc_it_() {
        return src_it_;
    }

    public void setSrc_it_(Integer src_it_) {
        this.src_it_ = src_it_;
    }

}
