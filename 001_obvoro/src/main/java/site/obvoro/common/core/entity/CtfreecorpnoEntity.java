/*
 * Pairs an integer prefix with a sequence value kept as text, and has only fields and accessors.
 */
package site.obvoro.common.core.entity;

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
@EntityKey(fields = "Prefix_")
@Table(name = "ctfreecorpno", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)}//
)
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套取号表")
public class CtfreecorpnoEntity extends CustomEntity {
    // TABLE repeats the @Table name, so renaming the table means changing both.
    public static final String TABLE = "ctfreecorpno";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_; // int(11) NOT NULL,
    @Column(name = "前缀", length = 11)
    private Integer Prefix_;
    // Number_ is a String of up to 10 characters, so leading zeros in a sequence value are kept as
    // written.
    @Column(name = "序号", length = 10)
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
