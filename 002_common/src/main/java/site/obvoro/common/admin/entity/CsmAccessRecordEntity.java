/*
 * Maps the history table of cloud warehouse access application status changes
 * (s_csm_access_record), one row per change. Each row points to an application by access_uid_ and
 * stores the new status code and a subject. The key and a non-unique index both use company,
 * application id and creation time. There are no lifecycle hooks, so the caller must set corp_no_,
 * create_user_ and create_date_ before insert.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "access_uid_", "create_date_" }, corpNo = true)
@Table(name = "s_csm_access_record", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ACCESS_RECORD_IX1", columnList = "corp_no_,access_uid_,create_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("云仓接入申请状态变更记录表")
public class CsmAccessRecordEntity extends CustomEntity {

    public final static String TABLE = "s_csm_access_record";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业账套", length = 10, nullable = false)
    private String corp_no_;

    // Same key name that AccessStatus.append fills with the application's id when it requests a
    // change record.
    @Column(name = "代管企业登记表id", length = 10, nullable = false)
    private Integer access_uid_;

    // No default here, unlike the application's own status_; every record must carry an explicit
    // code.
    @Column(name = "变更状态：1(审核中)、2(通过)、3(拒绝)、4(停用)", length = 11, nullable = false)
    private Integer status_;

    @Column(name = "摘要", length = 100, nullable = false)
    private String subject_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    // Part of the key and not stamped automatically, so leaving it null fails the not-null column.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;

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

    public Integer getAccess_uid_() {
        return access_uid_;
    }

    public void setAccess_uid_(Integer access_uid_) {
        this.access_uid_ = access_uid_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

}
