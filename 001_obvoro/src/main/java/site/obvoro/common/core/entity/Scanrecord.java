/*
 * Maps rows of the scanrecord table, each recording a scan of a serial number, to a Spring-managed
 * CustomEntity for MySQL. Its get and set methods only copy boxed values.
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
 * Only the primary index on UID_ is declared. This mapping gives no index for lookups by CorpNo_
 * or SerialNumber_, and repeated scans of one serial are all kept.
 */
@Component
@Entity
@Table(name = "scanrecord", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("标识码扫描记录表")
public class Scanrecord extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // Unlike the other entities, CorpNo_ may be null here, while SerialNumber_ is limited to 18
    // characters.
    @Column(name = "公司别", length = 10)
    private String CorpNo_;
    @Column(name = "序列号", length = 18, nullable = false)
    private String SerialNumber_;
    // The column label lists 0 for supplier, 1 for merchant and 2 for customer scans, but the
    // setter accepts any Integer.
    @Column(name = "扫描类别（0、供应商扫描1、商家扫描,2顾客扫描）", length = 11, nullable = false)
    private Integer Type_;
    @Column(name = "建档人员", length = 10)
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

    public String getSerialNumber_() {
        return SerialNumber_;
    }

    public void setSerialNumber_(String serialNumber_) {
        SerialNumber_ = serialNumber_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

}
