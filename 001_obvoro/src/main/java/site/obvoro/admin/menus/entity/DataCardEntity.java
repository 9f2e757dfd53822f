/*
 * Maps the MySQL table s_data_card, where each row describes one data card of an account set: its
 * module, group, display name, permission code and operators, sort order, display option, usage
 * state and remark. Rows are keyed by corp_no_ and code_ with Redis caching. A second unique index
 * keeps a card name unique within its group for one account set. The insert hook fills the account
 * set and both audit pairs from the handle, and the update hook refreshes only the update pair.
 * The nested IX_Corp_Code class declares another key over the same columns.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.ui.core.ViewDisplay;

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
 * The key fields match the uk_corp_code unique index, so a key lookup resolves to at most one row,
 * and the cache level asks for Redis caching; backticks quote the MySQL column names in the index
 * lists.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = DataCardEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_code", columnList = "`corp_no_`, `code_`", unique = true),
        @Index(name = "uk_corp_group_name", columnList = "`corp_no_`, `group_`, `name_`", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统数据卡片")
public class DataCardEntity extends CustomEntity {
    // Single source for the table name, used by @Table and available to code that builds queries
    // against the table.
    public final static String TABLE = "s_data_card";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "卡片代码", length = 30, nullable = false)
    private String code_;
    @Column(name = "模组代码", length = 50)
    private String module_;
    @Column(name = "卡片分组", length = 30, nullable = false)
    private String group_;
    @Column(name = "卡片名称", length = 30, nullable = false)
    private String name_;
    @Column(name = "权限代码", length = 50, nullable = false)
    private String proc_code_;
    @Column(name = "权限操作类型", length = 50, nullable = false)
    private String operators_;
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "显示选项", length = 11, nullable = false)
    private ViewDisplay option_;
    @Column(name = "使用状态", length = 10, nullable = false)
    private UsedEnum used_;
    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // Marked with @Version, the standard annotation for a row version column used in optimistic
    // concurrency checks.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Subclass that inherits every column and adds no members; its key annotation repeats corp_no_
    // and code_ with Redis caching but leaves out corpNo = true.
    @EntityKey(fields = { "corp_no_", "code_" }, cache = CacheLevelEnum.Redis)
    public static class IX_Corp_Code extends DataCardEntity {

    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The account set always comes from the handle, so any corp_no_ the caller set before
        // insert is replaced.
        setCorp_no_(handle.getCorpNo());
        // Both the creation and the update pair are filled on insert because all four columns are
        // non-null; each new Datetime() is taken separately, so the two times can differ slightly.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update pair changes here; create_user_ and create_time_ keep their insert
        // values.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // A value set here before an insert does not survive, because onInsertPost replaces it with
    // the handle's account set.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getModule_() {
        return module_;
    }

    public void setModule_(String module_) {
        this.module_ = module_;
    }

    public String getGroup_() {
        return group_;
    }

    public void setGroup_(String group_) {
        this.group_ = group_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
    }

    public String getOperators_() {
        return operators_;
    }

    public void setOperators_(String operators_) {
        this.operators_ = operators_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public ViewDisplay getOption_() {
        return option_;
    }

    public void setOption_(ViewDisplay option_) {
        this.option_ = option_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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
