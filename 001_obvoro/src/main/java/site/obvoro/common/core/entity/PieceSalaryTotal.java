/*
 * Maps the piece-rate salary summary table, with one row per company, ym_ value and staff member.
 * Both the EntityKey and the unique IDX_1 index fix that combination. Besides the key, a row
 * carries only a salary amount and audit stamps. Its insert and update hooks fill the company code
 * and the user and time stamps from the session handle, in the same way as the detail entity in
 * this package.
 */
package site.obvoro.common.core.entity;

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
@EntityKey(fields = { "corp_no_", "ym_", "staff_code_" }, corpNo = true)
@Table(name = PieceSalaryTotal.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IDX_1", columnList = "corp_no_,ym_,staff_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("计件薪资汇总表")
@LastModified(name = "张三", date = "2023-09-14")
public class PieceSalaryTotal extends CustomEntity {
    public static final String TABLE = "piece_salary_total";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    // An integer of up to six digits labelled year-month. Being numeric, it sorts by value, so a
    // value written as year digits followed by a two-digit month orders chronologically.
    @Column(name = "年月", length = 6, nullable = false)
    private Integer ym_;
    @Column(name = "员工代码", length = 10, nullable = false)
    private String staff_code_;
    // decimal(18,4) column held as Double; digits past four decimals are rounded by MySQL on
    // write.
    @Column(name = "薪资", precision = 18, scale = 4, nullable = false)
    private Double salary_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // JPA @Version makes this the optimistic-lock counter for the row.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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
    public String getStaff_code_() {
        return staff_code_;
    }
    public void setStaff_code_(String staff_code_) {
        this.staff_code_ = staff_code_;
    }
    public Double getSalary_() {
        return salary_;
    }
    public void setSalary_(Double salary_) {
        this.salary_ = salary_;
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
    // Calls the base hook, then replaces corp_no_ with the handle's company and stamps creator and
    // updater with the same user. The two times come from separate Datetime objects.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
    // Only the update user and time change here; company and creation stamps keep the values
    // already on the entity.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
