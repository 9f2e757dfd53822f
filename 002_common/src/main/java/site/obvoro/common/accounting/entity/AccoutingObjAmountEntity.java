/*
 * Maps one row of the ac_accounting_obj_amount table, which holds opening, debit, credit, closing
 * and profit-and-loss amounts for one combination of company, ym_, object code_ and account
 * acc_code_. @EntityKey declares those four columns as the company-scoped key, and index1_ covers
 * the same columns in the same order. The onInsertPost and onUpdatePost hooks both stamp the same
 * three audit columns, so any values a caller puts in update_user_, update_time_ or update_key_
 * are replaced.
 */
package site.obvoro.common.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@Table(name = AccoutingObjAmountEntity.Table, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "index1_", columnList = "corp_no_,ym_,code_,acc_code_") //
})
@Component
@Description("对象余额表")
@EntityKey(fields = { "corp_no_", "ym_", "code_", "acc_code_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
public class AccoutingObjAmountEntity extends CustomEntity {
    // Also used by the @Table annotation, so the table name lives only in this value.
    public static final String Table = "ac_accounting_obj_amount";

    // Generated surrogate id; the key declared in @EntityKey is the four business columns, not
    // this one.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "年月", length = 11, nullable = false)
    private Integer ym_;
    @Column(name = "对象代码", length = 10, nullable = false)
    private String code_;
    // The only column here that may be null, which is why its getter wraps it in Optional.
    @Column(name = "科目类别", length = 30)
    private String parent_code_;
    @Column(name = "科目代码", length = 30, nullable = false)
    private String acc_code_;
    // The five amount columns share precision 18, scale 4 and a default of 0.0000. In Java they
    // are doubles, so arithmetic on them is binary floating point, while the column keeps four
    // decimal places.
    @Column(name = "期初余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double init_amount_;
    @Column(name = "借方金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double dr_amount_; // 本期借方金额
    @Column(name = "贷方金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double cr_amount_; // 本期贷方金额
    @Column(name = "期末余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double end_amount_;
    @Column(name = "损益余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double profit_amount_;
    @Column(name = "修改人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // Receives a new Utils.newGuid() value on every insert and update, so it changes with each
    // save.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String update_key_;

    // Calls the parent hook first and then sets only the audit columns. corp_no_, ym_, code_ and
    // acc_code_ are not filled here, and their columns are not nullable, so they must already be
    // set.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // 更新专用
        this.setUpdate_user_(handle.getUserCode());// 更新者
        this.setUpdate_time_(new Datetime());// 更新时间
        this.setUpdate_key_(Utils.newGuid());// 更新ID
    }

    // Does the same stamping as onInsertPost. The user code, current time and a fresh key
    // overwrite the old values, so the row records only its latest change.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // 更新专用
        this.setUpdate_user_(handle.getUserCode());// 更新者
        this.setUpdate_time_(new Datetime());// 更新时间
        this.setUpdate_key_(Utils.newGuid());// 更新ID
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

    public Integer getYm_() {
        return ym_;
    }

    public void setYm_(Integer ym_) {
        this.ym_ = ym_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    // Returns Optional.empty() when parent_code_ is null; the setter still accepts null.
    public Optional<String> getParent_code_() {
        return Optional.ofNullable(parent_code_);
    }

    public void setParent_code_(String parent_code_) {
        this.parent_code_ = parent_code_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public double getInit_amount_() {
        return init_amount_;
    }

    public void setInit_amount_(double init_amount_) {
        this.init_amount_ = init_amount_;
    }

    public double getDr_amount_() {
        return dr_amount_;
    }

    public void setDr_amount_(double dr_amount_) {
        this.dr_amount_ = dr_amount_;
    }

    public double getCr_amount_() {
        return cr_amount_;
    }

    public void setCr_amount_(double cr_amount_) {
        this.cr_amount_ = cr_amount_;
    }

    public double getEnd_amount_() {
        return end_amount_;
    }

    public void setEnd_amount_(double end_amount_) {
        this.end_amount_ = end_amount_;
    }

    public double getProfit_amount_() {
        return profit_amount_;
    }

    public void setProfit_amount_(double profit_amount_) {
        this.profit_amount_ = profit_amount_;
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

    public String getUpdate_key_() {
        return update_key_;
    }

    public void setUpdate_key_(String update_key_) {
        this.update_key_ = update_key_;
    }

}
