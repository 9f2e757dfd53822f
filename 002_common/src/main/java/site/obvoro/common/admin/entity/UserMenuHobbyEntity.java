/*
 * Stores a per-user ordering of recently used menus, one row per company, user and menu code, with
 * sort_ holding the order value. The unique index uk_corp_user_code enforces that triple in the
 * database, and the nested UK_Corp_User_Code subclass declares the same three fields as its own
 * @EntityKey. The insert and update hooks stamp the audit users and times from the IHandle. The
 * caller must set user_code_, menu_code_ and sort_.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
 * Column names in the unique index are backquoted, which is MySQL identifier quoting and matches
 * the Mysql server type declared below. Inserting a second row for the same company, user and menu
 * is rejected by this index.
 */
@Component
@Entity
@Table(name = UserMenuHobbyEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_user_code", columnList = "`corp_no_`, `user_code_`, `menu_code_`", unique = true)})
@EntityKey(fields = {"corp_no_", "user_code_", "menu_code_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("最近使用菜单排序表")
public class UserMenuHobbyEntity extends CustomEntity {
    public static final String TABLE = "s_user_menu_hobby";
    // 主键ID
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // 用户代码
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;
    // 菜单代码
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String menu_code_;
    // 排序
    @Column(name = "排序", length = 11, nullable = false)
    private Integer sort_;
    // 备注
    @Column(name = "备注", length = 100)
    private String remark_;
    // 创建人
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    // 创建时间
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;
    // 更新人
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    // 更新时间
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    // 版本号
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Repeats the outer key fields but leaves corpNo at its annotation default instead of setting
    // it to true. It adds no fields or methods of its own.
    @EntityKey(fields = {"corp_no_", "user_code_", "menu_code_"})
    public static class UK_Corp_User_Code extends UserMenuHobbyEntity {
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The company is taken from the handle only when the caller left it empty, so an insert
        // can carry another company. For example, a record built with corp_no_ A under a handle of
        // company B is stored with A.
        if (Utils.isEmpty(this.getCorp_no_())){
            this.setCorp_no_(handle.getCorpNo());
        }
        // Create and update stamps are both written on insert, so a new row starts with
        // update_user_ equal to create_user_.
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Unlike insert, update overwrites corp_no_ unconditionally. The row from the insert
        // example, later updated under company B, is written back with B. The create fields are
        // left unchanged.
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public Integer getSort_() {
        return sort_;
    }

    // Neither hook sets sort_, and its column is non-null, so a caller must assign it before
    // inserting.
    public void setSort_(Integer sort_) {
        this.sort_ = sort_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
