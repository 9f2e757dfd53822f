/*
 * Maps one row of the MySQL table t_unqualified_part_h, a document header identified within an
 * account by its document number. The persistence hooks inherited from CustomEntity are overridden
 * here. On insert, onInsertPost stamps the account, the creator and the updater from the handle
 * and fills defaults for date, status and the effective flag. On update, onUpdatePost refreshes
 * only the updater stamp. A separate generated UID_ is kept as the physical primary key.
 */
package site.obvoro.common.qcManage.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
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

/**
 * The entity key pairs corp_no_ with tb_no_, and the unique index UK_corp_tbNo enforces the same
 * pair in the database, so a document number can repeat across accounts but never within one.
 * IX_corp_tbDate serves lookups by account and date.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = UnqualifiedPartHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_tbNo", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "IX_corp_tbDate", columnList = "corp_no_,tb_date_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("不合格品处理单头")
@LastModified(name = "李明", date = "2023-11-22")
public class UnqualifiedPartHEntity extends CustomEntity {
    // The @Table annotation reads this constant, so the table name is defined in one place.
    public static final String TABLE = "t_unqualified_part_h";
    // This is a generated surrogate key. It is independent of the business key corp_no_ plus
    // tb_no_.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    // onInsertPost overwrites this field from handle.getCorpNo(), so any value a caller sets
    // before insert is replaced.
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    // This field is non-null in the schema, and onInsertPost sets it to 0 when the caller left it
    // null.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer status_;
    // This field defaults to false on insert when null, which satisfies the non-null column.
    @Column(name = "是否生效", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "管理编号", length = 30)
    private String manage_no_;
    // The update stamps are set on insert as well as on every update, so a new row never has them
    // empty.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Only the @Version annotation touches this column: no getter or setter is declared for it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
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

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getManage_no_() {
        return manage_no_;
    }

    public void setManage_no_(String manage_no_) {
        this.manage_no_ = manage_no_;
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

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the assignments below are applied after whatever it does.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        // Creation and update times come from two separate new Datetime() calls, so on insert they
        // can differ by a few milliseconds.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // Only a missing date is filled, with a FastDate of the current day, so a caller-supplied
        // document date is kept.
        if (getTb_date_() == null) {
            setTb_date_(new FastDate());
        }
        if (getStatus_() == null) {
            setStatus_(0);
        }
        if (getFinal_() == null) {
            setFinal_(false);
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Creation fields and corp_no_ are left untouched here, so an update cannot move a row to
        // another account through this hook.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
