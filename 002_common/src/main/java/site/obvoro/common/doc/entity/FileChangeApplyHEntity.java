/*
 * Maps the header of a file change request to t_file_change_apply_h, with one row per order number
 * within a company. Each row carries the change date, a TBStatusEnum status, a confirmed flag, an
 * optional remark and audit columns. The two hooks keep the audit columns current: onInsertPost
 * fills the company, creator and updater from the handle, and onUpdatePost refreshes only the
 * updater pair, so the creation stamp is left untouched by later saves. Detail rows in
 * FileChangeApplyBEntity carry the same corp_no_ and tb_no_ key fields, plus a line number it_.
 */
package site.obvoro.common.doc.entity;

import cn.cerc.db.core.Datetime;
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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 文件变更申请单头实体类
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = FileChangeApplyHEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_no_", columnList = "corp_no_,tb_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("文件变更申请单头")
public class FileChangeApplyHEntity extends CustomEntity {
    // Table name used by the @Table annotation; being public, it lets other code refer to the same
    // table by constant.
    public static final String Table = "t_file_change_apply_h";

    // 主键, 自动生成
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // 企业编号, 非空, 公司别
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    // 单号, 非空
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    // 变更日期, 非空
    @Column(name = "变更日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;
    // 单据状态, 非空
    @Column(name = "单据状态", length = 11, nullable = false)
    private TBStatusEnum status_;
    // 确认否, 非空, true/false
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    // 备注
    @Column(name = "备注", length = 100)
    private String remark_;
    // 更新人员, 非空
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    // 更新时间, 非空
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // 建档人员, 非空
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    // 建档时间, 非空
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // 版本号, 非空
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Insert hook. After the inherited logic runs, it stamps the company and both the creator and
    // updater pairs from the same handle, replacing any values the caller put into these five
    // fields.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        // create_time_ and update_time_ come from two separate new Datetime() calls. They are
        // taken a moment apart, so the two stamps on a fresh row need not be exactly equal.
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Update hook for an existing header. It refreshes only update_user_ and update_time_, so
    // create_user_, create_time_ and corp_no_ keep their loaded values through this path.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // 主键 getter
    public Integer getUID_() {
        return UID_;
    }

    // 主键 setter
    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // 企业编号 getter
    public String getCorp_no_() {
        return corp_no_;
    }

    // 企业编号 setter
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    // 单号 getter
    public String getTb_no_() {
        return tb_no_;
    }

    // 单号 setter
    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    // 变更日期 getter
    public Datetime getTb_date_() {
        return tb_date_;
    }

    // 变更日期 setter
    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    // 单据状态 getter
    public TBStatusEnum getStatus_() {
        // status_ is a TBStatusEnum stored in a non-null column. No code in this class changes it,
        // so any status transition has to be done by callers through setStatus_.
        return status_;
    }

    // 单据状态 setter
    public void setStatus_(TBStatusEnum status_) {
        this.status_ = status_;
    }

    // 确认否 getter
    public Boolean getFinal_() {
        // This header-level confirmed flag is kept apart from status_ and from each detail line's
        // final_. The class itself sets none of them.
        return final_;
    }

    // 确认否 setter
    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    // 备注 getter
    public String getRemark_() {
        // remark_ is the only nullable column of the header, so a header may be saved without one.
        // This setter stores the value as given.
        return remark_;
    }

    // 备注 setter
    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    // 更新人员 getter
    public String getUpdate_user_() {
        return update_user_;
    }

    // 更新人员 setter
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    // 更新时间 getter
    public Datetime getUpdate_time_() {
        return update_time_;
    }

    // 更新时间 setter
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    // 建档人员 getter
    public String getCreate_user_() {
        return create_user_;
    }

    // 建档人员 setter
    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    // 建档时间 getter
    public Datetime getCreate_time_() {
        return create_time_;
    }

    // 建档时间 setter
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    // 版本号 getter
    public Integer getVersion_() {
        // version_ carries the JPA @Version annotation, which marks it as the optimistic-lock
        // counter rather than a business field. Neither hook sets it.
        return version_;
    }

    // 版本号 setter
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
