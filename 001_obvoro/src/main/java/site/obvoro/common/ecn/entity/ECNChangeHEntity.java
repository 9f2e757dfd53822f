/*
 * Maps the header of an ECN change order to the MySQL table t_ecn_change_h, one row per company
 * and change order number, as enforced by the unique Index1_. Index2_ and Index3_ support lookups
 * by order date and by finished part code within a company. The material lines in t_ecn_change_b
 * repeat corp_no_ and tb_no_, which ties them to this header. As with the line entity, the insert
 * hook stamps company, creator and updater from the handle, and the update hook refreshes only the
 * updater and the update time.
 */
package site.obvoro.common.ecn.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * ECN变更单单头(t_ecn_change_h)
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "tb_no_"})
@Table(name = ECNChangeHEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_date_"),
        @Index(name = "Index3_", columnList = "corp_no_,part_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更单头")
@LastModified(name = "张三", date = "2023-11-02")
public class ECNChangeHEntity extends CustomEntity {
    // Table name referenced by @Table; change it only here.
    public static final String Table = "t_ecn_change_h";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "变更单号", length = 20, nullable = false)
    private String tb_no_;

    // Order date, indexed with corp_no_ by Index2_ so date-range queries stay within one company's
    // rows.
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;

    @Column(name = "适用对象", length = 10)
    private String obj_code_;

    // Finished part the change applies to; Index3_ pairs it with corp_no_ for per-part lookups.
    @Column(name = "成品料号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "管理编号", length = 30)
    private String manage_no_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "摘要", length = 100)
    private String subject_;

    // Integer state of the order with database default 0; the meaning of each value is not set in
    // this class.
    @Column(name = "单据状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer status_;

    // final_, change_bom_ and change_need_ are Boolean wrappers: null in Java until assigned, and
    // 0 by database default.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean final_;

    @Column(name = "变更BOM", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean change_bom_;

    @Column(name = "变更需求", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean change_need_;

    // Written by both hooks, unlike app_user_, which only the insert hook sets.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String app_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;

    // Optimistic lock counter; unlike the line table, this column declares no default.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;


    // Any corp_no_ set before insert is replaced by the handle's company, which keeps headers
    // inside the caller's company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());// 设置公司别
        this.setUpdate_date_(new Datetime());// 设置更新日期
        this.setUpdate_user_(handle.getUserCode());// 设置更新人
        this.setApp_date_(new Datetime());// 设置建档日期
        this.setApp_user_(handle.getUserCode());// 设置建档人
    }

    // Refreshes only the update time and user; app_date_ and app_user_ keep their insert values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());// 设置更新日期
        this.setUpdate_user_(handle.getUserCode());// 设置更新人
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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getManage_no_() {
        return manage_no_;
    }

    public void setManage_no_(String manage_no_) {
        this.manage_no_ = manage_no_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Returns the wrapper, so callers testing the flag should allow for null on an entity where it
    // was never set, for example Boolean.TRUE.equals(getChange_bom_()).
    public Boolean getChange_bom_() {
        return change_bom_;
    }

    public void setChange_bom_(Boolean change_bom_) {
        this.change_bom_ = change_bom_;
    }

    public Boolean getChange_need_() {
        return change_need_;
    }

    public void setChange_need_(Boolean change_need_) {
        this.change_need_ = change_need_;
    }

    // obj_code_ is optional: its column is nullable and no hook fills it.
    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }
}
