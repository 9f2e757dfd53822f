/*
 * Records which delegated account set (sub_corp_no_) a user of a corp may access. There is one row
 * per corp, user and sub-corp triple, as both the entity key and the unique index fix. The insert
 * hook fills the corp from the handle and stamps the creator and updater, and the update hook
 * refreshes only the updater and the time.
 */
package site.obvoro.common.admin.entity;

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
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "user_code_", "sub_corp_no_" }, corpNo = true)
@Table(name = "s_user_subcorp_auth", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_user_subcorp_", columnList = "corp_no_,user_code_,sub_corp_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "张三", date = "2023-10-31")
@Description("受托账套资源访问表")
public class UserSubCorpAuth extends CustomEntity {
    public static final String TABLE = "s_user_subcorp_auth";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    // Corp of the owning account; onInsertPost replaces any value set before insert with
    // handle.getCorpNo().
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // The user within that corp; together with corp_no_ and sub_corp_no_ it must be unique.
    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;
    // The account set the user is granted; a second grant of the same triple breaks the unique
    // index IX_user_subcorp_.
    @Column(name = "受托账套", length = 10, nullable = false)
    private String sub_corp_no_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_date_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_date_;
    // Marked with the JPA @Version annotation as the row's version number.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    public String getSub_corp_no_() {
        return sub_corp_no_;
    }

    public void setSub_corp_no_(String sub_corp_no_) {
        this.sub_corp_no_ = sub_corp_no_;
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

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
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
        // The corp always comes from the handle, so a grant is written under the current session's
        // corp even if the caller set another.
        setCorp_no_(handle.getCorpNo());
        // The creation and update stamps both use the same handle user; nothing in this class
        // touches create_date_ or create_user_ after insert.
        setCreate_date_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only update_date_ and update_user_ change here; this hook does not set version_.
        setUpdate_date_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
