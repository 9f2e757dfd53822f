/*
 * Maps one row of the charges table, a per-company fee standard that applies from a starting
 * year-month, onto a Spring-managed CustomEntity bean. The entity key and the unique index
 * IX_Charges_0 are both CorpNo_ plus StartYM_, so a company has at most one standard per start
 * month. UID_ is a generated surrogate id. Indexes refer to columns by the field names, and the
 * @Column name carries a descriptive label. The setters copy values straight through with no
 * checks, and non-null rules appear only as nullable = false on the columns.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The class is both a Spring component and a persistence entity. IX_Charges_1, on CorpNo_ alone
 * and not unique, covers reading every standard a company has.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "StartYM_" })
@Table(name = "charges", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), @Index(name = "IX_Charges_0", columnList = "CorpNo_,StartYM_", unique = true), @Index(name = "IX_Charges_1", columnList = "CorpNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("收费标准表")
public class Charges extends CustomEntity {
    // Table name as a constant, for code that refers to this table by name instead of through the
    // annotation.
    public static final String TABLE = "Charges";

    @Id
    @GeneratedValue
    @Column(name = "收费标准编号", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // Forms the entity key together with CorpNo_, so changing it on a loaded row changes which key
    // that row is matched by.
    @Column(name = "起始年月", length = 10, nullable = false)
    private Integer StartYM_;
    // PayStandard_ and Tcoin_ are declared as precision 18, scale 4 columns but are held here as
    // Double, so in memory they are binary floating point and not exact decimals.
    @Column(name = "应缴标准", precision = 18, scale = 4, nullable = false)
    private Double PayStandard_;
    @Column(name = "应扣藤币", precision = 18, scale = 4, nullable = false)
    private Double Tcoin_;
    // The column label lists the codes 0 awaiting review, 1 in effect and 2 voided. Nothing in
    // this class limits Status_ to those values.
    @Column(name = "生效状态(0 待审核 1已生效 2 已作废)", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Nullable, with @Describe giving a default of "0", which stands for false.
    @Column(name = "免除费用", length = 1)
    @Describe(def = "0")
    private Boolean Free_;
    // AppUser_ and AppDate_ record creation, and UpdateUser_ and UpdateDate_ record the last
    // change. All four are non-null, and this class never fills them in itself.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uid) {
        this.UID_ = uid;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo) {
        this.CorpNo_ = corpNo;
    }

    public Integer getStartYM_() {
        return StartYM_;
    }

    public void setStartYM_(Integer startYM) {
        this.StartYM_ = startYM;
    }

    public Double getPayStandard_() {
        return PayStandard_;
    }

    public void setPayStandard_(Double payStandard) {
        this.PayStandard_ = payStandard;
    }

    public Double getTcoin_() {
        return Tcoin_;
    }

    public void setTcoin_(Double tcoin) {
        this.Tcoin_ = tcoin;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status) {
        this.Status_ = status;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark) {
        this.Remark_ = remark;
    }

    public Boolean getFree_() {
        return Free_;
    }

    public void setFree_(Boolean free) {
        this.Free_ = free;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser) {
        this.AppUser_ = appUser;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate) {
        this.AppDate_ = appDate;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser) {
        this.UpdateUser_ = updateUser;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate) {
        this.UpdateDate_ = updateDate;
    }
}
