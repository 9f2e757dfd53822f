/*
 * Maps the MySQL table of collected detail lines, one row per object code within a collector
 * project of a corporation. The insert and update hooks stamp the audit columns from the handle.
 * Callers therefore fill only the business fields: project, code, description, quantity, scan time
 * and remark.
 */
package site.obvoro.common.collector.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Rows are keyed by corporation, project code and object code, matching the unique index
 * uk_corp_proj_code, so one object code appears at most once per project.
 */
@Component
@EntityKey(fields = { "corp_no_", "proj_code_", "code_" }, corpNo = true)
@Entity
@Table(name = CollectorDetailEntity.TABLE, indexes = {
                                                      @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                                                      @Index(name = "uk_corp_proj_code", columnList = "corp_no_,proj_code_,code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("采集明细表")
public class CollectorDetailEntity extends CustomEntity {

    public final static String TABLE = "t_collector_detail";

    // Generated surrogate key that backs the PRIMARY index. The business key is the three-column
    // unique index.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    // Always overwritten from handle.getCorpNo() on insert and update, so any value set beforehand
    // is lost.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "项目代码", length = 20, nullable = false)
    private String proj_code_;

    // Part of the unique key but nullable, with at most 18 characters.
    @Column(name = "对象代码(商品条码、菜品编号、身份证...)", length = 18)
    private String code_;

    @Column(name = "描述(名字、品名规格、单价...)", length = 100)
    private String desc_;

    // Required quantity with up to four decimal places.
    @Column(name = "商品数量", precision = 18, scale = 4, nullable = false)
    private Double num_;

    // Neither hook sets this field, so it changes only when callers write it.
    @Column(name = "最后扫码时间", columnDefinition = "datetime")
    private Datetime last_scan_time_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Set to 1 on insert; the update hook leaves it unchanged.
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Runs the parent hook first. It then fills both timestamps with the current time, the
    // corporation from the handle, both user columns from handle.getUserCode(), and version 1.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());

        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        this.setVersion_(1);
    }

    // Refreshes the update time and user and reassigns corp_no_ from the handle; the create
    // columns and version_ are not touched.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());

        this.setCorp_no_(handle.getCorpNo());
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

    public String getProj_code_() {
        return proj_code_;
    }

    public void setProj_code_(String proj_code_) {
        this.proj_code_ = proj_code_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Datetime getLast_scan_time_() {
        return last_scan_time_;
    }

    public void setLast_scan_time_(Datetime last_scan_time_) {
        this.last_scan_time_ = last_scan_time_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
