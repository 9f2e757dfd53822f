/*
 * Maps one released version of a terminal software in terminal_soft_version. A row is identified
 * by soft_code_ together with an Integer version_code_, and also holds a release date, usage
 * state, description and remark. Only creation audit columns exist. The single hook stamps creator
 * and creation time on insert, and nothing here stamps updates.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;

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
 * A software can have many versions, but the same pair of soft_code_ and version_code_ is rejected
 * twice by uk_soft_version.
 */
@Component
@Entity
@EntityKey(fields = { "soft_code_", "version_code_" })
@Table(name = TerminalSoftVersionEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_soft_version", columnList = "soft_code_,version_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("终端软件版本表")
public class TerminalSoftVersionEntity extends CustomEntity {
    // Referenced by @Table, so the table name is defined only here.
    public final static String TABLE = "terminal_soft_version";
    // Generated row id. It backs the PRIMARY index, while identity comes from the code and version
    // pair.
    @Id
    @GeneratedValue
    @Column(name = "", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "软件代码", length = 10, nullable = false)
    private String soft_code_;
    // Stored as an Integer, so version 10 sorts after version 9.
    @Column(name = "软件版本", length = 30, nullable = false)
    private Integer version_code_;
    // Kept separate from create_time_ and never set by the insert hook. Callers must supply it
    // because the column is not nullable.
    @Column(name = "发布日期", nullable = false, columnDefinition = "datetime")
    private Datetime release_date_;
    // Usage state of this particular version, independent of the used_ flag on the software master
    // row.
    @Column(name = "使用状态", length = 11, nullable = false)
    private UsedEnum used_;
    @Column(name = "描述信息", length = 30, nullable = false)
    private String description_;
    @Column(name = "版本备注", length = 100, nullable = false)
    private String remark_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Carries the JPA @Version marker, the standard annotation for an optimistic-lock counter.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    // There is no onUpdatePost override, so later updates leave both creation fields untouched and
    // record no updater.
    @Override
    public void onInsertPost(IHandle handle) {
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
        super.onInsertPost(handle);
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getSoft_code_() {
        return soft_code_;
    }

    public void setSoft_code_(String soft_code_) {
        this.soft_code_ = soft_code_;
    }

    public Integer getVersion_code_() {
        return version_code_;
    }

    public void setVersion_code_(Integer version_code_) {
        this.version_code_ = version_code_;
    }

    public Datetime getRelease_date_() {
        return release_date_;
    }

    public void setRelease_date_(Datetime release_date_) {
        this.release_date_ = release_date_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
