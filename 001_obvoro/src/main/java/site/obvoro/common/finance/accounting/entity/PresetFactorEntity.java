/*
 * Stores, for each company and preset code, a display name and twelve true-or-false factor
 * switches, along with who created and last changed the row and when. Rows map to the
 * ac_preset_factor MySQL table. The pair corp_no_ and preset_code_ keys each row, the unique index
 * index1_ enforces that pair, and Redis is the cache level. The CustomEntity insert and update
 * hooks fill the company and the audit fields from the session handle, so a caller supplies only
 * the code, the name and the flags. CostEnum attaches a fixed code string to each of three cost
 * kinds.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
 * The key fields and the index column list are plain strings that must match the field names
 * below. Renaming corp_no_ or preset_code_ means editing both the EntityKey list and the index1_
 * list, because the compiler does not check these strings.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "preset_code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = PresetFactorEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,preset_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("预设科目影响因素")
@LastModified(name = "张三", date = "2023-10-12")
public class PresetFactorEntity extends CustomEntity {
    // @Table reads the table name from this constant, and getTable returns it, so changing the
    // constant moves the entity to a different table.
    public static final String Table = "ac_preset_factor";
    // Generated surrogate key that backs the PRIMARY unique index; the entity key uses corp_no_
    // and preset_code_ instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // onInsertPost replaces any value a caller sets here with the handle's company code.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // Forms the unique pair with corp_no_, so index1_ rejects a second row with the same company
    // and code; holds up to 30 characters.
    @Column(name = "预设科目", length = 30, nullable = false)
    private String preset_code_;
    @Column(name = "预设科目名称", length = 30, nullable = false)
    private String preset_name_;
    // Every factor column is a non-null Boolean of length 1, and no hook fills one in, so each
    // flag must be true or false before the row is saved.
    @Column(name = "单别因素", length = 1, nullable = false)
    private Boolean factor_tb_;
    @Column(name = "材料分类", length = 1, nullable = false)
    private Boolean factor_class_;
    @Column(name = "银行因素", length = 1, nullable = false)
    private Boolean factor_bank_;
    @Column(name = "客户因素", length = 1, nullable = false)
    private Boolean factor_cus_;
    @Column(name = "部门因素", length = 1, nullable = false)
    private Boolean factor_dept_;
    @Column(name = "供应商因素", length = 1, nullable = false)
    private Boolean factor_sup_;
    @Column(name = "收发类别因素", length = 1, nullable = false)
    private Boolean factor_receive_;
    @Column(name = "车辆类型", length = 1, nullable = false)
    private Boolean factor_car_;
    @Column(name = "供应商分组", length = 1, nullable = false)
    private Boolean factor_sup_group_;
    @Column(name = "收款人", length = 1, nullable = false)
    private Boolean factor_payee_;
    @Column(name = "成本要素因素", length = 1, nullable = false)
    private Boolean factor_cost_;
    @Column(name = "费用类别因素", length = 1, nullable = false)
    private Boolean factor_charge_type_;
    // The hooks below fill the four audit fields: update_* changes on every update, while
    // created_* keeps the values set at insert.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Each constant carries a fixed lowercase code; for example 人工费用.getCode() returns "work".
    // name() and valueOf() still use the Chinese constant name, not this code.
    public enum CostEnum {
        材料费用("material"),
        人工费用("work"),
        制造费用("make");

        private String code;

        CostEnum(String code) {
            this.code = code;
        }

        /**
         * Returns the code set by the constructor; nothing reassigns the field after construction.
         */
        public String getCode() {
            return code;
        }
    }

    // Calls the parent hook first, then stamps the company and user from the handle. Two separate
    // new Datetime() calls set the created and update times, so they can differ by the moment
    // between those calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update time and user; corp_no_ and the created fields keep their values,
    // so this hook never moves a row to another company.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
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

    public String getPreset_code_() {
        return preset_code_;
    }

    public void setPreset_code_(String preset_code_) {
        this.preset_code_ = preset_code_;
    }

    public String getPreset_name_() {
        return preset_name_;
    }

    public void setPreset_name_(String preset_name_) {
        this.preset_name_ = preset_name_;
    }

    public Boolean getFactor_tb_() {
        return factor_tb_;
    }

    public void setFactor_tb_(Boolean factor_tb_) {
        this.factor_tb_ = factor_tb_;
    }

    public Boolean getFactor_class_() {
        return factor_class_;
    }

    public void setFactor_class_(Boolean factor_class_) {
        this.factor_class_ = factor_class_;
    }

    public Boolean getFactor_bank_() {
        return factor_bank_;
    }

    public void setFactor_bank_(Boolean factor_bank_) {
        this.factor_bank_ = factor_bank_;
    }

    public Boolean getFactor_cus_() {
        return factor_cus_;
    }

    public void setFactor_cus_(Boolean factor_cus_) {
        this.factor_cus_ = factor_cus_;
    }

    public Boolean getFactor_dept_() {
        return factor_dept_;
    }

    public void setFactor_dept_(Boolean factor_dept_) {
        this.factor_dept_ = factor_dept_;
    }

    public Boolean getFactor_sup_() {
        return factor_sup_;
    }

    public void setFactor_sup_(Boolean factor_sup_) {
        this.factor_sup_ = factor_sup_;
    }

    public Boolean getFactor_receive_() {
        return factor_receive_;
    }

    public void setFactor_receive_(Boolean factor_receive_) {
        this.factor_receive_ = factor_receive_;
    }

    public Boolean getFactor_car_() {
        return factor_car_;
    }

    public void setFactor_car_(Boolean factor_car_) {
        this.factor_car_ = factor_car_;
    }

    public Boolean getFactor_sup_group_() {
        return factor_sup_group_;
    }

    public void setFactor_sup_group_(Boolean factor_sup_group_) {
        this.factor_sup_group_ = factor_sup_group_;
    }

    public Boolean getFactor_payee_() {
        return factor_payee_;
    }

    public void setFactor_payee_(Boolean factor_payee_) {
        this.factor_payee_ = factor_payee_;
    }

    public Boolean getFactor_cost_() {
        return factor_cost_;
    }

    public void setFactor_cost_(Boolean factor_cost_) {
        this.factor_cost_ = factor_cost_;
    }

    public Boolean getFactor_charge_type_() {
        return factor_charge_type_;
    }

    public void setFactor_charge_type_(Boolean factor_charge_type_) {
        this.factor_charge_type_ = factor_charge_type_;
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

    // Static access to the same table name without an instance.
    public static String getTable() {
        return Table;
    }

}
