/*
 * Maps the trannodate table on MySQL. Each row keeps an integer LastNo_ for one company (CorpNo_),
 * one two-character document type (TB_) and one day (Date_). The indexed key CorpNo_, TB_, Date_
 * is how such a row is looked up. The entity holds the values only; reading LastNo_ and writing it
 * back is left to callers.
 */
package site.obvoro.common.core.entity;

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
@Table(name = Trannodate.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_TranNoDate_0", columnList = "CorpNo_,TB_,Date_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("异动单号编码档")
public class Trannodate extends CustomEntity {
    // The table name is kept in one constant, used by @Table and visible to other code. Queries
    // that refer to Trannodate.TABLE then stay in step with the mapping.
    public static final String TABLE = "trannodate";

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // 日
    @Column(name = "日", length = 11, nullable = false)
    private Integer Date_;
    // 单别
    @Column(name = "单别", length = 2)
    private String TB_;
    // 尾号
    @Column(name = "尾号", length = 11)
    private Integer LastNo_;
    // 更新ID
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public Integer getDate_() {
        return Date_;
    }

    public void setDate_(Integer date_) {
        Date_ = date_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    // LastNo_ is a nullable Integer, so a row that has not yet stored a number returns null. Doing
    // arithmetic on it directly, such as getLastNo_() + 1, throws NullPointerException.
    public Integer getLastNo_() {
        return LastNo_;
    }

    public void setLastNo_(Integer lastNo_) {
        LastNo_ = lastNo_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
