/*
 * Maps rows of the qc_bad_reason MySQL table, where each reason code belongs to one company and
 * has a name, an optional category code, a required type code, an enabled flag and audit stamps.
 * The unique index on corp_no_ and code_ allows a code only once per company, but the same code
 * may repeat across companies. The two lifecycle hooks fill the non-null company and audit columns
 * from the session handle, so callers supply the business fields. No link to another table is
 * declared here, and type_code_ is just a required code string.
 */
package site.obvoro.common.qcManage.entity;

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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Table(name = "qc_bad_reason",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "UK_corpNo_code", columnList = "corp_no_,code_", unique = true)}
)
@SqlServer(type = SqlServerType.Mysql)
@Description("不良原因编码表")
public class QCBadReasonEntity extends CustomEntity {

    // Repeats the @Table name, so keep both strings equal if the table is renamed.
    public static final String TABLE = "qc_bad_reason";

    // @GeneratedValue means the id is generated and not chosen by callers; neither hook touches
    // it.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "原因代码", length = 10, nullable = false)
    private String code_;
    @Column(name = "不良原因", length = 40, nullable = false)
    private String name_;
    // This is the only business column without nullable = false, so it may stay null. type_code_,
    // by contrast, must be set before saving.
    @Column(name = "品检类别代码", length = 10)
    private String category_code_;
    @Column(name = "不良原因类别代码", length = 10, nullable = false)
    private String type_code_;
    // Required flag stored in a one-character column, so a null Boolean here breaks the not-null
    // rule.
    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // @Version marks the JPA optimistic-lock counter for the row.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getCategory_code_() {
        return category_code_;
    }

    public void setCategory_code_(String category_code_) {
        this.category_code_ = category_code_;
    }

    public String getType_code_() {
        return type_code_;
    }

    public void setType_code_(String type_code_) {
        this.type_code_ = type_code_;
    }

    // Runs the base hook first and then overwrites corp_no_ with the handle's company. Any company
    // code the caller set beforehand does not survive. Create and update stamps both take the
    // handle's user, and each time comes from its own new Datetime(), so the two times can differ
    // slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update user and time, so corp_no_ and the create stamps keep whatever
    // values the row already had.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
