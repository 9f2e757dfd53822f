/*
 * Maps rows of s_user_remark, one note that the user in from_user_ writes about the user in
 * user_code_ within a company. A remark is found by company, remarked user and author, with corpNo
 * true and Redis caching. The CORPNO_USERCODE_FROMUSER index covers that same triple but is not
 * unique; only uid_ has a unique index. No hooks are overridden, so the caller fills corp_no_,
 * remark_time_ and every other field except the generated uid_.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.CacheLevelEnum;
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
@EntityKey(fields = { "corp_no_", "user_code_", "from_user_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = UserRemarkEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "uid_", unique = true),
        @Index(name = "CORPNO_USERCODE_FROMUSER", columnList = "corp_no_,user_code_,from_user_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户备注表")
public class UserRemarkEntity extends CustomEntity {
    public static final String TABLE = "s_user_remark";
    @Id
    @GeneratedValue
    @Column(name = "自增UID", nullable = false, length = 19)
    private Long uid_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    // Allows up to 22 characters, wider than the 10 used for from_user_ and for user codes in the
    // other tables.
    @Column(name = "被备注的用户ID", nullable = false, length = 22)
    private String user_code_;
    // Nullable, so a record can exist with no remark text.
    @Column(name = "备注内容", length = 255)
    private String remark_;
    @Column(name = "备注人", nullable = false, length = 10)
    private String from_user_;
    // Not nullable and stamped by no hook in this class, so each save needs a time from the
    // caller.
    @Column(name = "备注时间", nullable = false, columnDefinition = "datetime")
    private Datetime remark_time_;

    public Long getUid_() {
        return uid_;
    }

    public void setUid_(Long uid_) {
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

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getFrom_user_() {
        return from_user_;
    }

    public void setFrom_user_(String from_user_) {
        this.from_user_ = from_user_;
    }

    public Datetime getRemark_time_() {
        return remark_time_;
    }

    public void setRemark_time_(Datetime remark_time_) {
        this.remark_time_ = remark_time_;
    }
}
