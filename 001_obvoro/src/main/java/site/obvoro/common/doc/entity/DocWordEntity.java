/*
 * Maps one row of table s_doc_word, a term with its text description plus audit and version
 * fields. It has no account-set column: the key is UID_ alone, onInsertPost stamps only the
 * creator and update columns from the handle, and onUpdatePost refreshes the update columns.
 */
package site.obvoro.common.doc.entity;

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

// 系统文档名词表
@Component
@Entity
@EntityKey(fields = "UID_", corpNo = false)
@Table(name = DocWordEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("系统文档名词表")
public class DocWordEntity extends CustomEntity {

    // Referenced by the @Table annotation, so changing it changes the mapped table name.
    public static final String Table = "s_doc_word";

    //主键ID
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    //名词名词
    @Column(name = "名词名词", length = 30, nullable = false)
    private String name_;
    //描述
    @Column(name = "描述", nullable = false, columnDefinition = "text")
    private String desc_;
    //创建人
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    //创建时间
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    //更新人
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    //更新时间
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;
    //版本号(乐观锁)
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Insert fills both the create and update stamps, using two separate Datetime objects and
        // the handle's user code. No corp is set, because the entity key holds only UID_ and
        // corpNo is false.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    /**
     * 更新时同步更新时间与用户
     *
     * @param handle 当前登录用户
     */
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only update_time_ and update_user_ are refreshed after super; the creation stamps keep
        // their inserted values.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        // UID_ is the only field in @EntityKey and is marked @GeneratedValue.
        this.UID_ = UID_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        // Only the PRIMARY index on UID_ is declared, so this mapping puts no uniqueness rule on
        // name_ and duplicate term names are not rejected by it.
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

    public void setVersion_(Integer version_) {
        // version_ carries JPA's @Version marker, the optimistic-lock counter, so a value set here
        // is the version this object claims to hold.
        this.version_ = version_;
    }

}
