/*
 * Holds the monthly close of a points balance for one company, year-month and object code. The row
 * carries opening, increase, decrease and closing amounts, the fee standard with the month it
 * applies from, and the next charge month. Both the insert and the update hooks rewrite corp_no_
 * from the calling handle, which keeps the company part of the unique key tied to the session.
 * version_ is marked with @Version as the row's version counter.
 */
package site.obvoro.common.core.entity;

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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "obj_code_" }, corpNo = true)
@Table(name = IntegralAmountEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_ym_obj_code", columnList = "corp_no_,ym_,obj_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("积分月结表")
public class IntegralAmountEntity extends CustomEntity {
    // Table name as a constant; the @Table annotation reads it, so the name is defined in one
    // place and other code can refer to it.
    public static final String TABLE = "t_integral_amount";

    // Generated primary key; the business key is corp_no_, ym_ and obj_code_, which is also
    // enforced by a unique index.
    @Id
    @GeneratedValue
    @Column(name = "UID", nullable = false, length = 10)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;
    // Year-month kept as a string of up to 10 characters. InvoiceMonthAmountEntity stores its
    // year-month as an Integer instead, so the two are not directly comparable.
    @Column(name = "年月", nullable = false, length = 10)
    private String ym_;
    // Object code, the third part of the unique key; a company has at most one row per code per
    // month.
    @Column(name = "帐套", nullable = false, length = 10)
    private String obj_code_;
    // Opening, increase, decrease and closing amounts for the month, each with 4 decimals. The
    // entity stores them as given and does not derive end_amount_ from the others.
    @Column(name = "期初", nullable = false, precision = 18, scale = 4)
    private Double init_amount_;
    @Column(name = "本期增加", nullable = false, precision = 18, scale = 4)
    private Double add_amount_;
    @Column(name = "本期减少", nullable = false, precision = 18, scale = 4)
    private Double finish_amount_;
    @Column(name = "期末", nullable = false, precision = 18, scale = 4)
    private Double end_amount_;
    // Year-month from which standard_amount_ applies.
    @Column(name = "收费标准年月", nullable = false, length = 10)
    private String standard_ym_;
    @Column(name = "收费标准", nullable = false, length = 10)
    private Double standard_amount_;
    // Year-month of the next charge, stored as a string like the other month fields.
    @Column(name = "下次收费年月", nullable = false, length = 10)
    private String next_expense_ym_;
    // Audit fields for the last update and for creation; neither hook below fills them.
    @Column(name = "更新人", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Marked with javax.persistence @Version, the marker JPA uses for an optimistic-lock counter;
    // it is declared not null.
    @Column(name = "版本号", nullable = false, length = 11)
    @Version
    private Integer version_;

    // Calls the base hook and then forces corp_no_ to the handle's company, overriding any value
    // the caller set.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }

    // Applies the same override on update, so saving a changed row writes the current handle's
    // company back into corp_no_.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setCorp_no_(handle.getCorpNo());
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

    public String getYm_() {
        return ym_;
    }

    public void setYm_(String ym_) {
        this.ym_ = ym_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public Double getInit_amount_() {
        return init_amount_;
    }

    public void setInit_amount_(Double init_amount_) {
        this.init_amount_ = init_amount_;
    }

    public Double getAdd_amount_() {
        return add_amount_;
    }

    public void setAdd_amount_(Double add_amount_) {
        this.add_amount_ = add_amount_;
    }

    public Double getFinish_amount_() {
        return finish_amount_;
    }

    public void setFinish_amount_(Double finish_amount_) {
        this.finish_amount_ = finish_amount_;
    }

    public Double getEnd_amount_() {
        return end_amount_;
    }

    public void setEnd_amount_(Double end_amount_) {
        this.end_amount_ = end_amount_;
    }

    public String getStandard_ym_() {
        return standard_ym_;
    }

    public void setStandard_ym_(String standard_ym_) {
        this.standard_ym_ = standard_ym_;
    }

    public Double getStandard_amount_() {
        return standard_amount_;
    }

    public void setStandard_amount_(Double standard_amount_) {
        this.standard_amount_ = standard_amount_;
    }

    public String getNext_expense_ym_() {
        return next_expense_ym_;
    }

    public void setNext_expense_ym_(String next_expense_ym_) {
        this.next_expense_ym_ = next_expense_ym_;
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
