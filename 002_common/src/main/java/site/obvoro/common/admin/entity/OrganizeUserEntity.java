/*
 * Records that a user account from one corp belongs to an organisation corp, keeping one row per
 * origin corp, belong corp and user code. The insert and update hooks fill the audit fields from
 * the calling handle's user code and the current time, so callers set only the three key fields.
 * version_ carries the JPA version mark. Setters return this, so a row can be built in one chained
 * expression.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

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
 * 组织用户实体类
 */
@Component
@Entity
@EntityKey(fields = {"origin_corp_no_", "belong_corp_no_", "user_code_"}, corpNo = false)
@Table(name = OrganizeUserEntity.TABLE, indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uni_ori_belong_code_", columnList = "origin_corp_no_,belong_corp_no_,user_code_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("组织用户关系表")
public class OrganizeUserEntity extends AdoTable {
    // The @Table annotation reads this constant, so other code can name the same table through it.
    public static final String TABLE = "s_organize_user";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "组织帐套", nullable = false, length = 10)
    private String origin_corp_no_;
    @Column(name = "用户帐套", nullable = false, length = 10)
    private String belong_corp_no_;
    @Column(name = "用户帐号", nullable = false, length = 30)
    private String user_code_;
    // The JPA @Version annotation marks this as the optimistic-lock version column.
    @Column(name = "当前版本", nullable = false, length = 11)
    @Version
    private Integer version_;
    @Column(name = "创建人员", nullable = false, length = 11)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人员", nullable = false, length = 11)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Runs the parent's insert hook first, then stamps both creator and updater with the handle's
    // user code. Each new Datetime() reads the clock separately, so create_time_ and update_time_
    // may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Only the update pair is refreshed here, so create_user_ and create_time_ keep the values
    // stamped at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    // Returns this, so new
    // OrganizeUserEntity().setOrigin_corp_no_(a).setBelong_corp_no_(b).setUser_code_(c) fills the
    // whole key in one expression.
    public OrganizeUserEntity setUID_(Integer UID_) {
        this.UID_ = UID_;
        return this;
    }

    public String getOrigin_corp_no_() {
        return origin_corp_no_;
    }

    public OrganizeUserEntity setOrigin_corp_no_(String origin_corp_no_) {
        this.origin_corp_no_ = origin_corp_no_;
        return this;
    }

    public String getBelong_corp_no_() {
        return belong_corp_no_;
    }

    public OrganizeUserEntity setBelong_corp_no_(String belong_corp_no_) {
        this.belong_corp_no_ = belong_corp_no_;
        return this;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public OrganizeUserEntity setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
        return this;
    }

    public Integer getVersion_() {
        return version_;
    }

    public OrganizeUserEntity setVersion_(Integer version_) {
        this.version_ = version_;
        return this;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public OrganizeUserEntity setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
        return this;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public OrganizeUserEntity setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
        return this;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public OrganizeUserEntity setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
        return this;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public OrganizeUserEntity setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
        return this;
    }
}
