/*
 * Maps one row of the MySQL table ObjType, a category used to group trading counterparties, and
 * stamps the audit columns through its two persistence hooks. Categories form a tree within each
 * corporation: PCode_ names the parent's Code_, Level_ holds the level and Children_ the count of
 * subcategories, and the CorpNo_,PCode_ index serves lookups of a parent's children. Rows are
 * keyed by CorpNo_ plus Code_ in both the unique index and @EntityKey, which also requests Redis
 * caching and sets corpNo = true.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "ObjType", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true),
        @Index(name = "IX_ObjType_1", columnList = "CorpNo_,PCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("往来对象类别")
public class ObjectTypeEntity extends CustomEntity {

    // UID_ is generated and backs the PRIMARY index, while @EntityKey and the second unique index
    // use CorpNo_ and Code_, so two categories of one corporation cannot share a code.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "层级", length = 11, nullable = false)
    private Integer Level_;
    @Column(name = "父类别", length = 30, nullable = false)
    private String PCode_;
    @Column(name = "类别代码", length = 30, nullable = false)
    private String Code_;
    @Column(name = "类别名称", length = 30, nullable = false)
    private String Name_;
    @Column(name = "类别名称", length = 50)
    private String Remark_;
    // Children_ is non-null, yet nothing in this class changes it as categories whose PCode_
    // points at this one are added or removed.
    @Column(name = "子类数量", length = 11, nullable = false)
    private Integer Children_;
    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // UpdateKey_ receives a fresh GUID from both hooks, so its value changes on every save that
    // passes through them, even when no other column changed.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Calls the parent hook first, then sets both the creator and the last updater to the handle's
    // user code and both dates to the current time, so a new row starts with matching creation and
    // update stamps. Any AppUser_ or AppDate_ a caller set beforehand is overwritten here.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setUpdateKey_(Utils.newGuid());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the update stamps and UpdateKey_ are rewritten here; AppUser_ and AppDate_ keep the
        // values set at insert because this hook does not touch them.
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

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public String getPCode_() {
        return PCode_;
    }

    public void setPCode_(String PCode_) {
        this.PCode_ = PCode_;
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

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getChildren_() {
        return Children_;
    }

    public void setChildren_(Integer children_) {
        Children_ = children_;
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
