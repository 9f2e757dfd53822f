/*
 * Maps one row of t_work_permission, which links a user code and a plant code to a warning code
 * and a header code within one company. Rows carry only the creation audit fields AppDate_ and
 * AppUser_, and the class defines no hooks.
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
 * The composite index leads with Code_, so it serves lookups by Code_ alone or by Code_ together
 * with CorpNo_ and WarnhCode_. It is not unique, so the same combination may appear on several
 * rows, for example once per user.
 */
@Component
@Entity
@Table(name = "t_work_permission", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "TX_CorpNo_WarnhCode_", columnList = "Code_,CorpNo_,WarnhCode_")
})
@SqlServer(type = SqlServerType.Mysql)
public class T_work_permission extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "预警代码", nullable = false, length = 20)
    private String Code_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "预警头编号", nullable = false, length = 20)
    private String WarnhCode_;

    // Limited to 10 characters, the same width as AppUser_ here and the user columns of T_warnb.
    @Column(name = "用户代码", nullable = false, length = 10)
    private String UserCode_;

    // Its width of 20 matches PlantCode_ in T_work_plant, where the pair CorpNo_ and PlantCode_ is
    // unique.
    @Column(name = "工厂代码", nullable = false, length = 20)
    private String PlantCode_;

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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getWarnhCode_() {
        return WarnhCode_;
    }

    public void setWarnhCode_(String warnhCode_) {
        WarnhCode_ = warnhCode_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getPlantCode_() {
        return PlantCode_;
    }

    public void setPlantCode_(String plantCode_) {
        PlantCode_ = plantCode_;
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
