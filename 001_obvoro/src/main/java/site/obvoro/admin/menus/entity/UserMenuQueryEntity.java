/*
 * Maps u_menu_query, a log of menu search words per company, user and date with a search count.
 * The EntityKey combines corp_no_, user_code_, query_date_ and query_word_ with corpNo = true. The
 * table declares only the primary-key index, so no declared index enforces that combination as
 * unique. The insert override fills the company, user and audit columns from the IHandle, and the
 * update override refreshes the update user and time. version_ carries the JPA @Version marker.
 */
package site.obvoro.admin.menus.entity;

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
 * 用户菜单搜索记录
 */
@Component
@Entity
@EntityKey(
        fields = {"corp_no_", "user_code_", "query_date_", "query_word_"},
        corpNo = true
)
@Table(name = UserMenuQueryEntity.Table,
        indexes = {
                @Index(name = "PRIMARY", columnList = "uid_", unique = true)
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("用户菜单搜索记录")
public class UserMenuQueryEntity extends CustomEntity {

    // Table name constant read by @Table.
    public static final String Table = "u_menu_query";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = true)
    private Integer uid_;

    @Column(name = "帐套代码", length = 10, nullable = true)
    private String corp_no_;

    @Column(name = "用户代码", length = 10, nullable = true)
    private String user_code_;

    // Compared as a full datetime in the key, so two searches on one day with different times of
    // day form different keys.
    @Column(name = "搜索日期", nullable = true, columnDefinition = "datetime")
    private Datetime query_date_;

    // Search word limited to 30 characters by the column length.
    @Column(name = "搜索词语", length = 30, nullable = true)
    private String query_word_;

    // Search count; the column is nullable, so a row can exist without a count.
    @Column(name = "搜索次数", length = 11, nullable = true)
    private Integer num_;

    // Carries the JPA optimistic-lock version marker; callers do not set it in either override
    // here.
    @Column(name = "当前版本", length = 11, nullable = true)
    @Version
    private Integer version_;

    // Audit columns are all nullable; the insert override fills every one of them and the update
    // override only the update pair.
    @Column(name = "创建人员", length = 11, nullable = true)
    private String create_user_;

    @Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新人员", length = 11, nullable = true)
    private String update_user_;

    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        // Company and user are overwritten from the handle, so any values the caller set before
        // insert are replaced by those of the current handle.
        this.setCorp_no_(handle.getCorpNo());
        this.setUser_code_(handle.getUserCode());
        // Creator and updater both start as the handle's user, so a new row shows the same person
        // in both columns.
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update pair changes; corp_no_, user_code_ and the create columns keep their
        // insert values.
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUid_() {
        return uid_;
    }

    public void setUid_(Integer uid_) {
        this.uid_ = uid_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public Datetime getQuery_date_() {
        return query_date_;
    }

    public void setQuery_date_(Datetime query_date_) {
        this.query_date_ = query_date_;
    }

    public String getQuery_word_() {
        return query_word_;
    }

    public void setQuery_word_(String query_word_) {
        this.query_word_ = query_word_;
    }

    public Integer getNum_() {
        return num_;
    }

    public void setNum_(Integer num_) {
        this.num_ = num_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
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
}
