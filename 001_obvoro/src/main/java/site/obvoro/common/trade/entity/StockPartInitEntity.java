/*
 * Maps one row of the t_stock_part_init table, which holds the opening material quantity and
 * amount for one material line of an order line within a company. Persistence code fills the
 * fields through the setters and reads them through the getters. The two post hooks stamp company
 * and audit values from the calling handle, so callers need not set those fields. The unique index
 * and the entity key both use corp_no_, tb_no_, it_ and ba_code_ but not ym_. A second month for
 * the same order line and material therefore collides with the existing row.
 */
package site.obvoro.common.trade.entity;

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

@Component
@Entity
@Table(name = StockPartInitEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_,ba_code_", unique = true) })
@EntityKey(fields = { "corp_no_", "tb_no_", "it_", "ba_code_" }, corpNo = true)
@Description("在制产品成本期初表")
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "张三", date = "2023-09-12")
public class StockPartInitEntity extends CustomEntity {
    // Referenced by the @Table annotation below, so changing this string moves the whole mapping
    // to another table.
    public static final String Table = "t_stock_part_init";

    // Generated surrogate key. The PRIMARY index repeats its uniqueness, while business lookups go
    // through the four-column entity key.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
	// Stored as an Integer and left out of both keys, so it records a month but never separates
	// rows.
	@Column(name = "年月", length = 11, nullable = false)
    private Integer ym_;
	@Column(name = "订单单号", length = 20, nullable = false)
    private String tb_no_;
	@Column(name = "订单单序", length = 11, nullable = false)
    private Integer it_;
	@Column(name = "生产料号", length = 18, nullable = false)
    private String part_code_;
	// make_num_ and total_num_ declare a 0.0000 default through @Describe. init_num_ and
	// init_amount_ are equally non-null but have no default, so every insert must set them.
	@Column(name = "预计生产数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
    private Double make_num_;
	@Column(name = "领料料号", length = 18, nullable = false)
    private String ba_code_;
	@Column(name = "期初材料数量", precision = 18, scale = 4, nullable = false)
    private Double init_num_;
	@Column(name = "期初材料金额", precision = 18, scale = 4, nullable = false)
    private Double init_amount_;
	@Column(name = "累计入库数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
    private Double total_num_;
	@Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
	@Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
	@Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
	@Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;
	// @Version marks this as the optimistic-lock counter, compared on update against the value
	// read with the row.
	@Version
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, and the stamps below are assigned afterwards, so they are the
        // values left on the entity.
        super.onInsertPost(handle);
        // The company comes from the handle and overwrites anything a caller put in corp_no_,
        // which keeps inserted rows inside the session's company.
        setCorp_no_(handle.getCorpNo());
        setCreated_user_(handle.getUserCode());
        // Created and update times come from two separate Datetime instances, so they can differ
        // by the moment between the two calls.
        setCreated_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // On update only the update pair is refreshed. corp_no_ and the created pair keep their
        // insert values.
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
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

    // Any value set here before an insert is replaced by onInsertPost.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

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

    public Double getMake_num_() {
        return make_num_;
    }

    public void setMake_num_(Double make_num_) {
        this.make_num_ = make_num_;
    }

    public String getBa_code_() {
        return ba_code_;
    }

    public void setBa_code_(String ba_code_) {
        this.ba_code_ = ba_code_;
    }

    public Double getInit_num_() {
        return init_num_;
    }

    public void setInit_num_(Double init_num_) {
        this.init_num_ = init_num_;
    }

    public Double getInit_amount_() {
        return init_amount_;
    }

    public void setInit_amount_(Double init_amount_) {
        this.init_amount_ = init_amount_;
    }

    public Double getTotal_num_() {
        return total_num_;
    }

    public void setTotal_num_(Double total_num_) {
        this.total_num_ = total_num_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
