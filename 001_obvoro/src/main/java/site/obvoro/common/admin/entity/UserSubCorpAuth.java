/*
 * Maps the s_user_subcorp_auth MySQL table, where each row links a user of one company to a
 * further company code held in sub_corp_no_. The triple of company, user and sub-company is the
 * entity key and also a unique index, so any given link exists at most once. The insert hook fills
 * the company and the audit fields from the IHandle, and the update hook refreshes only the
 * updater and the time. The @Version field lets the persistence layer detect concurrent changes to
 * a row.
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@EntityKey(fields = { "corp_no_", "user_code_", "sub_corp_no_" }, corpNo = true)
@Table(name = UserSubCorpAuth.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_user_subcorp_", columnList = "corp_no_,user_code_,sub_corp_no_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Component
@LastModified(name = "陈一凡", date = "2023-10-31")
@Description("受托账套资源访问表")
public class UserSubCorpAuth extends CustomEntity {

    public static final String TABLE = "s_user_subcorp_auth";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    // Third part of the key. Unlike corp_no_, it is never filled in by the hooks, so the caller
    // must set it before the insert.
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

    // JPA @Version marks this as the optimistic-lock counter kept by the persistence layer.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    // After the parent hook, corp_no_ is taken from the handle, so a row is always inserted under
    // the handle's own company, whatever the caller set. The creator and the updater both become
    // the handle's user, and both dates become the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_date_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_date_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Unlike UserInfoOpenAuthEntity, this hook does not rewrite corp_no_, so a value a caller
    // changes after the insert is saved as given. The creator fields are left untouched.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_date_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

}
