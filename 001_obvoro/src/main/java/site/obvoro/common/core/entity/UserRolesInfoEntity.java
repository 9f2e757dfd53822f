/*
 * Maps a row of the userroles table, describing one role: its code and name, the industry and
 * company account it belongs to, its category and target version, and flags for built-in, default
 * and disabled. Code_ is the entity key and is unique on its own, so the two composite unique
 * indexes that include it hold whenever it does. Two nested enums give the allowed values for
 * CorpType_ and RoleType_. The insert and update hooks stamp audit fields from the handle and
 * reset some flags, replacing what a caller put in those fields beforehand.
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

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@Table(name = "userroles", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpType_", columnList = "CorpType_,Code_,System_", unique = true),
        @Index(name = "uk_industry_role", columnList = "IndustryCode_, Code_", unique = true),
        @Index(name = "uk_role_code", columnList = "Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@EntityKey(fields = { "Code_" })
@Description(value = "用户角色信息表")
@Component
public class UserRolesInfoEntity extends CustomEntity {

    public static final String Table = "userroles";

    public enum CorpTypeEnum {
        服务商, 客户
    }

    // getName maps a number back to a constant by its position, so 0 is 企业角色, 1 is 系统角色, 2 is 模组
    // and 3 is 用户角色; inserting or reordering constants changes which name each number yields.
    public enum RoleTypeEnum {
        企业角色,
        系统角色,
        模组,
        用户角色;

        /**
         * Returns the two categories 系统角色 and 模组 in a new array on every call, so a caller that
         * changes its copy does not affect later calls.
         */
        public static Enum<RoleTypeEnum>[] platforms() {
            return new RoleTypeEnum[] { 系统角色, 模组 };
        }

        // 序号越界时返回序号本身
        public static String getName(int ordinal) {
            // Example: getName(2) returns 模组, while getName(4) and getName(-1) fall outside 0 to 3
            // and come back as "4" and "-1".
            if (ordinal >= 0 && ordinal < values().length)
                return values()[ordinal].name();
            return String.valueOf(ordinal);
        }
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "行业代码", length = 10, nullable = false)
    private String IndustryCode_;

    @Column(name = "角色类别", length = 11, nullable = false)
    private RoleTypeEnum RoleType_;

    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;

    // Sort order; nullable, with a default of 0 when omitted.
    @Column(name = "排序", length = 11)
    @Describe(def = "0")
    private Integer It_;

    @Column(name = "所属版本", length = 11, nullable = false)
    private CorpTypeEnum CorpType_;

    // Role code; unique across the whole table through uk_role_code and used as the @EntityKey.
    @Column(name = "角色代码", length = 30, nullable = false)
    private String Code_;

    @Column(name = "角色名称", length = 30, nullable = false)
    private String Name_;

    @Column(name = "标准角色", length = 10, nullable = false)
    private String StandardRole_;

    @Column(name = "系统角色", length = 10, nullable = false)
    private String AdminRole_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    @Column(name = "内置角色否", length = 1, nullable = false)
    private Boolean System_;

    @Column(name = "新用户默认", length = 1, nullable = false)
    private Boolean Default_;

    @Column(name = "绑定模组", length = 30)
    private String DefModule_;

    @Column(name = "默认首页", length = 30)
    private String DefPage_;

    @Column(name = "是否停用", length = 1, nullable = false)
    private Boolean Disable_;

    // Unlike in the other tables here, the updater and creator user-code columns of this table may
    // be null.
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Besides the audit stamps, Default_ and Disable_ are forced to false whatever the caller set,
    // so a newly inserted role always has both flags false; setting either to true takes a later
    // update. UpdateKey_ gets a fresh GUID.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());

        this.setDefault_(false);
        this.setDisable_(false);
        this.setUpdateKey_(Utils.newGuid());
    }

    // Every update writes a new GUID into UpdateKey_, so its value differs after each saved
    // change, and refreshes updater and time; creation fields are left as they were.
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

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getIndustryCode_() {
        return IndustryCode_;
    }

    public void setIndustryCode_(String industryCode_) {
        IndustryCode_ = industryCode_;
    }

    public RoleTypeEnum getRoleType_() {
        return RoleType_;
    }

    public void setRoleType_(RoleTypeEnum roleType_) {
        RoleType_ = roleType_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public CorpTypeEnum getCorpType_() {
        return CorpType_;
    }

    public void setCorpType_(CorpTypeEnum corpType_) {
        CorpType_ = corpType_;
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

    public String getStandardRole_() {
        return StandardRole_;
    }

    public void setStandardRole_(String standardRole_) {
        StandardRole_ = standardRole_;
    }

    public String getAdminRole_() {
        return AdminRole_;
    }

    public void setAdminRole_(String adminRole_) {
        AdminRole_ = adminRole_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getSystem_() {
        return System_;
    }

    public void setSystem_(Boolean system_) {
        System_ = system_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
    }

    public String getDefModule_() {
        return DefModule_;
    }

    public void setDefModule_(String defModule_) {
        DefModule_ = defModule_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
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

    // Unlike the other getters, this one never returns null: an unset default page comes back as
    // an empty string, so callers can compare or concatenate without a null check.
    public String getDefPage_() {
        return Optional.ofNullable(DefPage_).orElse("");
    }

    public void setDefPage_(String defPage_) {
        DefPage_ = defPage_;
    }

}
