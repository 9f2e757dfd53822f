/*
 * Holds, per company and logistics number, the data used to print an electronic waybill: the
 * request text used to build it, the template it renders with, and two integer flags for whether
 * the waybill and the delivery note were printed. The unique index on CorpNo_ and FastMail_ lets a
 * company keep at most one row per logistics number, while TBNo_ ties the row to its order and is
 * indexed for lookups. Audit pairs record who created and last updated the row and when. The
 * getters and setters are plain field access for the ado layer.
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
 * Because CorpNo_ plus FastMail_ is unique, a second insert with the same logistics number in the
 * same company fails; IX_CorpNo_TBNo is not unique, so one order number may appear in several
 * rows.
 */
@Component
@Entity
@Table(name = "t_o2o_electronictemplage", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corpNo_fastmail", columnList = "CorpNo_,FastMail_", unique = true),
        @Index(name = "IX_CorpNo_TBNo", columnList = "CorpNo_,TBNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("电子面单打印数据表")
public class T_o2o_electronictemplage extends CustomEntity {

    // 主键UID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // 订单编号
    @Column(name = "订单编号", length = 20, nullable = false)
    private String TBNo_;

    // 物流单号
    @Column(name = "物流单号", length = 100, nullable = false)
    private String FastMail_;

    // 电子面单请求数据
    @Column(name = "电子面单请求数据", columnDefinition = "mediumtext")
    private String BuildText_;

    // 电子面单模板
    @Column(name = "电子面单模板", columnDefinition = "mediumtext")
    private String Template_;

    // 是否打印电子面单
    @Column(name = "是否打印电子面单", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer IsElectronic_;

    // 是否打印发货单
    @Column(name = "是否打印发货单", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer IsInvoice_;

    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;

    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    // 更新时间
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    // 建档时间
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;


    // Generated key, null until the row is inserted.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // CorpNo_ allows 10 characters and is part of both secondary indexes, so it should be set on
    // every row.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getFastMail_() {
        return FastMail_;
    }

    // FastMail_ is part of the unique key, so changing it on a saved row can collide with another
    // row of the same company and make the update fail.
    public void setFastMail_(String fastMail_) {
        FastMail_ = fastMail_;
    }

    public String getBuildText_() {
        return BuildText_;
    }

    // BuildText_ and Template_ are MySQL mediumtext columns, holding up to about 16 MB, so full
    // payloads fit without the length limits of the other columns; both may be null.
    public void setBuildText_(String buildText_) {
        BuildText_ = buildText_;
    }

    public String getTemplate_() {
        return Template_;
    }

    public void setTemplate_(String template_) {
        Template_ = template_;
    }

    public Integer getIsElectronic_() {
        return IsElectronic_;
    }

    // IsElectronic_ and IsInvoice_ are NOT NULL with a default of 0 given through @Describe; the
    // setters accept any Integer, so this class does not check which values count as printed.
    public void setIsElectronic_(Integer isElectronic_) {
        IsElectronic_ = isElectronic_;
    }

    public Integer getIsInvoice_() {
        return IsInvoice_;
    }

    public void setIsInvoice_(Integer isInvoice_) {
        IsInvoice_ = isInvoice_;
    }

    public String getRemark_() {
        return Remark_;
    }

    // Remark_ is optional and capped at 100 characters.
    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    // UpdateUser_ and AppUser_ are required and at most 10 characters, so a longer user code will
    // not fit.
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

    // AppDate_ and UpdateDate_ are both required, so a first insert must fill the creation and
    // update times.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
