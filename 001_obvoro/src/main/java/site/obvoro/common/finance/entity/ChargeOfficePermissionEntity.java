/*
 * Maps one row of the MySQL table t_office_supply_permission, linking a department account to an
 * item class code within a company. The insert hook fills the company and both creation and update
 * stamps from the handle; the update hook refreshes only the update stamps. The entity key uses
 * CorpNo_, DeptCode_ and ClassCode_, but Index1_ over the same columns is not declared unique, so
 * the database itself does not reject a repeated triple.
 */
package site.obvoro.common.finance.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(corpNo = true, fields = {"CorpNo_", "DeptCode_", "ClassCode_"})
@Table(indexes = {
        @Index(name = "PRIMARY", columnList = "UID", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,DeptCode_,ClassCode_")
}, name = ChargeOfficePermissionEntity.Table)
@SqlServer(type = SqlServerType.Mysql)
@Description("部门物品权限表")
public class ChargeOfficePermissionEntity extends CustomEntity {
    // Referenced by the @Table annotation, so the table name lives in one place.
    public final static String Table = "t_office_supply_permission";

    // Named UID without the trailing underscore used by the other entities, matching the PRIMARY
    // index column list.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Department account code, up to 28 characters, wider than the 10 used for user and company
    // codes.
    @Column(name = "部门账号", length = 28, nullable = false)
    private String DeptCode_;

    // Item class code the department is linked to; each row links exactly one class.
    @Column(name = "物品类别代码", length = 10, nullable = false)
    private String ClassCode_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    // AppUser_ and AppDate_ hold the creation stamp, written by onInsertPost and left alone by
    // onUpdatePost.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Replaces any caller value with the session company.
        this.setCorpNo_(handle.getCorpNo());
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        // 记录建档日期与人员 
        this.setAppDate_(new Datetime()); // 建档日期 
        this.setAppUser_(handle.getUserCode()); // 建档人员 
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Base hook first, then the update pair; the creation fields stay unchanged.
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    public Integer getUID() {
        return UID;
    }

    public void setUID(Integer UID) {
        this.UID = UID;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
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
