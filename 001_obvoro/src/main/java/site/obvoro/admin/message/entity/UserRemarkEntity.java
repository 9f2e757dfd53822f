/*
 * Maps the MySQL table of remarks one user writes about another. It is keyed per company by the
 * remarked user_code_ and the writer from_user_, and cached in Redis. With that three-column key,
 * the framework treats each writer as holding one remark per remarked user in a company. The
 * matching index CORPNO_USERCODE_FROMUSER is not unique, so the database does not enforce that. No
 * hook fills remark_time_, which is declared non-null, so it must be set on insert.
 */
package site.obvoro.admin.message.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "user_code_", "from_user_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = UserRemarkEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "uid_", unique = true),
        @Index(name = "CORPNO_USERCODE_FROMUSER", columnList = "corp_no_,user_code_,from_user_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户备注表")
public class UserRemarkEntity extends CustomEntity {
    public final static String TABLE = "s_user_remark";

    // length 19 matches the 19 digits of Long.MAX_VALUE.
    @Id
    @GeneratedValue
    @Column(name = "自增UID", length = 19, nullable = false)
    private Long uid_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // Allows 22 characters against 10 for from_user_, so the remarked party's code may be longer
    // than the writer's.
    @Column(name = "被备注的用户ID", length = 22, nullable = false)
    private String user_code_;
    // Nullable and at most 255 characters, so a row can hold a key and time with no remark text.
    @Column(name = "备注内容", length = 255)
    private String remark_;
    @Column(name = "备注人", length = 10, nullable = false)
    private String from_user_;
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
