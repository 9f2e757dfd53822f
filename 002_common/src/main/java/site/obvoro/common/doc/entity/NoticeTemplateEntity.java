/*
 * Maps a reusable notice template to a MySQL table, keyed by company and template number. Each
 * template holds a name, default receiving departments and users, a subject, a body, labels and a
 * validity period in days. As in the sign-off detail entity, the insert hook fills the company,
 * creator and updater from the caller's handle, and the update hook restamps only the updater and
 * update time.
 */
package site.obvoro.common.doc.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 通知模版
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "template_no_"}, corpNo = true)
@Table(name = NoticeTemplateEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_template", columnList = "corp_no_,template_no_"),
        @Index(name = "ix_corp_template_name", columnList = "corp_no_,template_name_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("通知模版表")
public class NoticeTemplateEntity extends CustomEntity {
    // The table name is kept as a constant so that @Table and outside callers share one string.
    public final static String Table = "t_notice_template";

    // This is a generated surrogate key with the PRIMARY index. The business key from @EntityKey
    // is corp_no_ plus template_no_, indexed as uk_corp_template, and a further index on company
    // plus template name supports lookups by name.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "模板编号", length = 10, nullable = false)
    private String template_no_;
    @Column(name = "模版名称", length = 30, nullable = false)
    private String template_name_;
    // The default receivers are each kept as a single string of at most 200 characters, and
    // nothing in this class splits or validates it.
    @Column(name = "默认接收部门", length = 200)
    private String receive_depts_;
    @Column(name = "默认接收人员", length = 200)
    private String receive_users_;
    @Column(name = "主题", length = 80)
    private String title_;
    // No length is given for the body, so its column size is left to the mapping defaults.
    @Column(name = "正文")
    private String content_;
    @Column(name = "标签", length = 200)
    private String labels_;
    // The validity in days is not nullable, and neither hook fills it, so callers must set it
    // before insert.
    @Column(name = "有效期天数", length = 11, nullable = false)
    private Integer validity_day_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // The JPA @Version annotation marks this as the optimistic-lock counter, and neither hook
    // changes it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the stamps that follow override anything it puts in these
        // fields.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        // The creation and update times come from separate new Datetime() calls, so they may
        // differ slightly on a new row.
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Creator, creation time and company are left as they were set at insert, and only the
        // updater pair changes.
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // This value is replaced by the handle's company code when onInsertPost runs.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTemplate_no_() {
        return template_no_;
    }

    public void setTemplate_no_(String template_no_) {
        this.template_no_ = template_no_;
    }

    public String getTemplate_name_() {
        return template_name_;
    }

    public void setTemplate_name_(String template_name_) {
        this.template_name_ = template_name_;
    }

    public String getReceive_depts_() {
        return receive_depts_;
    }

    public void setReceive_depts_(String receive_depts_) {
        this.receive_depts_ = receive_depts_;
    }

    public String getReceive_users_() {
        return receive_users_;
    }

    public void setReceive_users_(String receive_users_) {
        this.receive_users_ = receive_users_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getLabels_() {
        return labels_;
    }

    public void setLabels_(String labels_) {
        this.labels_ = labels_;
    }

    public Integer getValidity_day_() {
        return validity_day_;
    }

    public void setValidity_day_(Integer validity_day_) {
        this.validity_day_ = validity_day_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    // Both hooks overwrite this with the handle's user code, so a value set here lasts only until
    // the next insert or update.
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
