/*
 * Maps the versioninfo table of system version numbers. The unique Version_ index allows one row
 * per version string. UID_ is the generated primary key, and onInsertPost fills the creation time,
 * so a caller only has to set Version_ before inserting.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@Table(name = "versioninfo"
        , indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
        , @Index(name = "Version_", columnList = "Version_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("当前系统版本号")
public class Versioninfo extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "Version_", length = 20, nullable = false)
    private String Version_;
    // The column definition names CURRENT_TIMESTAMP as a default, and onInsertPost also assigns
    // this field in Java.
    @Column(name = "建档时间", nullable = false, columnDefinition = "CURRENT_TIMESTAMP")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppDate_(new Datetime()); // 建档时间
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
