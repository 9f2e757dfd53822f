/*
 * Maps one row of s_menu_sync_set, a per-company setting that ties a menu code to a sync code.
 * Each setting also holds a direction, a token, an account, an optional field list and a count of
 * received items. The entity key and the unique index Index1_ share corp_no_, menu_code_ and
 * sync_code_, so a company holds one setting per menu and sync code pair. Index2_ leaves out the
 * company, so a menu, type and sync code can be looked up across companies. The insert hook stamps
 * the company and both audit pairs and zeroes accept_num_; the update hook refreshes only the
 * update pair.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 菜单资料同步设置表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "menu_code_", "sync_code_" }, corpNo = true)
@Table(name = "s_menu_sync_set", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,menu_code_,sync_code_", unique = true),
        @Index(name = "Index2_", columnList = "menu_code_,sync_type_,sync_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("菜单资料同步设置表")
public class MenuSyncSetEntity extends CustomEntity {

    // Same string as the @Table name; keep the two in step.
    public static final String TABLE = "s_menu_sync_set";

    // Direction of a setting: 发布 for publishing and 接收 for receiving. sync_type_ holds one of
    // these two constants.
    public enum SyncTypeEnum {
        发布, 接收
    };

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "菜单代码", length = 50, nullable = false)
    private String menu_code_;

    @Column(name = "同步类别", length = 11, nullable = false)
    private SyncTypeEnum sync_type_;

    @Column(name = "同步码", length = 50, nullable = false)
    private String sync_code_;

    @Column(name = "同步token", length = 50, nullable = false)
    private String sync_token_;

    @Column(name = "同步帐号", length = 10, nullable = false)
    private String sync_user_;

    @Column(name = "同步字段", columnDefinition = "text")
    private String sync_fields_;

    // Set to zero on every insert; nothing here increments it, so on update it keeps whatever
    // value the caller leaves in it.
    @Column(name = "接收数量", length = 11, nullable = false)
    private Integer accept_num_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // JPA @Version column for optimistic locking; neither hook sets it.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites any caller-set corp_no_ with the handle's company, which keeps the unique key
        // inside that company.
        this.setCorp_no_(handle.getCorpNo());
        // Both audit pairs start with the same user, but each time comes from its own new
        // Datetime() call.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        // Forces accept_num_ to 0 for every new row, discarding any value the caller set, so the
        // non-null column always gets a value.
        this.setAccept_num_(0);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Leaves corp_no_, the creation pair and accept_num_ untouched, so an update keeps the
        // inserted company and counter.
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public SyncTypeEnum getSync_type_() {
        return sync_type_;
    }

    public void setSync_type_(SyncTypeEnum sync_type_) {
        this.sync_type_ = sync_type_;
    }

    public String getSync_code_() {
        return sync_code_;
    }

    public void setSync_code_(String sync_code_) {
        this.sync_code_ = sync_code_;
    }

    public String getSync_token_() {
        return sync_token_;
    }

    public void setSync_token_(String sync_token_) {
        this.sync_token_ = sync_token_;
    }

    public String getSync_user_() {
        return sync_user_;
    }

    public void setSync_user_(String sync_user_) {
        this.sync_user_ = sync_user_;
    }

    public Integer getAccept_num_() {
        return accept_num_;
    }

    public void setAccept_num_(Integer accept_num_) {
        this.accept_num_ = accept_num_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

	// The sync_fields_ accessors are named without the trailing underscore the other accessors
	// carry. sync_fields_ is a nullable text column, so this can return null.
	public String getSync_fields() {
		return sync_fields_;
	}

	public void setSync_fields(String sync_fields_) {
		this.sync_fields_ = sync_fields_;
	}

}
