/*
 * Maps one summary row per corp, year-month and part, holding good, defective and rejected
 * quantities; a unique index covers exactly those three key columns. onInsertPost stamps corp and
 * both audit pairs from the handle, and onUpdatePost refreshes the updater pair. Nothing here
 * computes, accumulates or defaults the quantities, so their values come entirely from the caller.
 */
package site.obvoro.common.qcManage.entity;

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

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "ym_", "part_code_" }, corpNo = true)
@Table(name = QCCheckTotalEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corpNo_ym_partCode", columnList = "corp_no_,ym_,part_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class QCCheckTotalEntity extends CustomEntity {

    // Table name referenced by the @Table annotation on this class.
    public static final String TABLE = "qc_check_total";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    // Stored as an Integer declared with length 6, so the year-month is kept as a six-digit number
    // rather than a date. It is part of both the entity key and the unique index, so each part has
    // at most one row per month in a corp.
    @Column(name = "年月", length = 6, nullable = false)
    private Integer ym_;

    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    // The three quantities are Double in the class but are declared with precision 18 and scale 4.
    // All are non-null, and onInsertPost sets no default, so each must be assigned before insert,
    // zero included.
    @Column(name = "良品数量", precision = 18, scale = 4, nullable = false)
    private Double good_num_;

    @Column(name = "不良品数量", precision = 18, scale = 4, nullable = false)
    private Double defect_num_;

    @Column(name = "废品数量", precision = 18, scale = 4, nullable = false)
    private Double reject_num_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // JPA version column for optimistic locking, never set by hand here.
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

    public Integer getYm_() {
        return ym_;
    }

    public void setYm_(Integer ym_) {
        this.ym_ = ym_;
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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public Double getGood_num_() {
        return good_num_;
    }

    public void setGood_num_(Double good_num_) {
        this.good_num_ = good_num_;
    }

    public Double getDefect_num_() {
        return defect_num_;
    }

    public void setDefect_num_(Double defect_num_) {
        this.defect_num_ = defect_num_;
    }

    public Double getReject_num_() {
        return reject_num_;
    }

    public void setReject_num_(Double reject_num_) {
        this.reject_num_ = reject_num_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, and then corp_no_ is taken from the handle, overwriting
        // whatever the caller set.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        // Creation and update stamps are separate Datetime instances, so they may differ by
        // milliseconds on a new row.
        this.setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater pair changes on update. The quantities and creation fields keep the
        // caller's values.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}
