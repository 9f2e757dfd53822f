/*
 * Maps one row of the MySQL table onlineusers, a snapshot of how many users were online at a saved
 * moment. SaveTime_ serves both as the @EntityKey field and as a unique index, so two snapshots
 * cannot share the same save time.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
@EntityKey(fields = "SaveTime_")
@Table(name = "onlineusers", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_savetime_", columnList = "SaveTime_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("保存在线用户数表")
public class OnlineUserEntity extends CustomEntity {

    // Unlike the other entities here, UID_ is a Long, matching the length-19 column.
    @Id
    @GeneratedValue
    @Column(name = "主鍵UID_", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "保存时间", nullable = false, columnDefinition = "datetime")
    private Datetime SaveTime_;
    @Column(name = "在线用户数", length = 11, nullable = false)
    private Integer OnlineCount_;
    // ActualCount_ may be null in the table, with 0 as its declared default, whereas OnlineCount_
    // is required on every row.
    @Column(name = "实际用户数", length = 11, nullable = true)
    @Describe(def = "0")
    private Integer ActualCount_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public Datetime getSaveTime_() {
        return SaveTime_;
    }

    public void setSaveTime_(Datetime saveTime_) {
        SaveTime_ = saveTime_;
    }

    public Integer getOnlineCount_() {
        return OnlineCount_;
    }

    public void setOnlineCount_(Integer onlineCount_) {
        OnlineCount_ = onlineCount_;
    }

    public Integer getActualCount_() {
        return ActualCount_;
    }

    public void setActualCount_(Integer actualCount_) {
        ActualCount_ = actualCount_;
    }

}
