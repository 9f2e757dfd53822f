/*
 * Maps a row of the partunique table, a product identification record that pairs a serial number
 * with a production batch number inside a corporation. Each field has a plain getter and setter
 * and there is no logic. The only declared index is the unique primary key on UID_.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "partunique", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品标识码")
public class Partunique extends CustomEntity {

    // Generated primary key, labelled with an 11-character length. It stays null on a new instance
    // until the persistence layer fills it.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // Labelled production batch number here, not document number, even though the field name
    // matches Partsupplyh. It is required and holds up to 20 characters.
    @Column(name = "生产批号", length = 20, nullable = false)
    private String TBNo_;

    // Required serial number of up to 18 characters. No index covers it in this table.
    @Column(name = "序列号", length = 18, nullable = false)
    private String SerialNumber_;

    // OutDate_ and OutObject_ are both nullable. They are the only optional columns in this
    // entity.
    @Column(name = "出厂日期", columnDefinition = "datetime")
    private Datetime OutDate_;

    @Column(name = "出厂对象", length = 50)
    private String OutObject_;

    // Required status. @Describe gives it a default of 0.
    @Column(name = "状态", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getSerialNumber_() {
        return SerialNumber_;
    }

    public void setSerialNumber_(String serialNumber_) {
        SerialNumber_ = serialNumber_;
    }

    public Datetime getOutDate_() {
        return OutDate_;
    }

    public void setOutDate_(Datetime outDate_) {
        OutDate_ = outDate_;
    }

    public String getOutObject_() {
        return OutObject_;
    }

    public void setOutObject_(String outObject_) {
        OutObject_ = outObject_;
    }

    // Returns the Integer wrapper. Unboxing it into an int throws NullPointerException when no
    // status has been set.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    // Last setter. Like every other setter here, it stores the argument without validation.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
