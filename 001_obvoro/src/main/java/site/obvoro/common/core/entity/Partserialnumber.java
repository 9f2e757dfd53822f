/*
 * Maps one row of the partserialnumber MySQL table, which ties a serial number to a product code
 * within a company and adds an optional insert time. The class holds fields behind getters and
 * setters and overrides no hook, so this class sets InsertDate_ only through its setter.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

/**
 * IX_SerialNumber makes a serial number unique within a company whatever its part code. So two
 * parts in the same company cannot share a serial, even though IX_Part_Serial alone would allow
 * that.
 */
@Component
@Entity
@Table(name = "partserialnumber", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Part_Serial", columnList = "CorpNo_,PartCode_,SerialNumber_", unique = true),
        @Index(name = "IX_SerialNumber", columnList = "CorpNo_,SerialNumber_", unique = true),
        @Index(name = "IX_Date_", columnList = "CorpNo_,InsertDate_")})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "商品序列号表")
public class Partserialnumber extends CustomEntity {
    // Integer key; length 11 fits the sign plus ten digits of Integer.MIN_VALUE, -2147483648.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "序列号", length = 20, nullable = false)
    private String SerialNumber_;
    // Nullable time, indexed together with CorpNo_ in IX_Date_.
    @Column(name = "添加时间", columnDefinition = "datetime")
    private Datetime InsertDate_;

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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getSerialNumber_() {
        return SerialNumber_;
    }

    public void setSerialNumber_(String serialNumber_) {
        SerialNumber_ = serialNumber_;
    }

    public Datetime getInsertDate_() {
        return InsertDate_;
    }

    public void setInsertDate_(Datetime insertDate_) {
        InsertDate_ = insertDate_;
    }


}
