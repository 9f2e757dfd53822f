/*
 * Maps rows of t_obj_options, each holding one named parameter value for a company, object code
 * and parameter code. The unique index index1_ and the EntityKey both use that triple, and the key
 * is cached at the Redis level. The two post hooks stamp the audit columns, so callers need not
 * fill them.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@LastModified(name = "张三", date = "2023-08-30")
@Component
@Entity
@EntityKey(fields = {"corp_no_", "obj_code_", "code_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = ObjptionsEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,obj_code_,code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户参数设置")
public class ObjptionsEntity extends CustomEntity {
    // Referenced by the @Table annotation above, so the table name is declared only once.
    public static final String Table = "t_obj_options";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // corp_no_, obj_code_ and code_ together form the key, and these three are the only fields
    // marked @History(master = true).
    @Column(name = "企业编码", length = 10, nullable = false)
    @History(master = true)
    private String corp_no_;
    @Column(name = "对象代码", length = 10, nullable = false)
    @History(master = true)
    private String obj_code_;
    @Column(name = "参数代码", length = 30, nullable = false)
    @History(master = true)
    private String code_;
    @Column(name = "参数名称", length = 80, nullable = false)
    private String name_;
    // Values are kept as text of up to 500 characters, so numbers or flags must be converted by
    // whoever reads or writes them.
    @Column(name = "参数数值", length = 500, nullable = false)
    private String value_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // Marked with the JPA @Version annotation, which declares it the optimistic-lock version
    // column.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // After the base hook runs, corp_no_ is overwritten with the handle's company, so any value
    // the caller set does not survive the insert. Creator and updater both become the current
    // user, and both times are set to now.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Only the updater and update time change; corp_no_ and the creation stamps keep their
    // inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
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

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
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

    public String getValue_() {
        return value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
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
        this.version_ = version_;
    }
}
