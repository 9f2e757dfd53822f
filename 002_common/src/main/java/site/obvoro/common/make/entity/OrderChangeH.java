/*
 * Holds the header of a sales-order change document: company, document type and number, date,
 * customer, status, confirmation flag, remark and the business order it concerns. Company plus
 * document number is both the entity key and a unique index, so a company has at most one header
 * per number. The detail rows in OrderChangeB reuse that number with a line sequence. The two
 * hooks keep the audit columns current: inserts stamp both creation and update user and time from
 * the handle, while updates refresh only the update pair.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.stereotype.Component;

/**
 * Unlike the detail entity, the IX_OrdCH_ index is declared unique, so the database rejects a
 * second header with the same company and document number.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = "t_ord_change_h", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
    @Index(name = "IX_OrdCH_", columnList = "corp_no_,tb_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class OrderChangeH extends CustomEntity {

    @Column(name = "主键", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "单别", length = 4, nullable = false)
    private String tb_;
    @Column(name = "变更单据号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "变更单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String cus_code_;
    // Plain integer defaulting to 0. Nothing in this class restricts its range or maps it to named
    // states.
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer status_;
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean final_;
    @Column(name = "备注", length = 200)
    private String remark_;
    // The four audit columns are required. The hooks below fill them, so callers need not set them
    // before saving.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String app_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;
    // Optional link at header level. Each detail line also carries its own order_no_ and
    // order_it_.
    @Column(name = "业务单号", length = 20)
    private String order_no_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the audit stamps below are the final values written for
        // these fields.
        super.onInsertPost(handle);

        // Each new Datetime() is created separately, so the update and creation times of one
        // insert can differ slightly.
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setApp_date_(new Datetime());
        this.setApp_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the update pair is refreshed. app_user_ and app_date_ keep the values stamped when
        // the row was inserted.
        super.onUpdatePost(handle);

        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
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

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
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

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getApp_user_() {
        return app_user_;
    }

    public void setApp_user_(String app_user_) {
        this.app_user_ = app_user_;
    }

    public Datetime getApp_date_() {
        return app_date_;
    }

    public void setApp_date_(Datetime app_date_) {
        this.app_date_ = app_date_;
    }

    public String getOrder_no_() {
        return order_no_;
    }

    public void setOrder_no_(String order_no_) {
        this.order_no_ = order_no_;
    }

}
