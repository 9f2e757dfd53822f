/*
 * Stores one whole-number timing value per menu code in s_timeout_form. The insert hook fills both
 * times, the update hook moves only update_time_, and a version column guards saves.
 */
package site.obvoro.common.admin.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * One timing row per menu: ix1_ makes menu_code_ unique, and the entity key names the same
 * field.
 */
@Component
@Entity
@EntityKey(fields = { "menu_code_" })
@Table(name = TimeoutFormEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "ix1_", columnList = "menu_code_", unique = true),
                @Index(name = "ix2_", columnList = "update_time_,menu_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "菜单执行时间记录表")
public class TimeoutFormEntity extends CustomEntity {
    public static final String Table = "s_timeout_form";
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "菜单代码", nullable = false, length = 50)
    private String menu_code_;
    // A whole-number value that nothing in this class converts or checks.
    @Column(name = "执行时间", nullable = false, length = 11)
    private Integer timer_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // update_time_ is the first column of the ix2_ index, with menu_code_ after it, which suits
    // lookups by last update.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // JPA optimistic-locking version. No corp field appears in the key or in ix1_, so the table
    // holds one row per menu code across all corps.
    @Column(name = "版本号", nullable = false, length = 11)
    @Version
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public Integer getTimer_() {
        return timer_;
    }

    public void setTimer_(Integer timer_) {
        this.timer_ = timer_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Both times are set here, so a new row starts with create and update times filled by this
        // hook and not by the caller.
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Later saves move only the update time; create_time_ keeps its insert value.
        this.setUpdate_time_(new Datetime());
    }

}
