/*
 * Maps the MySQL table picknodate, which stores a picking number for each company (CorpNo_),
 * document type (TB_) and day (Date_). The only declared index is the PRIMARY one on UID_. This
 * mapping therefore sets no uniqueness over company, type and day. Access is through plain getters
 * and setters only.
 */
package site.obvoro.common.core.entity;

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
 * ORM映射：picknodate<br>
 * 拣货流水号表
 *
 */
@Component
@Entity
@Table(name = "picknodate", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("拣货流水号表")
public class Picknodate extends CustomEntity {

    /**
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    /**
     * 公司别
     */
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    /**
     * 单别
     */
    @Column(name = "单别", length = 4, nullable = false)
    private String TB_;

    /**
     * 日期(YYMMDD)
     */
    @Column(name = "日期(YYMMDD)", length = 11, nullable = false)
    private Integer Date_;

    /**
     * 拣货号
     */
    @Column(name = "拣货号", length = 11, nullable = false)
    private Integer PickingNo_;

    public Integer getUID_() {
        return this.UID_;

    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;

    }

    public String getCorpNo_() {
        return this.CorpNo_;

    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;

    }

    // TB_ is required and limited to 4 characters.
    public String getTB_() {
        return this.TB_;

    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;

    }

    // Date_ is an Integer in YYMMDD form, so a year below 10 loses its leading zero and the value
    // has five digits. Compare it numerically, not as text.
    public Integer getDate_() {
        return this.Date_;

    }

    public void setDate_(Integer Date_) {
        this.Date_ = Date_;

    }

    // PickingNo_ is a required Integer that the class stores as given. No step here advances it.
    public Integer getPickingNo_() {
        return this.PickingNo_;

    }

    public void setPickingNo_(Integer PickingNo_) {
        this.PickingNo_ = PickingNo_;

    }

}
