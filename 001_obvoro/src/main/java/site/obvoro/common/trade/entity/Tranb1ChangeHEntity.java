/*
 * Maps the header of a sales-order change document to the MySQL table t_tranb1_change_h. One row
 * per company and change number carries the document type, date, customer, status, confirmation
 * flag and audit fields, and a version column. The two overridden hooks fill the audit fields from
 * the session handle. On insert they stamp the company plus the creating and updating user and
 * time. On update only the updating user and time are refreshed, so the creation audit stays as
 * first written. The detail lines in Tranb1ChangeBEntity share corp_no_ and tb_no_ with this
 * header.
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
 * UK_tbNo makes the change number unique per company, matching the EntityKey. IX_tbDate_tb and
 * IX_cusCode_ support listing by date and document type or by customer within one company.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = Tranb1ChangeHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "IX_tbDate_tb", columnList = "corp_no_,tb_date_,tb_"),
        @Index(name = "IX_cusCode_", columnList = "corp_no_,cus_code_")

})
@SqlServer(type = SqlServerType.Mysql)
@Description("销售单变更单据-单头")
public class Tranb1ChangeHEntity extends CustomEntity {
        // Shared table name constant used by the Table annotation.
        public static final String TABLE = "t_tranb1_change_h";

        // Generated surrogate key; business identity is corp_no_ + tb_no_.
        @Id
        @GeneratedValue
        @Column(name = "主键", length = 11, nullable = false)
        private Integer UID_;

        @Column(name = "企业编号", length = 10, nullable = false)
        private String corp_no_;

        // Document type code, at most four characters, indexed together with tb_date_.
        @Column(name = "单别", length = 4, nullable = false)
        private String tb_;

        @Column(name = "变更单据号", length = 20, nullable = false)
        private String tb_no_;

        // Declared as datetime, so the change date keeps a time part as well as the day.
        @Column(name = "变更单据日期", columnDefinition = "datetime", nullable = false)
        private Datetime tb_date_;

        @Column(name = "客户代码", length = 10, nullable = false)
        private String cus_code_;

        // Stored as a TBStatusEnum in a column declared with length 11.
        @Column(name = "单据状态", length = 11, nullable = false)
        private TBStatusEnum status_;

        // Header-level confirmation flag, separate from the status_ enum.
        @Column(name = "确认否", length = 1, nullable = false)
        private Boolean final_;

        @Column(name = "备注", length = 200)
        private String remark_;

        // The four audit fields are all non-null, and callers need not set them because the insert
        // and update hooks fill them from the handle.
        @Column(name = "更新人员", length = 10, nullable = false)
        private String update_user_;

        @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
        private Datetime update_time_;

        @Column(name = "建档人员", length = 10, nullable = false)
        private String create_user_;

        @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
        private Datetime create_time_;

        // The JPA Version annotation marks this as the optimistic-lock counter, so concurrent
        // edits of the same header can be detected.
        @Version
        @Column(name = "版本号", length = 11, nullable = false)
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

        public String getCus_code_() {
                return cus_code_;
        }

        public void setCus_code_(String cus_code_) {
                this.cus_code_ = cus_code_;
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

        // super runs first. Then corp_no_ is forced to the handle's company, and creator and
        // updater are both set to the current user. Each Datetime is a separate new instance, so
        // the two timestamps are taken one after another rather than shared.
        @Override
        public void onInsertPost(IHandle handle) {
                super.onInsertPost(handle);
                this.setCorp_no_(handle.getCorpNo());
                this.setCreate_user_(handle.getUserCode());
                this.setCreate_time_(new Datetime());
                this.setUpdate_user_(handle.getUserCode());
                this.setUpdate_time_(new Datetime());
        }

        // Only the update fields are refreshed here. corp_no_, create_user_ and create_time_ are
        // deliberately left as stored on insert.
        @Override
        public void onUpdatePost(IHandle handle) {
                super.onUpdatePost(handle);
                this.setUpdate_user_(handle.getUserCode());
                this.setUpdate_time_(new Datetime());
        }

}
