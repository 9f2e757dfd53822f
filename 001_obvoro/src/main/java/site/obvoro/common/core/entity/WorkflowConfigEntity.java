/*
 * Maps table wf_flowusers, which configures who signs or is copied for a document type TB_ under a
 * signing scheme Scheme_ within a company. Each row names one account Code_ with its display name,
 * an optional parent account, an ordering It_, a bean id Clazz_, a ratio Scale_ and a user type.
 * Insert and update hooks fill the company and audit columns from the caller's handle, so callers
 * need not set them. Version_ marks the row's version counter. The unique index also covers Clazz_
 * and UserType_, so one account can appear twice under the same scheme only when one of those
 * differs.
 */
package site.obvoro.common.core.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TB_", "Scheme_", "UserType_", "Code_"}, corpNo = true)
@Table(name = WorkflowConfigEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_TB_Scheme_Code_Clazz_UserType", columnList = "CorpNo_,TB_,Scheme_,Code_,Clazz_,UserType_", unique = true),
        @Index(name = "IX_TB_ParentAccount_", columnList = "CorpNo_,TB_,ParentAccount_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("签核人员设置表")
public class WorkflowConfigEntity extends CustomEntity {
    public static final String Table = "wf_flowusers";

    // UserType_ declares a default of 0, the position of the first constant 抄送 in this declaration
    // order, so the order of the constants matters.
    public enum UserTypeEnum {
        抄送,
        签核,
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "单别", length = 4)
    private String TB_;
    @Column(name = "签核方案", length = 30)
    private String Scheme_;
    // Nullable in the schema, but onInsertPost replaces null with 0, so every row inserted through
    // that hook has a value. onUpdatePost does not apply this default.
    @Column(name = "签核类别", length = 11)
    private Integer Type_;
    @Column(name = "序", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer It_;
    @Column(name = "帐号", nullable = false, length = 255)
    private String Code_;
    @Column(name = "姓名", nullable = false, length = 30)
    private String Name_;
    @Column(name = "上级帐号", length = 10)
    private String ParentAccount_;
    @Column(name = "指定的签核类型beanId", length = 11, nullable = false)
    @Describe(def = "")
    private String Clazz_;
    @Column(name = "用户签核类型", length = 11, nullable = false)
    @Describe(def = "0")
    private UserTypeEnum UserType_;
    // The column keeps four decimal places with a default of 0.0000, so a Double such as 0.12345
    // cannot be stored exactly.
    @Column(name = "设置比例", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Scale_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Marked with @Version as the row's version counter for optimistic locking. It starts at 0 by
    // default, and the hooks below leave it alone.
    @Column(name = "版本号", length = 11, nullable = false)
    @Describe(def = "0")
    @Version
    private Integer Version_;

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String Code_) {
        this.Code_ = Code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String Name_) {
        this.Name_ = Name_;
    }

    public String getParentAccount_() {
        return ParentAccount_;
    }

    public void setParentAccount_(String ParentAccount_) {
        this.ParentAccount_ = ParentAccount_;
    }

    public String getClazz_() {
        return Clazz_;
    }

    public void setClazz_(String clazz_) {
        Clazz_ = clazz_;
    }

    public UserTypeEnum getUserType_() {
        return UserType_;
    }

    public void setUserType_(UserTypeEnum UserType_) {
        this.UserType_ = UserType_;
    }

    public Double getScale_() {
        return Scale_;
    }

    public void setScale_(Double Scale_) {
        this.Scale_ = Scale_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
    }

    public String getScheme_() {
        return Scheme_;
    }

    public void setScheme_(String scheme_) {
        Scheme_ = scheme_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public Integer getVersion_() {
        return Version_;
    }

    public void setVersion_(Integer version_) {
        Version_ = version_;
    }

    // Runs after the base insert hook. It overwrites CorpNo_ with the handle's company and stamps
    // the current user as both creator and last updater. The two timestamps come from separate new
    // Datetime() calls, so they can differ slightly. A null Type_ becomes 0 here, which makes
    // insert the only place that default is applied.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        //本地新增 需要记录新加人信息
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        //记录更新人信息
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        if (Type_ == null) {
            Type_ = 0;
        }
    }

    // Only the updater columns change on update. AppUser_, AppDate_ and CorpNo_ keep the values
    // the row was loaded with.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        //记录更新人信息
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }
}
