/*
 * Maps the account set number table (ctfreecorpno), where each row pairs an integer prefix with a
 * number. The entity key is Prefix_, but the only unique index is on UID_, so the table itself
 * does not stop duplicate prefixes. There are no hooks; every value comes from the caller.
 */
package site.obvoro.common.admin.entity;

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
@EntityKey(fields = { "Prefix_" })
@Table(name = "ctfreecorpno", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套取号表")
public class CtfreecorpnoEntity extends CustomEntity {

    public static final String TABLE = "ctfreecorpno";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // The key field is nullable, so a row saved without a prefix cannot be found through the
    // entity key.
    @Column(name = "前缀", length = 11, nullable = true)
    private Integer Prefix_;

    // Stored as text of up to 10 characters rather than as a number, so its exact characters are
    // kept.
    @Column(name = "序号", length = 10, nullable = true)
    private String Number_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public Integer getPrefix_() {
        return Prefix_;
    }

    public void setPrefix_(Integer prefix_) {
        Prefix_ = prefix_;
    }

    public String getNumber_() {
        return Number_;
    }

    public void setNumber_(String number_) {
        Number_ = number_;
    }

}
