/*
 * Maps one row of the MySQL table t_project, one record per project, onto a Spring-managed entity
 * built on CustomEntity. Each column is a private field with a plain getter and setter, so the
 * class only holds values and does no checking of its own. Its rules live in the annotations: a
 * generated integer UID_ as key, a unique index on AppCode_, and not-null or default markers on
 * each column. The name attribute of each @Column carries descriptive text, while the index
 * definitions refer to the underscore field names.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "t_project", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "appCode", columnList = "AppCode_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("项目信息表")
public class T_project extends CustomEntity {

    // Integer key marked as generated, so code that creates a project does not choose its value.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    // The four audit columns, creation and update time and user, are all declared not-null with no
    // default, so each needs a value when a row is written.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime CreateDate_;

    @Column(name = "创建用户", nullable = false, length = 30)
    private String CreateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "更新用户", nullable = false, length = 30)
    private String UpdateUser_;

    @Column(name = "唯一标识", nullable = false, length = 38)
    private String ID_;

    @Column(name = "项目名", nullable = false, length = 30)
    private String Name_;

    @Column(name = "项目Logo图片地址", nullable = false, length = 255)
    private String LogoUrl_;

    @Column(name = "备注", length = 255)
    private String Remark_;

    @Column(name = "关联用户code", length = 100)
    private String Code_;

    @Column(name = "应用代码", nullable = false, length = 30)
    private String AppCode_;

    // Single code for the target platform, using the values listed in the column text; it defaults
    // to 0 when no value is given.
    @Column(name = "0 Android 1 IPhone 2 Windows (适配版本)", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer SupportOS_;

    // Nullable; by its column text, an empty value marks a standard project rather than a
    // customised one.
    @Column(name = "应用类型(存客制帐套，默认为空即标准)", length = 10)
    private String CustomCorpNo_;

    @Column(name = "是否隐藏", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean IsHide_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public Datetime getCreateDate_() {
        return CreateDate_;
    }

    public void setCreateDate_(Datetime createDate_) {
        CreateDate_ = createDate_;
    }

    public String getCreateUser_() {
        return CreateUser_;
    }

    public void setCreateUser_(String createUser_) {
        CreateUser_ = createUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public String getID_() {
        return ID_;
    }

    public void setID_(String ID_) {
        this.ID_ = ID_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getLogoUrl_() {
        return LogoUrl_;
    }

    public void setLogoUrl_(String logoUrl_) {
        LogoUrl_ = logoUrl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getAppCode_() {
        return AppCode_;
    }

    public void setAppCode_(String appCode_) {
        AppCode_ = appCode_;
    }

    public Integer getSupportOS_() {
        return SupportOS_;
    }

    public void setSupportOS_(Integer supportOS_) {
        SupportOS_ = supportOS_;
    }

    public String getCustomCorpNo_() {
        return CustomCorpNo_;
    }

    public void setCustomCorpNo_(String customCorpNo_) {
        CustomCorpNo_ = customCorpNo_;
    }

    // The accessors for IsHide_ drop the Is prefix from their names; the flag is a one-character
    // column that defaults to 0, meaning not hidden.
    public Boolean getHide_() {
        return IsHide_;
    }

    public void setHide_(Boolean hide_) {
        IsHide_ = hide_;
    }
}
