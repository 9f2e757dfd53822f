/*
 * Maps one row of the ac_accounting_obj_amount MySQL table: a balance per company, year-month,
 * object code and account code. It holds opening, debit, credit, closing and profit-and-loss
 * amounts, plus an optional account category. The framework fills and reads the row through the
 * accessors. After a successful insert or update it calls the post hooks, which overwrite the
 * audit fields with the handle's user code, the current time and a new GUID. The category is the
 * only nullable business column, and its getter returns Optional so callers must handle an absent
 * value.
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

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 对象余额表
 * 
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "code_", "acc_code_" }, corpNo = true)
@Table(name = AccoutingObjAmountEntity.Table, indexes = {
    @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "index1_", columnList = "corp_no_,ym_,code_,acc_code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("对象余额表")
public class AccoutingObjAmountEntity extends CustomEntity {
    // The @Table annotation reads this constant, so it alone sets the table name.
    public static final String Table = "ac_accounting_obj_amount";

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
     * 对象代码
     */
    @Column(name = "对象代码", length = 10, nullable = false)
    private String code_;
    /*
     * 科目类别
     */
    @Column(name = "科目类别", length = 30, nullable = true)
    private String parent_code_;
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
        // The inherited hook runs before the stamps below, so these three assignments decide the
        // final audit values.
        super.onInsertPost(handle);
        this.setUpdate_user_(handle.getUserCode()); // 修改人
        this.setUpdate_time_(new Datetime());// 修改日期
        // Each insert gets its own GUID in the 38-character update_key_ column.
        this.setUpdate_key_(Utils.newGuid());
    }

    // 当修改数据成功之后触发的动作
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The same stamping as after insert: the current user code and a new Datetime replace
        // whatever the caller set.
        this.setUpdate_user_(handle.getUserCode());// 修改人
        this.setUpdate_time_(new Datetime());// 修改日期
        // A new GUID on each update, so two successive writes never leave the same update_key_
        // from this hook.
        this.setUpdate_key_(Utils.newGuid());
    }

    // Null on a new object until a value is set or generated, since the field is a boxed Integer.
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

    // The nullable category column is wrapped in Optional, so null comes back empty; an empty
    // string is still returned as a present value.
    public Optional<String> getParent_code_() {
        return Optional.ofNullable(parent_code_);
    }

    // Accepts null, and the getter then reports the value as absent; unlike the other code fields,
    // null is allowed in the column.
    public void setParent_code_(String parent_code_) {
        this.parent_code_ = parent_code_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    // A primitive double, so an unset amount is 0.0, in line with the 0.0000 column default.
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

    // The value is stored as given; this class never computes it from the opening, debit and
    // credit amounts.
    public double getEnd_amount_() {
        return end_amount_;
    }

    public void setEnd_amount_(double end_amount_) {
        this.end_amount_ = end_amount_;
    }

    // Also a primitive 0.0 by default; it is set only through this setter and never derived here.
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
