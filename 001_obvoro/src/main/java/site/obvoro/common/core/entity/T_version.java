/*
 * Maps one row of the MySQL table t_version, which lists app versions, onto a JPA entity that is
 * also a Spring component. A row names the app code and version string, the device, the file size,
 * the build type, download and plist addresses, a download counter and two update flags, plus
 * creation and update audit columns. Values pass only through paired getters and setters with no
 * checks, and defaults for the type, the counter and the flags are declared with @Describe.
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

/**
 * t_version(App版本信息表, 对应数据表：T_version)
 */
@Component
@Entity
@Table(name = "t_version", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "IX_AppCode_", columnList = "AppCode_,Version_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("App版本信息表")
public class T_version extends CustomEntity {

    /**
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    /**
     * 创建时间
     */
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime CreateDate_;
    /**
     * 创建用户
     */
    @Column(name = "创建用户", length = 30, nullable = false)
    private String CreateUser_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    /**
     * 更新用户
     */
    @Column(name = "更新用户", length = 30, nullable = false)
    private String UpdateUser_;
    /**
     * 唯一标识
     */
    @Column(name = "唯一标识", length = 38, nullable = false)
    private String ID_;
    /**
     * 项目id_
     */
    @Column(name = "项目id_", length = 38, nullable = false)
    private String AppCode_;
    /**
     * 版本号
     */
    @Column(name = "版本号", length = 30, nullable = false)
    private String Version_;
    /**
     * 设备（如pc端、android端、ios端）
     */
    @Column(name = "设备（如pc端、android端、ios端）", length = 20)
    private String Device_;
    /**
     * 文件大小
     */
    @Column(name = "文件大小", length = 20, nullable = false)
    private String Size_;
    /**
     * 版本类型（0：开发版、1：测试版、2：预发布版、3：正式版）
     */
    @Column(name = "版本类型（0：开发版、1：测试版、2：预发布版、3：正式版）", length = 11, nullable = false)
    @Describe(def = "1")
    private Integer Type_;
    /**
     * 下载地址
     */
    @Column(name = "下载地址", length = 255, nullable = false)
    private String DownloadUrl_;
    /**
     * 备注
     */
    @Column(name = "备注", length = 255)
    private String Remark_;
    /**
     * ios plist地址
     */
    @Column(name = "ios plist地址", length = 255)
    private String PList_;
    /**
     * 下载次数
     */
    @Column(name = "下载次数", length = 11)
    @Describe(def = "0")
    private Integer DownSum_;
    /**
     * 是否强制更新
     */
    @Column(name = "是否强制更新", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Update_;
    /**
     * 是否增量更新
     */
    @Column(name = "是否增量更新", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean IncUpdate_;

    // UID_ is the generated integer key under the unique PRIMARY index; ID_ is a separate required
    // string identifier of up to 38 characters.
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

    // UpdateDate_ and UpdateUser_ are declared not-null just like the create columns, so a new row
    // needs them filled as well.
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

    // AppCode_ and Version_ share the composite index IX_AppCode_, which is not marked unique, so
    // the mapping alone does not stop two rows with the same app code and version.
    public String getAppCode_() {
        return AppCode_;
    }

    public void setAppCode_(String appCode_) {
        AppCode_ = appCode_;
    }

    // Version_ is stored as text of up to 30 characters, so any ordering of versions depends on
    // how callers compare the strings.
    public String getVersion_() {
        return Version_;
    }

    public void setVersion_(String version_) {
        Version_ = version_;
    }

    public String getDevice_() {
        return Device_;
    }

    public void setDevice_(String device_) {
        Device_ = device_;
    }

    // Size_ is a string of up to 20 characters, not a number, so it holds whatever text the caller
    // puts in.
    public String getSize_() {
        return Size_;
    }

    public void setSize_(String size_) {
        Size_ = size_;
    }

    // @Describe declares a default of 1 for Type_, which under the column's own legend is the test
    // build; the boxed Integer can still be null before a value is set.
    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getDownloadUrl_() {
        return DownloadUrl_;
    }

    public void setDownloadUrl_(String downloadUrl_) {
        DownloadUrl_ = downloadUrl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getPList_() {
        return PList_;
    }

    public void setPList_(String PList_) {
        this.PList_ = PList_;
    }

    // DownSum_ is nullable with a declared default of 0; a caller that adds to the counter must
    // handle a null read.
    public Integer getDownSum_() {
        return DownSum_;
    }

    public void setDownSum_(Integer downSum_) {
        DownSum_ = downSum_;
    }

    // Update_ is a required one-character flag with default 0; the getter returns a boxed Boolean,
    // so unboxing it while unset throws NullPointerException.
    public Boolean getUpdate_() {
        return Update_;
    }

    public void setUpdate_(Boolean update_) {
        Update_ = update_;
    }

    // IncUpdate_ follows the same rules as Update_: required, default 0, boxed, and unboxing null
    // throws.
    public Boolean getIncUpdate_() {
        return IncUpdate_;
    }

    public void setIncUpdate_(Boolean incUpdate_) {
        IncUpdate_ = incUpdate_;
    }


    //Table Comment:App版本信息表
}
