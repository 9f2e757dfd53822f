/*
 * Glossary term with a text description, stored in s_doc_word and identified only by its generated
 * UID_. The insert and update hooks stamp creator and updater from the IHandle session. The table
 * has no corp column, so unlike the menu entities the insert hook sets no corp.
 */
package site.obvoro.common.menus.entity;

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
 * The only index is the primary one on UID_, so two rows may share the same name_.
 */
@Component
@Entity
@EntityKey(fields = { "UID_" }, corpNo = false)
@Table(name = DocWordEntity.Table, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统文档名词表")
public class DocWordEntity extends CustomEntity {
    public static final String Table = "s_doc_word";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    // Term name of up to 30 characters, with no unique constraint.
    @Column(name = "名词名词", length = 30, nullable = false)
    private String name_;
    // Unbounded text column, declared non-null.
    @Column(name = "描述", nullable = false, columnDefinition = "text")
    private String desc_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    // Declared nullable, though both hooks set it.
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The parent hook runs first; the create and update stamps then take the same session user and
    // two separately created Datetime values.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Changes only the update stamps; create_user_ and create_time_ are left unchanged.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    // UID_ is the sole EntityKey field as well as the generated id.
    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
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

    public String getUpdate_user_() {
        return update_user_;
    }

    // onInsertPost and onUpdatePost both overwrite this value.
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // Setter for the @Version column; neither hook touches it.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
