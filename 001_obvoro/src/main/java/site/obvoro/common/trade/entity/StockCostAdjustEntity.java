/*
 * Maps one row of the t_stock_cost_adjust table: a stock cost adjustment amount for one item in
 * one warehouse and one year-month. The item's description, spec and unit and a remark are stored
 * alongside the amount. The insert hook stamps the company and both audit pairs from the handle,
 * and the update hook refreshes only the update pair. The key of company, month, item and
 * warehouse is cached at the Redis level.
 */
package site.obvoro.common.trade.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

/**
 * Index1_ makes the combination of company, ym_, part_code_ and cw_code_ unique. Each warehouse
 * therefore holds at most one adjustment row per item and month, and a second insert for the same
 * combination is refused.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "part_code_", "cw_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = StockCostAdjustEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,ym_,part_code_,cw_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("存货成本调整表")
public class StockCostAdjustEntity extends CustomEntity {
    public final static String Table = "t_stock_cost_adjust";

    /** 主键UID **/
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    /** 公司 **/
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /** 年月 **/
    @Column(name = "年月", length = 10, nullable = false)
    private String ym_;
    /** 仓别 **/
    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;
    /** 商品编号 **/
    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;
    /** 品名 **/
    @Column(name = "品名", length = 100, nullable = false)
    private String desc_;
    /** 规格 **/
    @Column(name = "规格", length = 200)
    private String spec_;
    /** 单位 **/
    @Column(name = "单位", length = 4, nullable = false)
    private String unit_;
    /** 存货调整金额 **/
    @Column(name = "存货调整金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double amount_;
    /** 备注 */
    @Column(name = "备注", length = 200)
    private String remark_;
    /** 建档人员 **/
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    /** 建档日期 **/
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;
    /** 更新人员 **/
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    /** 更新日期 **/
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    // Calls the parent hook first, then sets corp_no_ and both audit pairs, overwriting anything
    // the caller put there. desc_ and unit_ are also not null, but this hook does not fill them.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        // The insert time and this update time are two separate Datetime objects, so they can
        // differ slightly.
        this.setUpdate_time_(new Datetime());
    }

    // Only the update pair changes. corp_no_ and the created fields keep the values set at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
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


    // ym_ is stored as a String of up to 10 characters, so ordering and comparison are textual.
    // For example, "9" sorts after "10".
    public String getYm_() {
        return ym_;
    }


    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }


    public String getCw_code_() {
        return cw_code_;
    }


    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }


    public String getPart_code_() {
        return part_code_;
    }


    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }


    // The desc_ and unit_ columns are not null, while spec_ and remark_ may be empty. No hook
    // fills any of them.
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


    // amount_ defaults to 0.0000 through @Describe and has precision 18 and scale 4. No code here
    // checks its sign.
    public Double getAmount_() {
        return amount_;
    }


    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }


    public String getRemark_() {
        return remark_;
    }


    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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


    public String getUpdate_user_() {
        return update_user_;
    }


    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }


    public Datetime getUpdate_time_() {
        return update_time_;
    }


    // Both hooks also call this setter, replacing any value set here.
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

}
