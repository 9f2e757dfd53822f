/*
 * Maps one row of the versioninfo table, recording a software version string and when it was
 * stored. The unique index on Version_ allows each version only once, and the insert hook sets
 * AppDate_ to the current time.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 数据库说明：当前系统的版本信息
 */
@Component
@Entity
@Table(name = "versioninfo", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Version_", columnList = "Version_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("当前系统版本号")
public class Versioninfo extends CustomEntity {
    /**
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    /**
     * 软件版本
     */
    @Column(name = "Version_", length = 20, nullable = false)
    private String Version_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "CURRENT_TIMESTAMP")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The time is set only on insert; this class adds no update hook, so nothing here changes
        // AppDate_ later.
        this.setAppDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getVersion_() {
        return Version_;
    }

    // A duplicate version string conflicts with the unique Version_ index when it is saved.
    public void setVersion_(String version_) {
        Version_ = version_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
