/*
 * Maps one row of t_coupon_h, the header of a coupon batch. It holds the batch's code, title,
 * validity window, issue quantity and state, plus the name of a handler class and its
 * configuration text. The coupons in t_coupon_b share this row's CorpNo_ and Code_. SrcUID_
 * records a source UID per its label, and Index3_ supports finding the headers that carry a given
 * source. The fields carry no behaviour, so ordering between BeginDate_ and EndDate_ is not
 * enforced here.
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

import org.springframework.stereotype.Component;

/**
 * Index1_ serves lookups by coupon code within a company, and Index2_ on CorpNo_ and BeginDate_
 * serves date-range lookups of one company's batches.
 */
@Component
@Entity
@Table(name = "t_coupon_h", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,Code_"), @Index(name = "Index2_", columnList = "CorpNo_,BeginDate_"),
        @Index(name = "Index3_", columnList = "CorpNo_,SrcUID_")
})
@SqlServer(type = SqlServerType.Mysql)
public class T_coupon_h extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "优惠券编号", nullable = false, length = 20)
    private String Code_;
    @Column(name = "优惠券标题", nullable = false, length = 50)
    private String Subject_;
    @Column(name = "生效时间", nullable = false, columnDefinition = "datetime")
    private Datetime BeginDate_;
    @Column(name = "失效时间", nullable = false, columnDefinition = "datetime")
    private Datetime EndDate_;
    // Confirmation flag, kept apart from Status_; both declare a default of 0, so a new batch
    // starts unconfirmed with the status that the label calls draft.
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean Final_;
    // Per the label, 0 is draft, 1 is in effect and -1 is void; unlike Final_, this column is
    // nullable.
    @Column(name = "状态(0草稿1生效-1作废)", length = 11)
    @Describe(def = "0")
    private Integer Status_;
    @Column(name = "备注", length = 200)
    private String Remark_;
    // Number of coupons issued, default 0; this class does not compare it with the count of
    // t_coupon_b rows that share the batch code.
    @Column(name = "发行数量", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Num_;
    // Required name of the handler class, up to 30 characters, with its settings held as free text
    // in Config_; this class stores both as strings and neither loads nor parses them.
    @Column(name = "执行类", nullable = false, length = 30)
    private String Class_;
    @Column(name = "配置参数", columnDefinition = "text")
    private String Config_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Nullable source UID with a declared default of 0, indexed together with CorpNo_ by Index3_.
    @Column(name = "来源UID", length = 11)
    @Describe(def = "0")
    private Integer SrcUID_;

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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getSubject_() {
        return Subject_;
    }

    public void setSubject_(String subject_) {
        Subject_ = subject_;
    }

    public Datetime getEndDate_() {
        return EndDate_;
    }

    public void setEndDate_(Datetime endDate_) {
        EndDate_ = endDate_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getNum_() {
        return Num_;
    }

    public void setNum_(Integer num_) {
        Num_ = num_;
    }

    public String getClass_() {
        return Class_;
    }

    public void setClass_(String class_) {
        Class_ = class_;
    }

    public String getConfig_() {
        return Config_;
    }

    public void setConfig_(String config_) {
        Config_ = config_;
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

    public Integer getSrcUID_() {
        return SrcUID_;
    }

    public void setSrcUID_(Integer srcUID_) {
        SrcUID_ = srcUID_;
    }

    // The BeginDate_ accessors are declared last, but they read and write the field like any other
    // pair, so their position has no effect.
    public Datetime getBeginDate_() {
        return BeginDate_;
    }

    public void setBeginDate_(Datetime beginDate_) {
        BeginDate_ = beginDate_;
    }

}
