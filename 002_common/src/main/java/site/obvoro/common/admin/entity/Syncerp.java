/*
 * Maps the syncerp MySQL table. Each row holds a company code, a sync code, a longtext data
 * payload, an integer status and an optional document number. Unlike the other entities alongside
 * it, this class overrides no hooks and declares no EntityKey, so every audit field must be filled
 * by the caller. All four secondary indexes lead with CorpNo_, so lookups are keyed first by
 * company.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * ERP单据同步表
 */
@Component
@Entity
@Table(name = "syncerp", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "SyncERP_Index1", columnList = "CorpNo_,Status_,AppDate_"),
        @Index(name = "SyncERP_Index2", columnList = "CorpNo_,ProjCode_,AppDate_,TBNo_"),
        @Index(name = "SyncERP_Index3", columnList = "CorpNo_,TBNo_"),
        @Index(name = "SyncERP_Index4", columnList = "CorpNo_,AppDate_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("ERP单据同步表")
public class Syncerp extends CustomEntity {
    // Generated key, kept unique by the PRIMARY index.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    // Leading column of every secondary index. Under MySQL's leftmost-prefix rule, a query that
    // does not filter on it cannot use any of them.
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "同步代码", nullable = false, length = 15)
    private String ProjCode_;
    // Payload stored as longtext. Nothing in this class fixes its format.
    @Column(name = "同步数据", nullable = false, columnDefinition = "longtext")
    private String DataIn_;
    // Plain Integer with no enum behind it. SyncERP_Index1 pairs it with CorpNo_ and AppDate_.
    @Column(name = "同步状态", nullable = false, length = 11)
    private Integer Status_;
    @Column(name = "备注", length = 80)
    private String Remark_;
    // UpdateUser_, UpdateDate_, AppUser_ and AppDate_ are all non-null. With no onInsertPost or
    // onUpdatePost override, they must be set by hand before every insert, and the update pair
    // before every update.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Optional document number of up to 18 characters. SyncERP_Index3 locates rows by company plus
    // this number.
    @Column(name = "同步单号", length = 18)
    private String TBNo_;
    // Defaults to 0 through @Describe. Per the column label, 0 marks other documents and 1 marks
    // receipts.
    @Column(name = "排序方式(0其它单据1收款单)", length = 11)
    @Describe(def = "0")
    private Integer It_;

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

    public String getProjCode_() {
        return ProjCode_;
    }

    public void setProjCode_(String projCode_) {
        ProjCode_ = projCode_;
    }

    public String getDataIn_() {
        return DataIn_;
    }

    public void setDataIn_(String dataIn_) {
        DataIn_ = dataIn_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

}
