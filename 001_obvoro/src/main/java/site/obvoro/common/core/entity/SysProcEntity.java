/*
 * Maps the SysProc table of permission codes. Each row has a unique Code_, a name, an optional
 * group and remark, a sort order, and nine Boolean default flags for execute, append, modify,
 * delete, print, export, audit, cancel and void. Code_ is the entity key and has its own unique
 * index, while UID_ is a generated surrogate with the primary index. The two lifecycle overrides
 * stamp the audit columns: the insert hook sets both the creator and the updater fields, and the
 * update hook sets only the updater fields. Each hook also writes a new GUID into UpdateKey_, and
 * the remaining members are plain accessors.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
@EntityKey(fields = { "Code_" })
@Table(name = SysProcEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_code", columnList = "Code_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("权限代码设置")
public class SysProcEntity extends CustomEntity {

    // The table name is a public constant, so the @Table annotation and other code can refer to
    // the same literal as SysProcEntity.Table.
    public static final String Table = "SysProc";

    // A generated surrogate key that is not part of the entity key. The business identity is
    // Code_, which @EntityKey names.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "权限类别", length = 10)
    private String Group_;
    // The uk_code index makes this unique and @EntityKey lists it, so two rows cannot share a
    // permission code.
    @Column(name = "权限代码", length = 30, nullable = false)
    private String Code_;
    @Column(name = "权限名称", length = 50, nullable = false)
    private String Name_;
    // This class never fills the nine default flags from here to Recycle_. Their columns are
    // declared non-null, so they are left for the caller to set before the row is saved.
    @Column(name = "执行默认值", length = 1, nullable = false)
    private Boolean Execute_;
    @Column(name = "增加默认值", length = 1, nullable = false)
    private Boolean Append_;
    @Column(name = "修改默认值", length = 1, nullable = false)
    private Boolean Modify_;
    @Column(name = "删除默认值", length = 1, nullable = false)
    private Boolean Delete_;
    @Column(name = "打印默认值", length = 1, nullable = false)
    private Boolean Print_;
    @Column(name = "导出默认值", length = 1, nullable = false)
    private Boolean Output_;
    @Column(name = "审核默认值", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    @Column(name = "撤销默认值", length = 1, nullable = false)
    private Boolean Cancel_;
    @Column(name = "作废默认值", length = 1, nullable = false)
    private Boolean Recycle_;
    // The sort position; @Describe supplies "0" as its default.
    @Column(name = "排序", length = 10)
    @Describe(def = "0")
    private Integer It_;
    // The audit columns from here to UpdateKey_ are all non-null, and the two hooks below fill
    // them, not the column definitions.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Runs the parent insert hook first, then records the handle's user code as both creator and
    // last updater.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        // AppDate_ and UpdateDate_ each come from their own new Datetime(), so the two values are
        // taken moments apart and need not be equal.
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // Each insert and each update replaces this with a new GUID, so two reads that see
        // different keys saw different writes of the row.
        this.setUpdateKey_(Utils.newGuid());
    }

    // Runs the parent update hook, then refreshes only the updater, the update time and the GUID.
    // AppUser_ and AppDate_ keep the values stamped on insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getGroup_() {
        return Group_;
    }

    public void setGroup_(String group_) {
        Group_ = group_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Boolean getExecute_() {
        return Execute_;
    }

    public void setExecute_(Boolean execute_) {
        Execute_ = execute_;
    }

    public Boolean getAppend_() {
        return Append_;
    }

    public void setAppend_(Boolean append_) {
        Append_ = append_;
    }

    public Boolean getModify_() {
        return Modify_;
    }

    public void setModify_(Boolean modify_) {
        Modify_ = modify_;
    }

    public Boolean getPrint_() {
        return Print_;
    }

    public Boolean getDelete_() {
        return Delete_;
    }

    public void setDelete_(Boolean delete_) {
        Delete_ = delete_;
    }

    public void setPrint_(Boolean print_) {
        Print_ = print_;
    }

    public Boolean getOutput_() {
        return Output_;
    }

    public void setOutput_(Boolean output_) {
        Output_ = output_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getCancel_() {
        return Cancel_;
    }

    public void setCancel_(Boolean cancel_) {
        Cancel_ = cancel_;
    }

    public Boolean getRecycle_() {
        return Recycle_;
    }

    public void setRecycle_(Boolean recycle_) {
        Recycle_ = recycle_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
