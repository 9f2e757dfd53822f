/*
 * Maps one row of the s_issue_project_user MySQL table, which binds a user code to a project code
 * within one corp, and stamps audit fields through the framework's entity hooks. The entity key
 * and the unique index both use corp_no_, code_ and user_code_, so a user can be bound to a given
 * project only once per corp. On insert the hook fills the corp from the handle and sets both
 * creator and updater to the current user and time. On update only the updater and update time
 * change, and the creation stamp keeps its insert values.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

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
@EntityKey(fields = { "corp_no_", "code_", "user_code_" }, corpNo = true)
@Table(name = IssueProjectUserEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_code_user", columnList = "corp_no_,code_,user_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("任务项目与用户绑定")
@LastModified(name = "李明", date = "2023-09-12")
public class IssueProjectUserEntity extends CustomEntity {
    // Referenced by @Table above, so the table name is defined in one place.
    public static final String TABLE = "s_issue_project_user";

    // Generated surrogate key, unique through the PRIMARY index, while rows are matched in
    // business terms by the corp, project and user triple.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "项目代码", length = 20, nullable = false)
    private String code_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    @Column(name = "创建人员", length = 11, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 11, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // Declared without @Version, and neither hook below changes it, so it keeps whatever value the
    // caller sets.
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites any corp the caller set, so an inserted row is filed under the session's
        // corp.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        // Creator and updater start equal, so a row never updated shows the same user and nearly
        // the same time in both stamps.
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamp moves; create_user_ and create_time_ keep their insert values
        // unless a caller changes them.
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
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
}
