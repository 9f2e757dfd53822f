/*
 * Maps the s_useroption_industry MySQL table, where each row pairs an IndustryCode_ with an option
 * Code_, a name, a value, a sort position and a visibility flag. The pair IndustryCode_ and Code_
 * is both the entity key and a unique index, so each industry has at most one row per code. As in
 * the per-user options entity, the insert and update hooks stamp the acting user and the time.
 * This table, however, has no update key and no version column.
 */
package site.obvoro.common.admin.entity;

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

@Description("用户参数行业设置表")
@Entity
@EntityKey(fields = {"IndustryCode_", "Code_"}, smallTable = true)
@Table(name = UserOptionsIndustryEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "IndustryCode_,Code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Component
public class UserOptionsIndustryEntity extends CustomEntity {

    public static final String Table = "s_useroption_industry";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "行业代码", length = 10, nullable = false)
    private String IndustryCode_;

    // Codes here may be up to 50 characters, while the per-user options table allows only 30, so a
    // code longer than 30 characters cannot be stored there unchanged.
    @Column(name = "参数代码", length = 50, nullable = false)
    private String Code_;

    @Column(name = "参数名称", length = 80, nullable = false)
    private String Name_;

    // Sort position, declared with a default of 0 through @Describe. Because the field is a boxed
    // Integer, it stays null in Java until it is set or loaded.
    @Column(name = "排序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer It_;

    @Column(name = "参数值", length = 100, nullable = false)
    private String Value_;

    // One-character bit column whose declared default, b'0', is the MySQL bit literal for false.
    // The boxed Boolean stays null in Java until it is set or loaded.
    @Column(name = "是否可见", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Visible_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // After the parent hook, the creator and the updater both become the handle's user and both
    // dates become the current time. Two separate Datetime objects are made, so the two dates may
    // differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Refreshes only the updater and the update time; the creator fields keep their inserted
    // values.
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

    public String getIndustryCode_() {
        return IndustryCode_;
    }

    public void setIndustryCode_(String industryCode_) {
        IndustryCode_ = industryCode_;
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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
    }

    public Boolean getVisible_() {
        return Visible_;
    }

    public void setVisible_(Boolean visible_) {
        Visible_ = visible_;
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
