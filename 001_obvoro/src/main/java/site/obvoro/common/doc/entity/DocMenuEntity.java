/*
 * Maps one row of table s_doc_menu: a document attached to a menu or module code within an account
 * set, with a title, text content, sort order, public flags, a status and audit fields.
 * onInsertPost and onUpdatePost fill the account-set and audit columns from the handle, so callers
 * need not set them. Rows are keyed by corp_no_, code_ and it_, which the table also declares as a
 * unique index alongside the UID_ primary index.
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

/**
 * 系统文档菜单表
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_", "it_"}, corpNo = false)
@Table(name = DocMenuEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_code_it", columnList = "corp_no_,code_,it_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("系统文档菜单表")
public class DocMenuEntity extends CustomEntity {

    // Referenced by the @Table annotation, so changing it changes the mapped table name.
    public static final String Table = "s_doc_menu";

    //主键ID
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    //帐套
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    //对应菜单或模组代码
    @Column(name = "对应菜单或模组代码", length = 30, nullable = false)
    private String code_;
    //序
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    //文档标题
    @Column(name = "文档标题", length = 30, nullable = false)
    private String title_;
    //文档内容
    @Column(name = "文档内容", nullable = false, columnDefinition = "text")
    private String content_;
    //排序
    @Column(name = "排序", length = 11, nullable = false)
    private Integer sort_;
    //是否允许公开
    @Column(name = "是否允许公开", length = 1, nullable = false)
    private Boolean allow_public_;
    //公开文档
    @Column(name = "公开文档", length = 1, nullable = false)
    private Boolean public_;
    //文档状态（0：草稿，1：生效，2：作废）
    @Column(name = "文档状态（0：草稿，1：生效，2：作废）", length = 4, nullable = false)
    private Integer status_;
    //是否是表单测试信息
    @Column(name = "是否是表单测试信息", length = 1, nullable = false)
    private Boolean is_test_report_;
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

    // Declaration order gives ordinals 0, 1 and 2 to 草稿, 生效 and 作废, matching the codes written in
    // status_'s column name, although status_ itself is stored as a plain Integer.
    public enum DocMenuStatus {草稿, 生效, 作废}

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // corp_no_ is taken from the handle after super runs and overwrites any value the caller
        // set. Because it is part of the entity key and the unique index, an inserted document is
        // tied to the handle's account set.
        setCorp_no_(handle.getCorpNo());
        // The creation and update stamps get two separate Datetime objects, and update_user_
        // starts equal to create_user_.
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
        // Only the update columns change here; create_user_, create_time_ and corp_no_ keep their
        // inserted values unless something else sets them.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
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

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public Integer getIt_() {
        return it_;
    }

    // it_ must be unique together with corp_no_ and code_, so two documents under one code in one
    // account set need different it_ values.
    public void setIt_(Integer it_) {
        this.it_ = it_;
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

    public Integer getSort_() {
        return sort_;
    }

    public void setSort_(Integer sort_) {
        this.sort_ = sort_;
    }

    public Boolean getAllow_public_() {
        return allow_public_;
    }

    public void setAllow_public_(Boolean allow_public_) {
        this.allow_public_ = allow_public_;
    }

    public Boolean getPublic_() {
        return public_;
    }

    public void setPublic_(Boolean public_) {
        this.public_ = public_;
    }

    public Integer getStatus_() {
        return status_;
    }

    // The expected codes are 0 draft, 1 in effect and 2 void, as listed in the column name;
    // nothing here checks the range.
    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public Boolean getIs_test_report_() {
        return is_test_report_;
    }

    public void setIs_test_report_(Boolean is_test_report_) {
        this.is_test_report_ = is_test_report_;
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

    // version_ carries JPA's @Version marker, the optimistic-lock counter, so a value set here is
    // the version this object claims to hold.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
