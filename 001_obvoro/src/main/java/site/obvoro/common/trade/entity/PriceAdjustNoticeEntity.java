/*
 * Maps the header of a price change notice for a customer's route quote, stored in the MySQL table
 * p_price_adjust_notice. It holds the prices before and after, whether tax is included, the
 * execution time window and four enum-typed classifications. Three of the enum fields also have
 * Integer setters that pick a constant by ordinal, so the order of each enum's constants decides
 * what a given number means. Optional columns are read back through Optional getters. The insert
 * and update hooks stamp company, user and time from the handle, and the insert hook also defaults
 * the line-price flag to false.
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

import java.util.Optional;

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
 * Each company has at most one notice per tb_no_, since uk_corp_tbNo_ is declared unique and
 * mirrors the entity key. The four-column index extends that prefix with customer code and route
 * name.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = PriceAdjustNoticeEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tbNo_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "idx_corp_tbNo_cusCode_lineName_", columnList = "corp_no_,tb_no_,cus_code_,line_name_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("线路报价变更单-单头")
@LastModified(main = "张三", name = "李四", date = "2024-02-02")
public class PriceAdjustNoticeEntity extends CustomEntity {

    public final static String TABLE = "p_price_adjust_notice";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "甲方客户代码", length = 10, nullable = false)
    private String cus_code_;

    @Column(name = "线路报价单号", length = 20, nullable = true)
    private String line_no_;

    @Column(name = "线路名称", length = 100, nullable = false)
    private String line_name_;

    @Column(name = "货物名称", length = 30)
    private String cargo_;

    @Column(name = "变动前价格", precision = 18, scale = 4, nullable = false)
    private Double before_price_;

    @Column(name = "变动后价格", precision = 18, scale = 4, nullable = false)
    private Double after_price_;

    @Column(name = "单据类型(订单、运单)", length = 4, nullable = false)
    private TbType tb_type_;

    // The default "0" lines up with 草稿, the first TbStatus constant, under the ordinal-based
    // setStatus_(Integer).
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private TbStatus status_;

    @Column(name = "价格变动类型(底价、油浮)", length = 4, nullable = false)
    private PriceChangeType price_change_type_;

    // Nullable, and unlike the other three enum fields it has only an enum setter.
    @Column(name = "变价执行运单状态", length = 4, nullable = true)
    private PriceChangeArrStatus price_change_arr_status_;

    @Column(name = "变价前执行时间", columnDefinition = "datetime", nullable = false)
    private Datetime execute_before_time_;

    @Column(name = "变价执行起始时间", columnDefinition = "datetime", nullable = false)
    private Datetime execute_start_time_;

    @Column(name = "变价执行结束时间", columnDefinition = "datetime", nullable = false)
    private Datetime execute_end_time_;

    @Column(name = "是否含税", length = 1, nullable = false)
    private Boolean contain_tax_;

    @Column(name = "是否修改报价单", length = 1, nullable = false)
    private Boolean change_line_price_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Ordinal 0 is 订单 and 1 is 运单. setTb_type_(Integer) depends on this order, so inserting or
    // reordering constants changes what existing numbers map to.
    public enum TbType {
        订单, 运单
    }

    // Ordinals 0 to 2 select 底价, 油浮 and 货物单价 in setPrice_change_type_(Integer), and an index of 3
    // or more throws.
    public enum PriceChangeType {
        底价, 油浮, 货物单价
    }

    // Has no Integer setter, so it is only assigned as a constant, and the field may be null.
    public enum PriceChangeArrStatus {
        已装货, 已卸货
    }

    // Ordinals 0 to 3 map to these four statuses in setStatus_(Integer); for example, status 2
    // becomes 生效.
    public enum TbStatus {
        草稿, 审核中, 生效, 作废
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

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
    }

    // Returns Optional.empty() when line_no_ is null, which matches its nullable column, while the
    // setter still takes a plain String.
    public Optional<String> getLine_no_() {
        return Optional.ofNullable(line_no_);
    }

    public void setLine_no_(String line_no_) {
        this.line_no_ = line_no_;
    }

    public String getLine_name_() {
        return line_name_;
    }

    public void setLine_name_(String line_name_) {
        this.line_name_ = line_name_;
    }

    // Wrapped in an Optional the same way as getLine_no_, since the cargo column is not declared
    // non-null.
    public Optional<String> getCargo_() {
        return Optional.ofNullable(cargo_);
    }

    public void setCargo_(String cargo_) {
        this.cargo_ = cargo_;
    }

    public Double getBefore_price_() {
        return before_price_;
    }

    public void setBefore_price_(Double before_price_) {
        this.before_price_ = before_price_;
    }

    public Double getAfter_price_() {
        return after_price_;
    }

    public void setAfter_price_(Double after_price_) {
        this.after_price_ = after_price_;
    }

    public TbType getTb_type_() {
        return tb_type_;
    }

    // Picks the constant by ordinal: 0 gives 订单 and 1 gives 运单. A value outside 0..1 throws
    // ArrayIndexOutOfBoundsException, and a null Integer throws NullPointerException on unboxing.
    public void setTb_type_(Integer tb_type_) {
        this.tb_type_ = TbType.values()[tb_type_];
    }

    public void setTb_type_(TbType tb_type_) {
        this.tb_type_ = tb_type_;
    }

    public TbStatus getStatus_() {
        return status_;
    }

    // Looks up TbStatus by ordinal; for example, 3 gives 作废. Out-of-range values throw
    // ArrayIndexOutOfBoundsException, and null throws NullPointerException.
    public void setStatus_(Integer status_) {
        this.status_ = TbStatus.values()[status_];
    }

    public void setStatus_(TbStatus status_) {
        this.status_ = status_;
    }

    public PriceChangeType getPrice_change_type_() {
        return price_change_type_;
    }

    // Uses the same ordinal lookup as setTb_type_(Integer): 2 gives 货物单价 and 0 gives 底价, with the
    // same exceptions for out-of-range or null input.
    public void setPrice_change_type_(Integer price_change_type_) {
        this.price_change_type_ = PriceChangeType.values()[price_change_type_];
    }

    public void setPrice_change_type_(PriceChangeType price_change_type_) {
        this.price_change_type_ = price_change_type_;
    }

    public PriceChangeArrStatus getPrice_change_arr_status_() {
        return price_change_arr_status_;
    }

    public void setPrice_change_arr_status_(PriceChangeArrStatus price_change_arr_status_) {
        this.price_change_arr_status_ = price_change_arr_status_;
    }

    public Datetime getExecute_before_time_() {
        return execute_before_time_;
    }

    public void setExecute_before_time_(Datetime execute_before_time_) {
        this.execute_before_time_ = execute_before_time_;
    }

    public Datetime getExecute_start_time_() {
        return execute_start_time_;
    }

    public void setExecute_start_time_(Datetime execute_start_time_) {
        this.execute_start_time_ = execute_start_time_;
    }

    public Datetime getExecute_end_time_() {
        return execute_end_time_;
    }

    public void setExecute_end_time_(Datetime execute_end_time_) {
        this.execute_end_time_ = execute_end_time_;
    }

    public Boolean getContain_tax_() {
        return contain_tax_;
    }

    public void setContain_tax_(Boolean contain_tax_) {
        this.contain_tax_ = contain_tax_;
    }

    public Boolean getChange_line_price_() {
        return change_line_price_;
    }

    public void setChange_line_price_(Boolean change_line_price_) {
        this.change_line_price_ = change_line_price_;
    }

    // The remark column is nullable, so a null remark comes back as an empty Optional.
    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    // Calls the parent hook first, then stamps create and update time from separate new Datetime()
    // calls and sets the company and both users from the handle. It also replaces a null
    // change_line_price_ with false so the non-null column always gets a value.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        setCreate_time_(new Datetime());
        setUpdate_time_(new Datetime());
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        setUpdate_user_(handle.getUserCode());

        // Checks the field directly, so an explicit true or false set by the caller is kept and
        // only a missing value is defaulted.
        if (this.change_line_price_ == null) {
            this.setChange_line_price_(Boolean.FALSE);
        }
    }

    // Refreshes only the update time and update user; the creation stamps, company and
    // change_line_price_ keep their values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
