/*
 * Maps one row of the appservicelogs table, recording a service call with its company, service
 * name, timing value, caller, date and input data. It has no insert or update hooks. Every
 * non-null column, including AppUser_ and AppDate_, must be filled by the caller through the
 * setters.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "appservicelogs", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_AppServiceLogs_0", columnList = "CorpNo_,Client_,AppDate_"),
        @Index(name = "IX_AppServiceLogs_1", columnList = "AppDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("服务调用记录表")
public class Appservicelogs extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "执行服务", length = 80, nullable = false)
    private String Service_;
    // Trans_ and Client_ declare a default of 0 through @Describe, though the Java field itself
    // stays null until set.
    @Column(name = "Trans_", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Trans_;
    // Declared with precision 18 and scale 6, so the column keeps six decimal places of the
    // Double.
    @Column(name = "执行次数", precision = 18, scale = 6, nullable = false)
    private Double TickCount_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "客户端调用", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Client_;
    // mediumtext gives room for large input payloads. It is the only column here without nullable
    // = false.
    @Column(name = "传入参数", columnDefinition = "mediumtext")
    private String DataIn_;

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

    public String getService_() {
        return Service_;
    }

    public void setService_(String service_) {
        Service_ = service_;
    }

    public Boolean getTrans_() {
        return Trans_;
    }

    public void setTrans_(Boolean trans_) {
        Trans_ = trans_;
    }

    public Double getTickCount_() {
        return TickCount_;
    }

    public void setTickCount_(Double tickCount_) {
        TickCount_ = tickCount_;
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

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public Boolean getClient_() {
        return Client_;
    }

    public void setClient_(Boolean client_) {
        Client_ = client_;
    }

    public String getDataIn_() {
        return DataIn_;
    }

    public void setDataIn_(String dataIn_) {
        DataIn_ = dataIn_;
    }
}
