/*
 * Maps one row of t_sync_record, which tracks the U9 sync of one document. A row holds the sync
 * class, the document number and type, the state, the result text, the data passed in, and a
 * remark. The entity key and a unique index both cover corp_no_, sync_class_ and sync_number_, so
 * a company holds at most one row per class and document. The insert and update hooks fill in the
 * company and the audit user and time fields from the handle, so callers set only the sync fields.
 */
package site.obvoro.common.api.u9.data;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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

/**
 * @title: U9同步表记录表
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "sync_class_", "sync_number_"}, corpNo = true)
@Table(name = SyncRecordEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,sync_class_,sync_number_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("U9同步记录表")
@LastModified(main = "王五", name = "赵六", date = "2024-04-24")
public class SyncRecordEntity extends CustomEntity {
    // Referenced by @Table, so the annotation and any code using this constant name the same
    // table.
    public static final String Table = "t_sync_record";
    //主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    //公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    //同步类标记
    @Column(name = "同步类标记", length = 30, nullable = false)
    private String sync_class_;

    //同步编号
    @Column(name = "同步编号", length = 20, nullable = false)
    private String sync_number_;

    //同步类型
    @Column(name = "同步类型", length = 4, nullable = false)
    private String sync_type_;

    //同步状态
    @Column(name = "同步状态", length = 11, nullable = false)
    private SyncStateEnum sync_state_;

    //同步结果
    @Column(name = "同步结果", columnDefinition = "text")
    private String sync_result_;

    //备注
    @Column(name = "备注", length = 100)
    private String remark_;

    //传入参数
    @Column(name = "传入参数", columnDefinition = "text")
    private String sync_data_;

    //更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    //更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    //建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;

    //建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;

    //版本号
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Rows written by SyncToU9_Corp start as 待同步.
    public enum SyncStateEnum {待同步, 同步成功, 同步失败}

    public enum TBStateEnum {生效, 撤销}

    //新增保存，获取默认值
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first. The values set after it fill the company and the non-null
        // audit columns, overriding anything the caller set before insert.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreated_time_(new Datetime());
        setUpdate_time_(new Datetime());
        setCreated_user_(handle.getUserCode());
        setUpdate_user_(handle.getUserCode());
    }

    //修改保存，获取默认值
    @Override
    public void onUpdatePost(IHandle handle) {
        // Updates refresh only the update time and user; the created fields and corp_no_ keep
        // their inserted values.
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // UID_ comes from @GeneratedValue and carries the unique PRIMARY index.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // On insert, onInsertPost overwrites this with handle.getCorpNo(), so a value set beforehand
    // does not last.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getSync_class_() {
        return sync_class_;
    }

    // SyncToU9_Corp stores this with a lower-cased first letter. The column allows 30 characters
    // and is part of the unique key.
    public void setSync_class_(String sync_class_) {
        this.sync_class_ = sync_class_;
    }

    public String getSync_number_() {
        return sync_number_;
    }

    // Part of the unique key, with a declared length of 20.
    public void setSync_number_(String sync_number_) {
        this.sync_number_ = sync_number_;
    }

    public SyncStateEnum getSync_state_() {
        return sync_state_;
    }

    public void setSync_state_(SyncStateEnum sync_state_) {
        this.sync_state_ = sync_state_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        // Cuts remarks to 100 characters, the length declared on the column.
        if (!Utils.isEmpty(remark_) && remark_.length() > 100)
            remark_ = remark_.substring(0, 100);
        // Null and empty values pass through unchanged; a 150-character remark is stored as its
        // first 100 characters.
        this.remark_ = remark_;
    }

    public String getSync_data_() {
        return sync_data_;
    }

    // Declared as a text column, so unlike remark_ it is not cut to a fixed length.
    public void setSync_data_(String sync_data_) {
        this.sync_data_ = sync_data_;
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

    // version_ is the JPA @Version field used for optimistic locking. Neither hook sets it.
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

    // Also a text column with no length cut applied in the setter.
    public void setSync_result_(String sync_result_) {
        this.sync_result_ = sync_result_;
    }
}
