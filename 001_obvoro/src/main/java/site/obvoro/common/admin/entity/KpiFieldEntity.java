/*
 * Maps one row of u_kpi_field, which defines a named field of an indicator within a corp, with
 * audit stamps and a version column. The entity key and the unique index both use CorpNo_, kpiId_
 * and fieldCode_, so a field code can occur only once per indicator per corp. It extends AdoTable
 * rather than CustomEntity but overrides the same insert and update hooks. Insert sets creator and
 * updater to the current user and time, and update refreshes only the updater. Unlike the sibling
 * entities, neither hook fills CorpNo_, so it stays as the caller set it.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "kpiId_", "fieldCode_" }, corpNo = true)
@Table(name = "u_kpi_field", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_kid_field", columnList = "CorpNo_,kpiId_,fieldCode_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("指标字段定义")
public class KpiFieldEntity extends AdoTable {
    // Generated surrogate key, while rows are matched in business terms by the corp, indicator and
    // field triple.
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "指标ID;", length = 10, nullable = false)
    private String kpiId_;

    // Part of the unique key and limited to 10 characters, like kpiId_.
    @Column(name = "字段代码", length = 10, nullable = false)
    private String fieldCode_;

    @Column(name = "字段名称;", length = 30, nullable = false)
    private String fieldName_;

    @Column(name = "字段次序", length = 11, nullable = false)
    private Integer it_;

    // Declared nullable = false, and neither hook fills it, so the caller must set it before
    // saving.
    @Column(name = "备注", length = 80, nullable = false)
    private String remark_;

    // Allows up to 255 characters while createUser_ allows 30, yet both receive the same user code
    // on insert.
    @Column(name = "更新用户", length = 255, nullable = false)
    private String updateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime updateTime_;

    @Column(name = "创建用户", length = 30, nullable = false)
    private String createUser_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime createTime_;

    // Marked with JPA @Version for optimistic locking; neither hook below sets it.
    @Column(name = "行版本号",length = 11, nullable = false)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then both stamps are written, so creator and updater start
        // equal.
        super.onInsertPost(handle);
        this.setCreateTime_(new Datetime());
        this.setCreateUser_(handle.getUserCode());
        this.setUpdateTime_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Creation stamps stay as inserted; only the updater and the update time change.
        super.onUpdatePost(handle);
        this.setUpdateTime_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getKpiId_() {
        return kpiId_;
    }

    public void setKpiId_(String kpiId_) {
        this.kpiId_ = kpiId_;
    }

    public String getFieldCode_() {
        return fieldCode_;
    }

    public void setFieldCode_(String fieldCode_) {
        this.fieldCode_ = fieldCode_;
    }

    public String getFieldName_() {
        return fieldName_;
    }

    public void setFieldName_(String fieldName_) {
        this.fieldName_ = fieldName_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getUpdateUser_() {
        return updateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.updateUser_ = updateUser_;
    }

    public Datetime getUpdateTime_() {
        return updateTime_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        this.updateTime_ = updateTime_;
    }

    public String getCreateUser_() {
        return createUser_;
    }

    public void setCreateUser_(String createUser_) {
        this.createUser_ = createUser_;
    }

    public Datetime getCreateTime_() {
        return createTime_;
    }

    public void setCreateTime_(Datetime createTime_) {
        this.createTime_ = createTime_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
