/*
 * Maps one MySQL row of an operation log: who acted, when, of what type, a short description, the
 * address it came from, a longer detail text and the company code. Every field except UID_ is
 * nullable, so a log row can be saved with only the parts the caller knows. The getters and
 * setters only expose the fields to the ado layer.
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
 * Only the primary index is declared, so queries filtering on corpNo_, operateUser_ or
 * operateDate_ get no index support from this table definition.
 */
@Component
@Entity
@Table(name = "t_managelogs", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("App上传日志表")
public class T_managelogs extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // 创建时间
    @Column(name = "创建时间", columnDefinition = "datetime")
    private Datetime operateDate_;

    // 创建人员
    @Column(name = "创建人员", length = 100)
    private String operateUser_;

    // 类型
    @Column(name = "类型", length = 10)
    private String operateType_;

    // 创建说明
    @Column(name = "创建说明", length = 50)
    private String operate_;

    // 创建地址
    @Column(name = "创建地址", length = 50)
    private String operateAdress_;

    // 创建明细
    @Column(name = "创建明细", length = 255)
    private String operateDetail_;

    // 公司别
    @Column(name = "公司别", length = 30)
    private String corpNo_;

    // UID_ is generated by the database and stays null until the row is inserted.
    public Integer getUID_() {
        return this.UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public Datetime getOperateDate_() {
        return operateDate_;
    }

    // operateDate_ is nullable and nothing here fills it in, so a caller that wants the log time
    // recorded must set it before saving.
    public void setOperateDate_(Datetime operateDate_) {
        this.operateDate_ = operateDate_;
    }

    public String getOperateUser_() {
        return operateUser_;
    }

    public void setOperateUser_(String operateUser_) {
        this.operateUser_ = operateUser_;
    }

    // operateType_ allows only 10 characters, the narrowest text column in this table.
    public String getOperateType_() {
        return operateType_;
    }

    public void setOperateType_(String operateType_) {
        this.operateType_ = operateType_;
    }

    public String getOperate_() {
        return operate_;
    }

    public void setOperate_(String operate_) {
        this.operate_ = operate_;
    }

    public String getOperateAdress_() {
        return operateAdress_;
    }

    // operateAdress_ allows 50 characters; longer values may be rejected or cut, depending on the
    // MySQL mode.
    public void setOperateAdress_(String operateAdress_) {
        this.operateAdress_ = operateAdress_;
    }

    public String getOperateDetail_() {
        return operateDetail_;
    }

    // operateDetail_ allows up to 255 characters, the widest column here, while operate_ takes
    // only 50, so long text belongs in the detail field.
    public void setOperateDetail_(String operateDetail_) {
        this.operateDetail_ = operateDetail_;
    }

    public String getCorpNo_() {
        return corpNo_;
    }

    // corpNo_ is up to 30 characters and nullable, so a log row need not belong to a company.
    public void setCorpNo_(String corpNo_) {
        this.corpNo_ = corpNo_;
    }

}
