/*
 * Maps one role row of the userroles table, where Code_ is the entity key and is unique across the
 * whole table. Each role carries an industry, a role type, a corp type and flags for built-in,
 * default-for-new-users and disabled. The insert and update hooks stamp the audit columns from the
 * handle's user and put a fresh GUID in UpdateKey_ on each save, so a caller only fills the
 * business columns. Two nested enums hold the corp types and role types, and RoleTypeEnum can turn
 * a numeric id back into a name.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 数据库说明：用户角色
 */
@Component
@Entity
@EntityKey(fields = { "Code_" })
@Table(name = "userroles", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpType_", columnList = "CorpType_,Code_,System_", unique = true),
        @Index(name = "uk_industry_role", columnList = "IndustryCode_, Code_", unique = true),
        @Index(name = "uk_role_code", columnList = "Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户角色信息表")
public class UserRolesInfoEntity extends CustomEntity {
    // Holds the same table name that @Table gives as a literal.
    public static final String Table = "userroles";
    /**
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    /**
     * 行业代码
     */
    @Column(name = "行业代码", length = 10, nullable = false)
    private String IndustryCode_;
    /**
     * 角色类别
     */
    @Column(name = "角色类别", length = 11, nullable = false)
    private RoleTypeEnum RoleType_;
    /**
     * 帐套代码
     */
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;
    /**
     * 排序
     */
    @Column(name = "排序", length = 11)
    @Describe(def = "0")
    private Integer It_;
    /**
     * 所属版本
     */
    @Column(name = "所属版本", length = 11, nullable = false)
    private CorpTypeEnum CorpType_;
    /**
     * 角色代码
     */
    @Column(name = "角色代码", length = 30, nullable = false)
    private String Code_;
    /**
     * 角色名称
     */
    @Column(name = "角色名称", length = 30, nullable = false)
    private String Name_;
    /**
     * 标准角色
     */
    @Column(name = "标准角色", length = 10, nullable = false)
    private String StandardRole_;
    /**
     * 系统角色
     */
    @Column(name = "系统角色", length = 10, nullable = false)
    private String AdminRole_;
    /**
     * 备注
     */
    @Column(name = "备注", length = 50)
    private String Remark_;
    /**
     * 内置角色否
     */
    @Column(name = "内置角色否", length = 1, nullable = false)
    private Boolean System_;
    /**
     * 新用户默认
     */
    @Column(name = "新用户默认", length = 1, nullable = false)
    private Boolean Default_;
    /**
     * 绑定模组
     */
    @Column(name = "绑定模组", length = 30)
    private String DefModule_;
    // Optional default page column; it may hold null, which getDefPage_ reports as an empty
    // string.
    @Column(name = "默认首页", length = 30)
    private String DefPage_;
    /**
     * 是否停用
     */
    @Column(name = "是否停用", length = 1, nullable = false)
    private Boolean Disable_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10)
    private String AppUser_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    /**
     * 更新id
     */
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Corp types a role can belong to; the field is declared non-null, so each saved role carries
    // one of these two values.
    public enum CorpTypeEnum {
        服务商, 客户;
    }

    // Role categories; getName treats an int id as the position in this declaration order, so 0 is
    // 企业角色 and 3 is 用户角色.
    public enum RoleTypeEnum {
        企业角色, 系统角色, 模组, 用户角色;

        /**
         * Builds a new two-element array on each call, holding 系统角色 and 模组, so a caller that
         * changes it does not affect later calls.
         */
        public static Enum<RoleTypeEnum>[] platforms() {
            return new RoleTypeEnum[] { 系统角色, 模组 };
        }

        public static String getName(int id) {
            // Ids outside 0..3 fall back to their decimal text instead of throwing; for example,
            // getName(7) returns "7" and getName(-1) returns "-1".
            if (id < 0 || id >= RoleTypeEnum.values().length) {
                return String.valueOf(id);
            }
            // In-range ids index values(); for example, getName(1) returns "系统角色".
            return RoleTypeEnum.values()[id].name();
        }
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // Runs the base hook first, so the assignments below are the last ones written to these
        // fields.
        super.onInsertPost(handle);
        // The creating user and the updating user are both the handle's current user, and the two
        // timestamps come from separate calls, so they can differ by a moment.
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // Default_ and Disable_ are forced to false on insert, replacing whatever the caller set.
        // A new role therefore starts enabled and not given to new users, and changing either flag
        // takes a later update.
        this.setDefault_(false);
        this.setDisable_(false);
        // UpdateKey_ gets a new GUID on every insert and update, so a changed key shows that the
        // row was saved again.
        this.setUpdateKey_(Utils.newGuid());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // An update touches only the updater, the time and the key; AppUser_ and AppDate_ keep
        // their insert values.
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

    // Sort order; the column carries a default of 0 through @Describe, but this getter returns
    // whatever the field holds, including null when it is unset.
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

    // Code_ is the entity key and has a unique index on its own, so two roles with the same code
    // conflict even across industries or corp types.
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

    // A value set here before an insert is overwritten by onInsertPost; only updates keep it.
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

    public String getDefPage_() {
        // Unlike the other getters, this one turns null into an empty string, so an unset page
        // reads as "".
        return Optional.ofNullable(DefPage_).orElse("");
    }

    public void setDefPage_(String defPage_) {
        DefPage_ = defPage_;
    }

}
