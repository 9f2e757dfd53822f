/*
 * Maps the header of an ECN change order to the t_ecn_change_h MySQL table, one row per company
 * and order number, the same pair of columns that the material lines in t_ecn_change_b carry. The
 * header records the finished part, document date, status and flags for whether the BOM and the
 * demand are changed. Fields are set through the setters. onInsertPost and onUpdatePost stamp
 * company, users and times, and version_ holds the optimistic-locking counter.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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

@Component
@Entity
@Table(name = ECNChangeHEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_date_"),
        @Index(name = "Index3_", columnList = "corp_no_,part_code_") })
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更单头")
@LastModified(name = "张三", date = "2023-11-02")
public class ECNChangeHEntity extends CustomEntity {
    // Public so other code can refer to the same table name that the @Table annotation uses.
    public static final String Table = "t_ecn_change_h";

    /**
     * 主键UID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    /**
     * 公司别
     */
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    /**
     * 变更单号
     */
    @Column(name = "变更单号", nullable = false, length = 20)
    private String tb_no_;
    /**
     * 单据日期
     */
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    /**
     * 适用对象
     */
    @Column(name = "适用对象", nullable = true, length = 10)
    private String obj_code_;
    /**
     * 成品料号
     */
    @Column(name = "成品料号", nullable = false, length = 18)
    private String part_code_;

    /**
     * 管理编号
     */
    @Column(name = "管理编号", nullable = true, length = 30)
    private String manage_no_;

    /**
     * 备注
     */
    @Column(name = "备注", nullable = true, length = 100)
    private String remark_;
    /**
     * 摘要
     */
    @Column(name = "摘要", nullable = true, length = 100)
    private String subject_;
    /**
     * 单据状态
     */
    @Column(name = "单据状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer status_;
    /**
     * 确认否
     */
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean final_;
    /**
     * 变更BOM
     */
    @Column(name = "变更BOM", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean change_bom_;
    /**
     * 变更需求
     */
    @Column(name = "变更需求", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean change_need_;
    /**
     * BOM类型
     */
    @Column(name = "BOM类型", nullable = true, length = 4)
    private String bom_type_;
    /**
     * 更新人员
     */
    @Column(name = "建档人员", nullable = false, length = 10)
    private String update_user_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", nullable = false, length = 10)
    private String app_user_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;
    /**
     * 版本号
     */
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    // On insert the company comes from the session handle, replacing any value the caller set, and
    // both creator and updater stamps take the session user and the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        // Called before the assignments so they override anything the base hook sets.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setApp_date_(new Datetime());
        this.setApp_user_(handle.getUserCode());
    }

    // On update only the updater stamps change; corp_no_ and the creator fields stay as loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Null on a new instance; the database assigns it through @GeneratedValue.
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

    // tb_date_ is the document date indexed by Index2_; the hooks never stamp it, so callers must
    // set it before saving because the column is not nullable.
    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    // Part code of the finished product; the column is not nullable and is indexed with the
    // company by Index3_.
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

    // Returns null until a status is set; the column description gives a default of 0.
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

    // Counter managed through @Version; setting it by hand changes the value the optimistic lock
    // compares.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Boxed flags such as change_bom_ and change_need_ may be null on a fresh instance, so callers
    // should not unbox them without a null check.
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

    // obj_code_ is optional and at most ten characters long.
    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    // bom_type_ is nullable and at most four characters long.
    public String getBom_type_() {
        return bom_type_;
    }

    public void setBom_type_(String bom_type_) {
        this.bom_type_ = bom_type_;
    }

}
