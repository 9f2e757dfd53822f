/*
 * Maps the trademall table, where each row records one online order (TBNo_) passed from an
 * upstream account set (SupCorpNo_) to a receiving account set (CorpNo_). Each row carries the
 * acceptance status, level, share ratio and share amount, plus audit fields. The class adds no
 * behaviour beyond field access; defaults come only from the column annotations and whatever
 * CustomEntity provides.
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

/**
 * The unique index lets an upstream account set hand the same order to a given receiving account
 * set only once. IX_TBNo_ serves lookups of an order within one upstream account set across all
 * its receivers.
 */
@Component
@Entity
@Table(name = "trademall", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "SupCorpNo_CorpNo_TBNo_", columnList = "SupCorpNo_,CorpNo_,TBNo_", unique = true),
        @Index(name = "IX_TBNo_", columnList = "SupCorpNo_,TBNo_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("网单代发记录表")
public class Trademall extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "上游帐套", length = 10, nullable = false)
    private String SupCorpNo_;

    @Column(name = "接单帐套", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "天猫订单", length = 20, nullable = false)
    private String TBNo_;

    // Status codes as given in the column name: 0 waiting to be accepted, 1 accepted, 2 shipped, 3
    // expired. The declared default is 0.
    @Column(name = "接单状态（0、待接单1、已接单2、已发货3、已失效）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;

    // Declared default is 5.
    @Column(name = "代发等级", length = 11, nullable = false)
    @Describe(def = "5")
    private Integer AreaLevel_;

    // Ratio and amount are held as Double but declared with precision 18 and scale 4, so stored
    // values keep four decimal places; both declare 0.0000 as default.
    @Column(name = "分成比例", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Margin_;

    @Column(name = "分成金额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double MarAmount_;

    // The update and creation user and date fields are all not nullable, and nothing in this class
    // fills them, so they must be set before the row is saved.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档日期", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档人员", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "备注", length = 255)
    private String Remark_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getSupCorpNo_() {
        return SupCorpNo_;
    }

    public void setSupCorpNo_(String supCorpNo_) {
        SupCorpNo_ = supCorpNo_;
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

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Integer getAreaLevel_() {
        return AreaLevel_;
    }

    public void setAreaLevel_(Integer areaLevel_) {
        AreaLevel_ = areaLevel_;
    }

    public Double getMargin_() {
        return Margin_;
    }

    public void setMargin_(Double margin_) {
        Margin_ = margin_;
    }

    public Double getMarAmount_() {
        return MarAmount_;
    }

    public void setMarAmount_(Double marAmount_) {
        MarAmount_ = marAmount_;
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

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }
}
