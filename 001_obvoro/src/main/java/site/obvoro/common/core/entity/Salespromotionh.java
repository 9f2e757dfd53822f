/*
 * Maps the header of a promotion package in the MySQL table salespromotionh. It holds the document
 * type and number per company and a validity window from BeginDate_ to EndDate_. It also holds a
 * subject, the promotion kind, the price list the promotion works from, a status, a confirmation
 * flag, and creation and modification audit fields. Detail lines live in Salespromotionb, which
 * repeats CorpNo_ and TBNo_. Every field is set and read through plain accessors with no checks,
 * so date order, allowed codes and consistency with the lines are left to callers.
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

@Component
@Entity
@Table(name = "salespromotionh", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("促销包单头")
public class Salespromotionh extends CustomEntity {
    @Id
    @GeneratedValue // 主键自增
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单据类型", length = 4, nullable = false)
    private String TB_;

    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;

    // ManageNo_, Subject_ and Remark_ are the optional columns; every other column is declared
    // non-null.
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    // Both ends of the validity window are required datetime columns, and nothing here checks that
    // BeginDate_ comes before EndDate_.
    @Column(name = "生效日期", nullable = false, columnDefinition = "datetime")
    private Datetime BeginDate_;

    @Column(name = "失效日期", nullable = false, columnDefinition = "datetime")
    private Datetime EndDate_;

    @Column(name = "促销说明", length = 100)
    private String Subject_;

    // The column label spells out the codes: 0 single-item discount, 1 buy M get N, 2 combination
    // offer, 3 quantity offer. The field itself accepts any integer.
    @Column(name = "促销类别(0.单项打折1.买M送N2.组合优惠3.足量优惠)", length = 11, nullable = false)
    private Integer SPType_;

    // Per the label, 0 selects the factory price, 1 the wholesale price and 2 the retail price.
    @Column(name = "售价类别(0.出厂价1.批发价2.零售价)", length = 11, nullable = false)
    private Integer PriceType_;

    // Status_ is an integer whose values are not listed here, and it is kept separately from the
    // Final_ confirmation flag.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer Status_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // The modification fields are non-null, so a newly created header needs them filled as well as
    // the creation fields.
    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "修改时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String tB_) {
        TB_ = tB_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public Datetime getBeginDate_() {
        return BeginDate_;
    }

    public void setBeginDate_(Datetime beginDate_) {
        BeginDate_ = beginDate_;
    }

    public Datetime getEndDate_() {
        return EndDate_;
    }

    public void setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public Integer getSPType_() {
        return SPType_;
    }

    public void setSPType_(Integer sPType_) {
        SPType_ = sPType_;
    }

    public Integer getPriceType_() {
        return PriceType_;
    }

    public void setPriceType_(Integer priceType_) {
        PriceType_ = priceType_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
}
