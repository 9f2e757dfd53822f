/*
 * Stores, for each company and preset code, a combination of factor values that leads to a target
 * account code (acc_code_), with an object code, an item code and audit fields. The fourteen
 * optional factor values are document type, three class levels, customer, department, bank,
 * supplier, receive type, supplier group, cost element, car type, payee and charge type. The
 * unique index index_ allows one row per company, preset code and value combination. The insert
 * and update hooks fill the company, creator and update stamps from the session handle in the same
 * way as the preset-factor entity, so callers supply only the values and the targets. CarTypeEnum
 * lists three car types.
 */
package site.obvoro.common.finance.accounting.entity;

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
 * The EntityKey lists the sixteen columns of index_ plus acc_code_. index_ leaves acc_code_ out,
 * so the database rejects a second row for the same value combination even if its acc_code_
 * differs. No cache level is set here, unlike the preset-factor entity.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "preset_code_", "tb_value_", "class1_value_", "class2_value_"
                , "class3_value_", "cus_value_", "dept_value_", "bank_value_", "sup_value_"
                , "receive_value_", "sup_group_value_", "cost_value_", "car_value_", "payee_value_"
                , "charge_type_value_", "acc_code_"}
        , corpNo = true)
@Table(name = PresetTargetEntity.Table, indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index_", columnList = "corp_no_,preset_code_,tb_value_,class1_value_,class2_value_"
                        + ",class3_value_,cus_value_,dept_value_,bank_value_,sup_value_,receive_value_,sup_group_value_,cost_value_"
                        + ",car_value_,payee_value_,charge_type_value_"
                , unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("影响因素关联科目")
@LastModified(name = "张三", date = "2023-10-12")
public class PresetTargetEntity extends CustomEntity {
    // @Table reads the table name from this constant.
    public static final String Table = "ac_preset_target";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "预设科目", length = 30, nullable = false)
    private String preset_code_;
    @Column(name = "预设科目名称", length = 30, nullable = false)
    private String preset_name_;
    // None of the factor value columns is declared nullable = false, so each can be null. MySQL
    // never treats NULLs as equal in a unique index, so index_ detects duplicates only among rows
    // whose indexed values are all non-null.
    @Column(name = "单别", length = 4)
    private String tb_value_;
    @Column(name = "大类", length = 30)
    private String class1_value_;
    @Column(name = "中类", length = 30)
    private String class2_value_;
    @Column(name = "系列", length = 30)
    private String class3_value_;
    @Column(name = "客户", length = 10)
    private String cus_value_;
    @Column(name = "部门", length = 28)
    private String dept_value_;
    @Column(name = "银行", length = 30)
    private String bank_value_;
    @Column(name = "供应商", length = 10)
    private String sup_value_;
    @Column(name = "供应商分组", length = 20)
    private String sup_group_value_;
    @Column(name = "收发类别", length = 10)
    private String receive_value_;
    // cost_value_ and car_value_ are Integers, while the other factor values are strings, so their
    // setters take numbers, not codes.
    @Column(name = "成本要素", length = 10)
    private Integer cost_value_;
    @Column(name = "车辆类型", length = 10)
    private Integer car_value_;
    @Column(name = "收款人", length = 10)
    private String payee_value_;
    @Column(name = "费用类别", length = 10)
    private String charge_type_value_;
    @Column(name = "目标科目代码", length = 30)
    private String acc_code_;
    // obj_code_ and item_code_ are in neither the entity key nor index_, so editing them cannot
    // make the row clash with another row.
    @Column(name = "对象代码", length = 10)
    private String obj_code_;
    @Column(name = "项目代码", length = 10)
    private String item_code_;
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

    // Plain accessors. sup_group_value_ is one of the columns in index_, so changing it on a saved
    // row can make it clash with an existing row that has the same combination.
    public String getSup_group_value_() {
        return sup_group_value_;
    }

    public void setSup_group_value_(String sup_group_value_) {
        this.sup_group_value_ = sup_group_value_;
    }

    // Three car types with no attached data; their ordinals follow declaration order, 0 to 2, so
    // reordering the constants changes any ordinal taken from them.
    public enum CarTypeEnum {
        自营车, 借贷车, 其他车
    }

    // corp_no_ is part of both the entity key and index_, so the company taken from the handle
    // here decides which company's rows the uniqueness check covers. The created and update times
    // come from two separate Datetime instances.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update stamp; the company and created fields keep their insert values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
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

    public String getTb_value_() {
        return tb_value_;
    }

    public void setTb_value_(String tb_value_) {
        this.tb_value_ = tb_value_;
    }

    public String getClass1_value_() {
        return class1_value_;
    }

    public void setClass1_value_(String class1_value_) {
        this.class1_value_ = class1_value_;
    }

    public String getClass2_value_() {
        return class2_value_;
    }

    public void setClass2_value_(String class2_value_) {
        this.class2_value_ = class2_value_;
    }

    public String getClass3_value_() {
        return class3_value_;
    }

    public void setClass3_value_(String class3_value_) {
        this.class3_value_ = class3_value_;
    }

    public String getCus_value_() {
        return cus_value_;
    }

    public void setCus_value_(String cus_value_) {
        this.cus_value_ = cus_value_;
    }

    public String getDept_value_() {
        return dept_value_;
    }

    public void setDept_value_(String dept_value_) {
        this.dept_value_ = dept_value_;
    }

    public String getBank_value_() {
        return bank_value_;
    }

    public void setBank_value_(String bank_value_) {
        this.bank_value_ = bank_value_;
    }

    public String getSup_value_() {
        return sup_value_;
    }

    public void setSup_value_(String sup_value_) {
        this.sup_value_ = sup_value_;
    }

    public String getReceive_value_() {
        return receive_value_;
    }

    public void setReceive_value_(String receive_value_) {
        this.receive_value_ = receive_value_;
    }

    public Integer getCost_value_() {
        return cost_value_;
    }

    public void setCost_value_(Integer cost_value_) {
        this.cost_value_ = cost_value_;
    }

    public Integer getCar_value_() {
        return car_value_;
    }

    public void setCar_value_(Integer car_value_) {
        this.car_value_ = car_value_;
    }

    public String getPayee_value_() {
        return payee_value_;
    }

    public void setPayee_value_(String payee_value_) {
        this.payee_value_ = payee_value_;
    }

    public String getCharge_type_value_() {
        return charge_type_value_;
    }

    public void setCharge_type_value_(String charge_type_value_) {
        this.charge_type_value_ = charge_type_value_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    // Changing the target account of a saved row keeps it in the same index_ entry, because
    // acc_code_ is not among that index's columns.
    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getItem_code_() {
        return item_code_;
    }

    public void setItem_code_(String item_code_) {
        this.item_code_ = item_code_;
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
