/*
 * Maps one MySQL row per company, document number and line. Each row carries that line's part,
 * warehouse, quantity, unit price and cost flag, plus document type, date, object code and confirm
 * time. Callers fill the business columns through the setters. The insert and update hooks then
 * stamp company and audit columns and replace a null quantity, price or cost flag with 0.0 or
 * false. The entity key leaves out type_ while the unique index Index1_ includes it, so one
 * document line can hold two rows, one for each type_ value.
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
 * Index1_ makes company, document number, line and type_ unique together, and tb_ is not part of
 * it. Two document types that share a number, line and type_ therefore collide.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = CostCalCenterEntity.Table, indexes = { 
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), 
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_,type_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,confirm_time_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("成本计算中间表")
public class CostCalCenterEntity extends CustomEntity {
    public static final String Table = "t_cost_cal_center";

    // Generated by the store and not part of the entity key, so a new entity leaves it null and
    // rows are addressed by company, tb_no_ and it_.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    
    @Column(name = "单别", length = 4, nullable = false)
    private String tb_;
    
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;
    
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    
    // Part of the entity key with corp_no_ and tb_no_, and neither hook fills it, so callers must
    // set it the same way they set tb_no_.
    @Column(name = "单序", length = 10, nullable = false)
    private Integer it_;

    // Neither hook defaults this flag, so it must be set explicitly. Under Index1_ it is the only
    // column that tells apart two rows for the same document line.
    @Column(name = "进出类型", length = 1, nullable = false)
    private Boolean type_;

    @Column(name = "对象代码", length = 30, nullable = false)
    private String obj_code_;

    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "仓别", length = 10, nullable = false)
    private String cw_code_;

    // Held as a Double although the column keeps four decimals. Both hooks turn a null here into
    // 0.0.
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    private Double num_;

    @Column(name = "单价", nullable = false, precision = 18, scale = 4)
    private Double ori_up_;

    // Both hooks turn a null here into false, so a row that never set it is stored with the flag
    // off.
    @Column(name = "是否进行成本审核", length = 1, nullable = false)
    private Boolean to_cost_;
    
    // This must be set by the caller, because neither hook fills it. Index2_ pairs it with company
    // for time-range scans.
    @Column(name = "生效时间", columnDefinition = "datetime", nullable = false)
    private Datetime confirm_time_;
    
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    
    // Marked as the JPA version attribute for optimistic locking. Neither hook assigns it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the assignments below override anything it sets for these
        // fields.
        super.onInsertPost(handle);
        // Company is taken from the handle and replaces any corp_no_ the caller set, so the
        // inserted row belongs to the session's company.
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        // These columns are not nullable, so nulls are replaced. For example, a row inserted with
        // only part, warehouse and num_ 5.0 ends up with ori_up_ 0.0 and to_cost_ false.
        if (num_ == null) {
            setNum_(0D);
        }
        if (ori_up_ == null) {
            setOri_up_(0D);
        }
        if (to_cost_ == null) {
            setTo_cost_(false);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater pair is restamped. This hook leaves corp_no_, create_user_ and
        // create_time_ as they were.
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        // The insert defaults apply again here, so clearing num_, ori_up_ or to_cost_ through a
        // setter before an update stores 0.0 or false rather than null.
        if (num_ == null) {
            setNum_(0D);
        }
        if (ori_up_ == null) {
            setOri_up_(0D);
        }
        if (to_cost_ == null) {
            setTo_cost_(false);
        }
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

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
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

    public Boolean getType_() {
        return type_;
    }

    public void setType_(Boolean type_) {
        this.type_ = type_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getCw_code_() {
        return cw_code_;
    }

    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getOri_up_() {
        return ori_up_;
    }

    public void setOri_up_(Double ori_up_) {
        this.ori_up_ = ori_up_;
    }

    public Boolean getTo_cost_() {
        return to_cost_;
    }

    public void setTo_cost_(Boolean to_cost_) {
        this.to_cost_ = to_cost_;
    }

    public Datetime getConfirm_time_() {
        return confirm_time_;
    }

    public void setConfirm_time_(Datetime confirm_time_) {
        this.confirm_time_ = confirm_time_;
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

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
