/*
 * Maps the header of a purchase receipt change document to t_trana2_change_h, with one row per
 * company and change document number as the unique index UK_tbNo enforces. Further indexes cover
 * listing by company, date and document type, and lookup by supplier. The insert hook replaces the
 * company with the session's and stamps creator and updater, while the update hook restamps only
 * the updater. Status, confirmation flag and document type get no defaults here and must be set by
 * the caller.
 */
package site.obvoro.common.trade.entity;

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

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 进货单变更单-单头
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = Trana2ChangeHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "IX_tbDate_tb", columnList = "corp_no_,tb_date_,tb_"),
        @Index(name = "IX_supCode_", columnList = "corp_no_,sup_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("进货单变更单据-单头")
public class Trana2ChangeHEntity extends CustomEntity {

    // Table name, referenced by the @Table annotation so both always agree.
    public final static String TABLE = "t_trana2_change_h";

    // Generated surrogate key; the business key is corp_no_ plus tb_no_.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;
    // Document type code of up to 4 characters. It is the last column of IX_tbDate_tb, after
    // company and date.
    @Column(name = "单别", nullable = false, length = 4)
    private String tb_;
    @Column(name = "变更单据号", nullable = false, length = 20)
    private String tb_no_;
    @Column(name = "变更单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    // Supplier code; IX_supCode_ pairs it with the company for lookups.
    @Column(name = "厂商代码", nullable = false, length = 10)
    private String sup_code_;
    // Non-null with no default in this class, unlike TranNaHEntity, which falls back to 未生效 when
    // its status is null.
    @Column(name = "单据状态", nullable = false, length = 11)
    private TBStatusEnum status_;
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean final_;
    @Column(name = "备注", length = 200)
    private String remark_;
    // The audit fields here are named update_time_ and create_time_, where TranNaHEntity uses
    // update_date_ and create_date_.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // JPA @Version column for optimistic locking; unlike the tran_na_h header, no default is
    // declared.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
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

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

    public TBStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(TBStatusEnum status_) {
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

    // Company, creator and updater all come from the handle after the superclass hook, overwriting
    // anything the caller set. For example, a change document built with another company's
    // corp_no_ is still saved under the session's company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Restamps only the updater and update time, leaving creator, creation time and company as
    // loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }
}
