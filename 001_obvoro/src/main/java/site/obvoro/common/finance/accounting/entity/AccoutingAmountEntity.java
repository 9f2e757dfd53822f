/*
 * Maps one row of the ac_accounting_amount MySQL table: a balance per company, year-month, code
 * and account code, with opening, debit, credit, closing and profit-and-loss amounts. The
 * persistence framework reads and fills the row through the getters and setters. It calls the two
 * post hooks after a successful insert or update. Both hooks overwrite the three audit fields with
 * the handle's user code, the current time and a fresh GUID. Rows are identified by the four
 * fields in the entity key, which lead with the company number.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * 项目余额表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "code_", "acc_code_" }, corpNo = true)
@Table(name = AccoutingAmountEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,ym_,code_,acc_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("项目余额表")
public class AccoutingAmountEntity extends CustomEntity {
    // The @Table annotation above reads this constant, so changing it alone changes the mapped
    // table name.
    public static final String Table = "ac_accounting_amount";

    /*
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    /*
     * 公司别
     */
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    /*
     * 年月
     */
    @Column(name = "年月", length = 11, nullable = false)
    private Integer ym_;
    /*
     * 项目代码
     */
    @Column(name = "项目代码", length = 10, nullable = false)
    private String code_;
    /*
     * 科目代码
     */
    @Column(name = "科目代码", length = 30, nullable = false)
    private String acc_code_;
    /*
     * 期初余额
     */
    @Column(name = "期初余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double init_amount_;
    /*
     * 借方金额
     */
    @Column(name = "借方金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double dr_amount_;
    /*
     * 贷方金额
     */
    @Column(name = "贷方金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double cr_amount_;
    /*
     * 期末余额
     */
    @Column(name = "期末余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double end_amount_;
    /*
     * 损益余额
     */
    @Column(name = "损益余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private double profit_amount_;

    /**
     * 修改人员
     */
    @Column(name = "修改人员", length = 10, nullable = false)
    private String update_user_;
    /**
     * 修改日期
     */
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    /**
     * 更新ID
     */
    @Column(name = "更新ID", length = 38, nullable = false)
    private String update_key_;

    // 当插入数据成功之后触发的动作
    @Override
    public void onInsertPost(IHandle handle) {
        // The inherited hook runs first, so the three assignments below have the last word on the
        // audit fields.
        super.onInsertPost(handle);
        // The column is non-null with room for 10 characters, so the handle must supply a user
        // code of that size.
        this.setUpdate_user_(handle.getUserCode()); // 修改人
        this.setUpdate_time_(new Datetime());// 修改日期
        // A new GUID on every insert gives each write a distinct value in the 38-character
        // update_key_ column.
        this.setUpdate_key_(Utils.newGuid());
    }

    // 当修改数据成功之后触发的动作
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The audit fields are restamped the same way as after an insert, so update_user_ and
        // update_time_ follow the most recent write.
        this.setUpdate_user_(handle.getUserCode());// 修改人
        this.setUpdate_time_(new Datetime());// 修改日期
        // A fresh GUID per update lets a reader that holds an older update_key_ see that the row
        // has changed since.
        this.setUpdate_key_(Utils.newGuid());
    }

    // The field is boxed and generated, so it is null on a new object until a value is set or
    // generated.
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

    // Boxed Integer with no default, so it is null until set, even though the column is non-null.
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

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    // A primitive double, so an unset amount reads as 0.0, which matches the declared column
    // default of 0.0000.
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

    // The value is stored exactly as given; nothing in this class derives it from the opening,
    // debit and credit amounts.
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
