/*
 * Stores which data cards are set up for each role, one s_role_data_card row per pair of
 * role_code_ and card_code_, and that pair is the entity key. The framework's insert and update
 * hooks stamp the audit columns from the calling handle. An insert fills both the creator and the
 * updater fields, while an update refreshes only the updater fields. version_ is the row version
 * column. Unlike the module link entity, this key carries no cache setting, and uk_role_card is
 * declared without unique = true.
 */
package site.obvoro.admin.menus.entity;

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

@Component
@Entity
@EntityKey(fields = {"role_code_", "card_code_"})
@Table(name = "s_role_data_card", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_role_card", columnList = "role_code_,card_code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("角色数据卡片设置表")
public class RoleDataCardEntity extends CustomEntity {
    // Table name as a constant; it has to stay equal to the name given in @Table above.
    public static final String Table = "s_role_data_card";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "角色代码", length = 30, nullable = false)
    private String role_code_;

    @Column(name = "卡片代码", length = 50, nullable = false)
    private String card_code_;

    // Row version marked with @Version; as a primitive int it starts at 0 on a newly built object
    // and can never be null.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private int version_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The superclass hook runs first, then all four audit fields are overwritten, so any
        // values a caller set before the insert are replaced. The create time and update time come
        // from two separate Datetime calls, so they can differ by the short gap between those
        // calls.
        super.onInsertPost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the updater and update time change here; create_user_ and create_time_ keep the
        // values written at insert.
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getRole_code_() {
        return role_code_;
    }

    public void setRole_code_(String role_code_) {
        this.role_code_ = role_code_;
    }

    public String getCard_code_() {
        return card_code_;
    }

    public void setCard_code_(String card_code_) {
        this.card_code_ = card_code_;
    }

    public int getVersion_() {
        return version_;
    }

    public void setVersion_(int version_) {
        this.version_ = version_;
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
}
