/*
 * Maps one row of t_work_plant, a plant record identified by company and plant code. It carries a
 * display name, a status code, an optional remark and both creation and update audit fields. The
 * class defines no hooks, and every field except Remark_ is non-nullable.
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

import org.springframework.stereotype.Component;

/**
 * The unique index on CorpNo_ plus PlantCode_ allows plant code P1 under company A and again under
 * company B. The database rejects a second P1 under company A.
 */
@Component
@Entity
@Table(name = "t_work_plant", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "TX_CorpNo_PlantCode_", unique = true, columnList = "CorpNo_,PlantCode_")
})
@SqlServer(type = SqlServerType.Mysql)
public class T_work_plant extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "工厂代码", nullable = false, length = 20)
    private String PlantCode_;

    @Column(name = "工厂名称", nullable = false, length = 100)
    private String PlantName_;

    // The column text lists 0 as not enabled, 1 as enabled and 2 as stopped. No default is
    // declared and this class does not check the value, so callers must set one before saving.
    @Column(name = "状态，0：未启用，1：已启用，2：已停用", nullable = false, length = 11)
    private Integer Status_;

    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;

    // Unlike T_warnb, nothing in this class stamps UpdateDate_ and UpdateUser_, so each edit needs
    // them set through their setters.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "更新用户", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "创建用户", nullable = false, length = 10)
    private String AppUser_;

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

    public String getPlantCode_() {
        return PlantCode_;
    }

    public void setPlantCode_(String plantCode_) {
        PlantCode_ = plantCode_;
    }

    public String getPlantName_() {
        return PlantName_;
    }

    public void setPlantName_(String plantName_) {
        PlantName_ = plantName_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    // Stores any integer it is passed; for example, 3 is kept as it is, even though it is outside
    // the three listed states.
    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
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
