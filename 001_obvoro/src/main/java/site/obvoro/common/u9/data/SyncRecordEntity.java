/*
 * Maps one row of the MySQL table t_sync_record, which records the sync of one numbered item of a
 * given sync class for a company, with its sync type, state, result text and remark. The
 * onInsertPost and onUpdatePost hooks, overridden from CustomEntity, fill the company code and the
 * audit users and times from the handle. Because of that, callers set only the sync fields. The
 * @Version column adds optimistic locking on updates.
 */
package site.obvoro.common.u9.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * Besides the generated UID_ key, index1_ makes (corp_no_, sync_class_, sync_number_) unique. This
 * is the same triple declared as the entity key with corpNo = true, so a second row for the same
 * company, class and number is rejected by the index.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "sync_class_", "sync_number_" }, corpNo = true)
@Table(name = SyncRecordEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,sync_class_,sync_number_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("U9同步记录表")
@LastModified(main = "陈华", name = "王明", date = "2024-04-24")
public class SyncRecordEntity extends CustomEntity {

    // The @Table annotation above reads this constant, so the table name lives in one place.
    public final static String Table = "t_sync_record";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Whenever onInsertPost runs, this is overwritten with the handle's company code, so a value
    // set earlier does not survive that hook.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "同步类标记", length = 30, nullable = false)
    private String sync_class_;

    @Column(name = "同步编号", length = 20, nullable = false)
    private String sync_number_;

    @Column(name = "同步类型", length = 4, nullable = false)
    private String sync_type_;

    // Declared non-null, but neither hook sets it, so the caller must assign the state before the
    // row is inserted. The same holds for sync_class_, sync_number_ and sync_type_.
    @Column(name = "同步状态", length = 11, nullable = false)
    private Integer sync_state_;

    // This is a text column with no declared length, so unlike remark_ its setter does not
    // truncate.
    @Column(name = "同步结果", columnDefinition = "text")
    private String sync_result_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    // Under JPA @Version optimistic locking, an update made from a stale version is rejected
    // instead of overwriting a newer row.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Runs the parent hook first, then stamps the company, both times and both user codes from the
    // handle. The two times are separate new Datetime instances, so they can differ by the moment
    // between the calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update time and user, so corp_no_, created_user_ and created_time_ keep
    // their insert values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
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

    public String getSync_class_() {
        return sync_class_;
    }

    public void setSync_class_(String sync_class_) {
        this.sync_class_ = sync_class_;
    }

    public String getSync_number_() {
        return sync_number_;
    }

    public void setSync_number_(String sync_number_) {
        this.sync_number_ = sync_number_;
    }

    public Integer getSync_state_() {
        return sync_state_;
    }

    public void setSync_state_(Integer sync_state_) {
        this.sync_state_ = sync_state_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        // keep within the column length
        if (!Utils.isEmpty(remark_) && remark_.length() > 100) {
            // For example, a 150-character remark keeps only its first 100 characters. A remark of
            // 100 characters or fewer is stored as given.
            remark_ = remark_.substring(0, 100);
        }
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

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public String getSync_type_() {
        return sync_type_;
    }

    public void setSync_type_(String sync_type_) {
        this.sync_type_ = sync_type_;
    }

    public String getSync_result_() {
        return sync_result_;
    }

    public void setSync_result_(String sync_result_) {
        this.sync_result_ = sync_result_;
    }

    // Three sync progress labels, in declaration order: in progress, succeeded, failed.
    public enum SyncStateEnum {
        同步中, 同步成功, 同步失败
    }

    // Two labels, in declaration order: in effect and revoked.
    public enum TBStateEnum {
        生效, 撤销
    }
}
