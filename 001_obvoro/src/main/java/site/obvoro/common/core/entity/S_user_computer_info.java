/*
 * Entity mapping for a MySQL table of client computer details for each company and user: CPU,
 * memory, operating system, screen resolution, display scale, a processing time and a type. It
 * only carries data through getters and setters. The company and user columns together form a
 * non-unique index, so one user may have many rows.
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
@Table(name = "s_user_computer_info", 
	indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_CorpNo_", columnList = "CorpNo_,UserCode_")
})
@SqlServer(type=SqlServerType.Mysql)
@Description("用户电脑配置信息表")
public class S_user_computer_info extends CustomEntity {
    // The key is a Long, which matches the declared length of 19 digits.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "用户帐号", length = 11, nullable = false)
    private String UserCode_;

    @Column(name = "CPU", length = 100)
    private String CPU_;

    // Memory is stored as free text of up to 100 characters, not as a number, even though the
    // label gives GB as the unit.
    @Column(name = "内存GB", length = 100)
    private String RAM_;

    @Column(name = "系统版本", length = 100)
    private String OS_;

    @Column(name = "分辨率", length = 100)
    private String Resolution_;

    // This is the execution time in milliseconds, as its label says, and it declares 0 as its
    // default.
    @Column(name = "执行时间ms", length = 11)
    @Describe(def = "0")
    private Integer ProcessTime_;

    // The meaning of each type value is not defined in this class; its declared default is 0.
    @Column(name = "类型", length = 11)
    @Describe(def = "0")
    private Integer Type_;

    // This is the display scale as a ratio, as its label says: the default 1.00 stands for 100%,
    // so 1.25 would be 125%. The column keeps two decimal places.
    @Column(name = "放大比例，默认1即100%", precision = 18, scale = 2)
    @Describe(def = "1.00")
    private Double Scale_;

    // Unlike the company and user columns, this time is nullable, and no hook here sets it.
    @Column(name = "建档时间", columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getCPU_() {
        return CPU_;
    }

    public void setCPU_(String CPU_) {
        this.CPU_ = CPU_;
    }

    public String getRAM_() {
        return RAM_;
    }

    public void setRAM_(String RAM_) {
        this.RAM_ = RAM_;
    }

    public String getOS_() {
        return OS_;
    }

    public void setOS_(String OS_) {
        this.OS_ = OS_;
    }

    public String getResolution_() {
        return Resolution_;
    }

    public void setResolution_(String resolution_) {
        Resolution_ = resolution_;
    }

    public Integer getProcessTime_() {
        return ProcessTime_;
    }

    public void setProcessTime_(Integer processTime_) {
        ProcessTime_ = processTime_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Double getScale_() {
        return Scale_;
    }

    public void setScale_(Double scale_) {
        Scale_ = scale_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
