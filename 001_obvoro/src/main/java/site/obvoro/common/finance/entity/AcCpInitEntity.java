/*
 * Holds one opening balance per supplier code for an account set and period in ac_cp_init, with
 * one row for each corp_no_, ym_ and sup_code_. On insert the hook copies the account set and user
 * from the handle into the audit fields and sets both timestamps. On update only the update user
 * and time change. Both hooks default a null amount to zero, while the supplier, period, balance,
 * remark and final_ flag are left to the caller.
 */
package site.obvoro.common.finance.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "sup_code_" }, corpNo = true, smallTable = false)
@Table(name = "ac_cp_init", indexes = { //
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"), //
        @Index(name = "CorpNo_YM_AccCode", unique = true, columnList = "corp_no_,ym_,sup_code_"), //
        @Index(name = "CorpNo_YM_Final", unique = false, columnList = "corp_no_,ym_,final_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "应付期初余额表")
@LastModified(name = "李明", date = "2024-02-02")
public class AcCpInitEntity extends CustomEntity {

    // Must match the name given in @Table for code using the constant to reach the mapped table.
    public static final String Table = "ac_cp_init";

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;
    @Column(name = "帐套编号", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "年月", nullable = false, length = 10)
    private String ym_;
    @Column(name = "供应商代码", nullable = false, length = 30)
    private String sup_code_;
    // Four decimal places in the column; a null value is changed to 0 by both hooks before it can
    // reach this non-null column.
    @Column(name = "期初余额", nullable = false, precision = 18, scale = 4)
    private Double amount_;
    @Column(name = "备注", length = 50)
    private String remark_;
    // Non-null but untouched by the hooks, so it has to be set explicitly on every new row.
    @Column(name = "生效状态", nullable = false, length = 1)
    private Boolean final_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String created_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    // Marked with the JPA @Version annotation as the row's version column; neither hook changes
    // it.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Calling the base first lets the account set, users and times set after it take
        // precedence.
        super.onInsertPost(handle);
        // The handle decides the account set, whatever the caller put in corp_no_ beforehand.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        // Example: a new row with no balance is saved with amount_ 0.0 instead of failing the
        // non-null column.
        if (this.amount_ == null) {
            this.setAmount_(0d);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        // created_user_ and created_time_ are not touched here, so they keep the values from the
        // insert.
        this.setUpdate_user_(handle.getUserCode());
        if (this.amount_ == null) {
            this.setAmount_(0d);
        }
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getYm_() {
        return ym_;
    }

    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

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

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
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
