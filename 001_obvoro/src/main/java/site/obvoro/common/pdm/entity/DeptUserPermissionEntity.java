/*
 * Maps one row of s_deptuser_permission, which links a user code to a department code within a
 * company. On insert the hook fills the company from the handle and stamps both audit pairs. On
 * update it refreshes only the updater pair.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company, user and linked department, and no cache level is set. The only
 * declared index is the unique one on UID_, so the database itself does not stop duplicate key
 * triples.
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = { "CorpNo_", "UserCode_", "LinkDeptCode_" })
@Table(name = DeptUserPermissionEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("部门账号权限表")
public class DeptUserPermissionEntity extends CustomEntity {

    // Used by the @Table annotation above. It is public so other code can refer to the same table
    // name.
    public static final String Table = "s_deptuser_permission";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // @Describe declares a default, but onInsertPost replaces this field with the handle's company
    // number in every case.
    @Column(name = "公司别", length = 10, nullable = false)
    @Describe(def = "EasyERP")
    private String CorpNo_;

    // 用户账号
    @Column(name = "用户账号", length = 10, nullable = false)
    private String UserCode_;

    // Up to 28 characters. Together with CorpNo_ and UserCode_ it forms the entity key, so one
    // user can be linked to several departments.
    @Column(name = "挂靠部门代码", length = 28, nullable = false)
    private String LinkDeptCode_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The company comes from the handle, so an inserted row belongs to the caller's company
        // whatever CorpNo_ held before.
        setCorpNo_(handle.getCorpNo());
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setAppUser_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater pair is refreshed, so the company and creator fields keep their insert
        // values.
        setUpdateDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getLinkDeptCode_() {
        return LinkDeptCode_;
    }

    public void setLinkDeptCode_(String linkDeptCode_) {
        LinkDeptCode_ = linkDeptCode_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

}
