/*
 * Maps one row of the MySQL table makelistb_secondary, which holds material usage for an order
 * line: usage, base number, loss rate and fixed loss for a part and process under an order number
 * and line sequence. Apart from getters and setters, the only behaviour is the insert hook, which
 * fills the company and creation stamps from the handle. There are no update-audit fields or
 * version column, so the row does not record who last changed it.
 */
package site.obvoro.common.trade.entity;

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

/**
 * Rows are unique per company, order number, line number, part code and process code, which
 * matches both the entity key and Index1_. Index2_ covers lookups by company and part code alone.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_", "part_code_", "proc_code_" }, corpNo = true)
@Table(name = MakeListBSecondaryEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_,part_code_,proc_code_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,part_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("订单用料表副表")
public class MakeListBSecondaryEntity extends CustomEntity {

    public static final String Table = "makelistb_secondary";

    // Generated surrogate key, distinct from the five-column entity key.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /**
     * 订单单号
     */
    @Column(name = "订单单号", length = 20, nullable = false)
    private String tb_no_;
    /**
     * 单序
     */
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    /**
     * 商品编号
     */
    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;
    /**
     * 制程代码
     */
    @Column(name = "制程代码", length = 10)
    private String proc_code_;
    /**
     * 用量
     */
    @Column(name = "用量", precision = 18, scale = 4, nullable = false)
    private Double ass_num_;
    /**
     * 底数
     */
    @Column(name = "底数", length = 11, nullable = false)
    private Integer base_num_;
    /**
     * 损耗率
     */
    @Column(name = "损耗率", precision = 18, scale = 6, nullable = false)
    private Double lose_rate_;
    /**
     * 固定损耗
     */
    @Column(name = "固定损耗", precision = 18, scale = 4)
    private Double fixed_loss_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Calls the parent insert hook first, then overwrites corp_no_ with the handle's company and
    // records the creating user and current time. This class has no update hook, so nothing here
    // touches these fields after insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreated_user_(handle.getUserCode());
        setCreated_time_(new Datetime());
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

    // Can return null, since the column is declared nullable, yet the field is still one of the
    // five key fields.
    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
    }

    // ass_num_ is mapped with scale 4 and lose_rate_ with scale 6, but both are held as Double, so
    // they carry binary floating-point rounding in memory.
    public Double getAss_num_() {
        return ass_num_;
    }

    public void setAss_num_(Double ass_num_) {
        this.ass_num_ = ass_num_;
    }

    public Integer getBase_num_() {
        return base_num_;
    }

    public void setBase_num_(Integer base_num_) {
        this.base_num_ = base_num_;
    }

    public Double getLose_rate_() {
        return lose_rate_;
    }

    public void setLose_rate_(Double lose_rate_) {
        this.lose_rate_ = lose_rate_;
    }

    // fixed_loss_ is the one numeric column left nullable, so this getter can return null and
    // arithmetic on it must handle that.
    public Double getFixed_loss_() {
        return fixed_loss_;
    }

    public void setFixed_loss_(Double fixed_loss_) {
        this.fixed_loss_ = fixed_loss_;
    }

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

}
