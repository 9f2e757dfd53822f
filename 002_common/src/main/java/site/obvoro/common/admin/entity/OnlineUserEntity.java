/*
 * Maps one MySQL row per saved snapshot of the online user count, with a generated UID_ and plain
 * getters and setters for each column. The entity key and a unique index both sit on SaveTime_, so
 * two snapshots cannot share the same save time.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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

@Component
@Entity
@EntityKey(fields = "SaveTime_")
@Table(name = "onlineusers", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_savetime_", columnList = "SaveTime_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("保存在线用户数表")
public class OnlineUserEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主鍵UID_", nullable = false, length = 19)
    private Long UID_;
    // Acts as the entity key, and the unique index uk_savetime_ rejects a second row with an equal
    // value.
    @Column(name = "保存时间", nullable = false, columnDefinition = "datetime")
    private Datetime SaveTime_;
    @Column(name = "在线用户数", nullable = false, length = 11)
    private Integer OnlineCount_;
    // Unlike OnlineCount_, this column is not declared non-null, and it carries a declared default
    // of 0 for rows saved without it.
    @Column(name = "实际用户数", length = 11)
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

    // Setters here return void, so they cannot be chained the way the setters of
    // OrganizeUserEntity can.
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
