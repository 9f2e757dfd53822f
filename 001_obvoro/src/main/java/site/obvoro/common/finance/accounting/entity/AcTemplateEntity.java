/*
 * Maps one line of a voucher template: for a source class, each numbered line it_ names an account
 * code, a summary, debit and credit amounts held as text, and object, item and cash-flow codes.
 * Its key, company plus source_class_ plus it_, gives each source class an ordered set of lines.
 * Template groups and the transfer_detail_ and fixed_detail_ flags carry column defaults. The
 * insert hook stamps creation and update users and times, and the update hook refreshes only the
 * update pair.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * 凭证模板实体类
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "source_class_", "it_" }, corpNo = true)
@Table(name = AcTemplateEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,source_class_,it_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("凭证模板表")
@LastModified(main = "张三", name = "王五", date = "2024-04-03")
public class AcTemplateEntity extends CustomEntity {
    // The table name differs from the class name, and @Table reads it from this constant.
    public static final String Table = "ac_source_template";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "凭证类", length = 30, nullable = false)
    private String source_class_;

    // The line number within one source class. Together with corp_no_ and source_class_ it forms
    // the unique index1_, so two lines of one class cannot share a number.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "会计科目", length = 30, nullable = false)
    private String acc_code_;

    @Column(name = "摘要", length = 100, nullable = false)
    private String subject_;

    // Kept as a string of at most 50 characters, not as a number, so a template line stores its
    // debit amount as text. cr_amount_ below works the same way.
    @Column(name = "借方金额", length = 50, nullable = false)
    private String dr_amount_;

    @Column(name = "贷方金额", length = 50, nullable = false)
    private String cr_amount_;

    @Column(name = "对象代码", length = 30, nullable = false)
    private String obj_code_;

    @Column(name = "项目代码", length = 30, nullable = false)
    private String item_code_;

    @Column(name = "现金流量代码", length = 30, nullable = false)
    private String cash_code_;

    // The only column here without nullable = false. Its declared default b'0' is a MySQL bit
    // literal meaning false.
    @Column(name = "是否抛转明细", length = 1)
    @Describe(def = "b'0'")
    private Boolean transfer_detail_;

    @Column(name = "备注", length = 100, nullable = false)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Defaults to 默认 at the column level when no group is given.
    @Column(name = "模板分组", length = 30, nullable = false)
    @Describe(def = "默认")
    private String temp_group_;

    // Unlike transfer_detail_, this flag is non-nullable, and its default is the bit literal b'1',
    // which is true.
    @Column(name = "固定明细", length = 1, nullable = false)
    @Describe(def = "b'1'")
    private Boolean fixed_detail_;

    // Both pairs are stamped with the current user. Created and update times come from two
    // separate new Datetime() calls, so they may differ by a few milliseconds.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Only the update pair is refreshed, so the creation fields set at insert are kept.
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

    public String getSource_class_() {
        return source_class_;
    }

    public void setSource_class_(String source_class_) {
        this.source_class_ = source_class_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getDr_amount_() {
        return dr_amount_;
    }

    public void setDr_amount_(String dr_amount_) {
        this.dr_amount_ = dr_amount_;
    }

    public String getCr_amount_() {
        return cr_amount_;
    }

    public void setCr_amount_(String cr_amount_) {
        this.cr_amount_ = cr_amount_;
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

    public String getCash_code_() {
        return cash_code_;
    }

    public void setCash_code_(String cash_code_) {
        this.cash_code_ = cash_code_;
    }

    public Boolean getTransfer_detail_() {
        return transfer_detail_;
    }

    public void setTransfer_detail_(Boolean transfer_detail_) {
        this.transfer_detail_ = transfer_detail_;
    }

    public String getRemark_() {
        return remark_;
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

    public String getTemp_group_() {
        return temp_group_;
    }

    public void setTemp_group_(String temp_group_) {
        this.temp_group_ = temp_group_;
    }

    public Boolean getFixed_detail_() {
        return fixed_detail_;
    }

    public void setFixed_detail_(Boolean fixed_detail_) {
        this.fixed_detail_ = fixed_detail_;
    }
}
