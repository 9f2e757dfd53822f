/*
 * Maps rows of the cusservicelist table with a unique Code_, which @EntityKey also uses as the
 * lookup key with Redis cache level. Unlike the plain entities, it overrides the insert and update
 * hooks of CustomEntity to stamp its audit columns from the IHandle. Callers therefore need not
 * set AppUser_, AppDate_, UpdateUser_ or UpdateDate_ themselves.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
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
@EntityKey(fields = {"Code_"}, cache = CacheLevelEnum.Redis)
@Table(name = "cusservicelist", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Code_", columnList = "Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("客服人员列表")
public class CusServiceListEntity extends CustomEntity {

    // The generated Integer key; Code_, not UID_, is what @EntityKey uses for lookups.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "客服代码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "客服名称", length = 30, nullable = false)
    private String Name_;
    // Email_ and Tel_ carry no nullable flag, which defaults to true, so both may be left null.
    @Column(name = "Email_", length = 50)
    private String Email_;
    @Column(name = "客服电话", length = 50)
    private String Tel_;
    // MachineCode_ is not null, has no declared default, and is not filled by either hook. The
    // caller must set it, or the row cannot be saved.
    @Column(name = "机器码", length = 50, nullable = false)
    private String MachineCode_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Calls the base hook first, then overwrites all four audit fields, so any values the caller
    // set on them are replaced. Creator and updater both come from handle.getUserCode(). The two
    // dates are separate Datetime objects built one after the other, so they may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Refreshes only the updater and update date. AppUser_ and AppDate_ keep the values written on
    // insert, so the creation record stays fixed across later edits.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    public String getEmail_() {
        return Email_;
    }

    public void setEmail_(String email_) {
        Email_ = email_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String tel_) {
        Tel_ = tel_;
    }

    public String getMachineCode_() {
        return MachineCode_;
    }

    public void setMachineCode_(String machineCode_) {
        MachineCode_ = machineCode_;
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
