/*
 * Maps the header row of a sales quotation in the MySQL table ordsupplyh to a Spring component
 * built on CustomEntity. A header is keyed by CorpNo_ and TBNo_, declared both as the EntityKey
 * and as a unique index. A second index over CorpNo_, TBDate_ and TB_ covers lookups by company
 * and document date. Alongside the plain field accessors, the class defines two enums: Status,
 * which lists the document states, and OrdsHDateType, which maps labels to the header's date
 * fields.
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
 * Ordsupplyb combines the same CorpNo_ and TBNo_ with It_ in its key, so one header number here
 * can have many line rows there.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_"}, corpNo = true)
@Table(name = "ordsupplyh", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_", unique = true), //
        @Index(name = "CorpNo__2", columnList = "CorpNo_,TBDate_,TB_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("销售报价-单头")
public class Ordsupplyh extends CustomEntity {
    // The numbers beside the constants equal their ordinals, from 草稿 at 0 to 拒绝 at 3, and 草稿
    // matches the def "0" of Status_. Status_ itself is a plain Integer and this class never
    // converts between the two, so reordering the constants would break any mapping by position.
    public enum Status {
        草稿, // 0
        生效, // 1
        作废, // 2
        拒绝  // 3
    }

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    // 企业代码
    @Column(name = "企业代码", nullable = false, length = 10)
    private String CorpNo_;

    // 单别
    @Column(name = "单别", nullable = false, length = 4)
    private String TB_;

    // 异动单号
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;

    // 单据日期
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // 客户代码
    @Column(name = "客户代码", nullable = false, length = 10)
    private String CusCode_;

    // 管理编号
    @Column(name = "管理编号", length = 30)
    private String ManageNo_;

    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;

    // 单据状态
    @Column(name = "单据状态", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Status_;

    // 生效否
    @Column(name = "生效否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;

    // 外币代码
    @Column(name = "外币代码", length = 10)
    private String CurrencyCode_;

    /* 外币汇率 */
    @Column(name = "外币汇率", precision = 18, scale = 4)
    @Describe(def = "1.0000")
    private Double CurrencyRate_;

    // 失效时间
    @Column(name = "失效时间", columnDefinition = "datetime")
    private Datetime EndDate_;

    // 更新人员
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    // 更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Each constant carries the name of one of this class's Datetime fields: 建档日期 maps to
    // "AppDate_", 单据日期 to "TBDate_" and 有效期止 to "EndDate_". Nothing ties these strings to the
    // fields at compile time, so renaming a field requires changing its string here.
    public enum OrdsHDateType {
        建档日期("AppDate_"),
        单据日期("TBDate_"),
        有效期止("EndDate_");

        private String code;

        OrdsHDateType(String code) {
            this.code = code;
        }

        /**
         * Returns the name given at construction; for example, 有效期止.getCode() returns "EndDate_".
         * Of the three fields named, only TBDate_ is covered by an index on this table.
         */
        public String getCode() {
            return code;
        }

    }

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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // Status_ holds the state as a raw Integer with def "0". There is no range check, so values
    // outside 0 to 3 are accepted here.
    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    // Final_ is kept apart from Status_, and setting one never changes the other, so the two can
    // disagree unless callers update both.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getCurrencyCode_() {
        return CurrencyCode_;
    }

    public void setCurrencyCode_(String currencyCode_) {
        CurrencyCode_ = currencyCode_;
    }

    // CurrencyRate_ has def "1.0000" but is a nullable column, and it remains null in Java until
    // set.
    public Double getCurrencyRate_() {
        return CurrencyRate_;
    }

    public void setCurrencyRate_(Double currencyRate_) {
        CurrencyRate_ = currencyRate_;
    }

    // EndDate_ is the only nullable Datetime on the header; the other three are declared not null.
    public Datetime getEndDate_() {
        return EndDate_;
    }

    public void setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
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

}
