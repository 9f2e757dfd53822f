/*
 * Maps one row of the t_stock_acc_total table. Each row is a summary for one document line,
 * splitting the allocated cost into material, labour and overhead amounts and carrying a
 * carry-over status and a voucher number. The insert hook stamps the company and both audit pairs
 * from the handle, and the update hook refreshes only the update pair. version_ is marked with
 * @Version, the JPA marker for an optimistic-lock counter. Unlike the other two entities shown,
 * this EntityKey names no cache level.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Index1_ repeats the EntityKey fields as a unique index. The database therefore refuses a second
 * row with the same company, tb_no_ and it_, so each document line has a single ym_ and
 * part_code_.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = StockAccTotalEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("成本分摊汇总表")
public class StockAccTotalEntity extends CustomEntity {
    public final static String Table = "t_stock_acc_total";

    // The four carry-over states are not carried over, carried over, in progress and failed.
    // to_acc_ is declared not null.
    public enum AccNoEnum {
        未结转, 已结转, 结转中, 结转失败
    }

    /** 主键UID **/
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    /** 公司 **/
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /** 年月 **/
    @Column(name = "年月", length = 11, nullable = false)
    private Integer ym_;
    /** 单号 **/
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    /** 单序 **/
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    /** 料号 **/
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;
    /** 数量 **/
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double num_;
    /** 材料金额 **/
    @Column(name = "材料金额", precision = 18, scale = 4, nullable = false)
    private Double amount_;
    /** 工费金额 **/
    @Column(name = "工费金额", precision = 18, scale = 4, nullable = false)
    private Double work_amount_;
    /** 制费金额 **/
    @Column(name = "制费金额", precision = 18, scale = 4, nullable = false)
    private Double make_amount_;
    /** 结转否 **/
    @Column(name = "结转否", length = 11, nullable = false)
    private AccNoEnum to_acc_;
    /** 凭证单号 **/
    @Column(name = "凭证单号", length = 20)
    private String ac_no_;
    /** 更新人员 **/
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    /** 更新日期 **/
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    /** 建档人员 **/
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    /** 建档日期 **/
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;
    /** 版本号 **/
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;
    
    
    // Calls the parent hook first, then stamps the company, the creator and the updater from the
    // handle. This means a new row already has every not-null audit column filled.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        // created_time_ and update_time_ receive two separate Datetime objects, so the two stamps
        // can differ by the time that passes between the calls.
        this.setCreated_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }
    
    // Update hook. Only update_user_ and update_time_ change. corp_no_, created_user_ and
    // created_time_ keep the values set at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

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

    // Here ym_ is an Integer, while StockCostAdjustEntity stores its ym_ as a String. Compare the
    // two accordingly.
    public Integer getYm_() {
        return ym_;
    }

    public void setYm_(Integer ym_) {
        this.ym_ = ym_;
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

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    // num_, amount_, work_amount_ and make_amount_ have precision 18 and scale 4 but no @Describe
    // default, unlike the amounts in the other two entities. They stay null until they are set.
    public Double getWork_amount_() {
        return work_amount_;
    }

    public void setWork_amount_(Double work_amount_) {
        this.work_amount_ = work_amount_;
    }

    public Double getMake_amount_() {
        return make_amount_;
    }

    public void setMake_amount_(Double make_amount_) {
        this.make_amount_ = make_amount_;
    }

    // Neither hook gives to_acc_ a default, so a caller must choose a state, such as 未结转, before
    // inserting.
    public AccNoEnum getTo_acc_() {
        return to_acc_;
    }

    public void setTo_acc_(AccNoEnum to_acc_) {
        this.to_acc_ = to_acc_;
    }

    // ac_no_ is the only nullable column in this entity, so a row can be saved without a voucher
    // number.
    public String getAc_no_() {
        return ac_no_;
    }

    public void setAc_no_(String ac_no_) {
        this.ac_no_ = ac_no_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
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

    // Counter marked with @Version. In JPA terms, the persistence layer manages this value, and a
    // save that carries a stale value is rejected.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
