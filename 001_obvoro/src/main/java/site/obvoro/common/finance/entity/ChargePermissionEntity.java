/*
 * Maps a row of t_charge_permission that links a UserCode_ to an ExpenseCode_ within a company.
 * The triple CorpNo_, UserCode_, ExpenseCode_ is both the entity key and the unique index Index1_,
 * so a user can hold a given code at most once per company. The insert hook stamps the company and
 * both audit pairs from the handle, and the update hook refreshes only the update pair.
 */
package site.obvoro.common.finance.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 费用类别权限登记表
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "UserCode_", "ExpenseCode_" }, corpNo = true)
@Table(name = ChargePermissionEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,UserCode_,ExpenseCode_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("费用类别权限登记表")
public class ChargePermissionEntity extends CustomEntity {

    // The table name is kept in one constant, which the @Table annotation reads.
    public static final String Table = "t_charge_permission";
    // UID_ is a generated surrogate key with its own unique PRIMARY index, used alongside the
    // business key.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    // UserCode_ and ExpenseCode_ each hold at most 10 characters and are the two caller-supplied
    // parts of the key.
    @Column(name = "用户账号", nullable = false, length = 10)
    private String UserCode_;
    @Column(name = "费用类别代码", nullable = false, length = 10)
    private String ExpenseCode_;
    // The audit columns are non-null, and only the hooks below fill them.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Runs the base insert hook, then replaces CorpNo_, AppUser_, AppDate_, UpdateUser_ and
    // UpdateDate_ with values from the handle, so caller-set values for these fields are lost.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
    }

    // Touches only UpdateDate_ and UpdateUser_; the creation pair and CorpNo_ are left as they
    // are.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getExpenseCode_() {
        return ExpenseCode_;
    }

    public void setExpenseCode_(String expenseCode_) {
        ExpenseCode_ = expenseCode_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

}
