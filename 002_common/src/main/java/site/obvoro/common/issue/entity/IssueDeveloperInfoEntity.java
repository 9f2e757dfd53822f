/*
 * Maps one row of s_issue_developer_info, which holds how many hours one user has for development
 * within one company. corp_no_ plus user_code_ is both the entity key and a unique index. The
 * insert hook takes the company from the session handle, stamps the create and update user and
 * time, and defaults version_ to 0 only when the caller left it null. The update hook refreshes
 * the update pair.
 */
package site.obvoro.common.issue.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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
 * The entity key and uk_corp_user cover the same two columns, so each user has at most one row per
 * company.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "user_code_"}, corpNo = true)
@Table(name = IssueDeveloperInfoEntity.TABLE,
        indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "uk_corp_user", columnList = "corp_no_,user_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("开发人员信息表")
@LastModified(name = "王明", date = "2023-09-26")
public class IssueDeveloperInfoEntity extends CustomEntity {
    public static final String TABLE = "s_issue_developer_info";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    // Whole hours, required. No hook fills it, so callers must set it before insert.
    @Column(name = "可用于开发的时间（小时）", length = 11, nullable = false)
    private Integer develop_time_;

    @Column(name = "创建人员", length = 11, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 11, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    // A plain version column with no @Version mark. The insert hook supplies 0 when it is missing,
    // and no code here increments it.
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // The company always comes from the handle, replacing any caller value, so each row is written
    // under the session's company.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        // Keeps a version the caller supplied, so 3 stays 3, while null becomes 0. The attachment
        // entity, by contrast, forces 0 on every insert.
        if (this.getVersion_() == null)
            this.setVersion_(0);
    }

    // Only update_user_ and update_time_ change. develop_time_ is written only by callers.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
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

    public Integer getDevelop_time_() {
        return develop_time_;
    }

    public void setDevelop_time_(Integer develop_time_) {
        this.develop_time_ = develop_time_;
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
