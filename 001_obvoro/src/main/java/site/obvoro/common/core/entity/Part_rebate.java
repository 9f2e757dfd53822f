/*
 * Maps a row of the MySQL table part_rebate, labelled as the list of products without deduction
 * points, to an object with getters and setters. A row names a company and part code, an optional
 * effective date and end date, and create/update audit fields. Nothing here checks that EndDate_
 * comes after EffectDate_, and nothing fills any field.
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
 * Index1_ on company and part code is not unique, so one part may appear in several rows, for
 * instance with different date windows. Index2_ lets a company's rows be searched by effective and
 * end date.
 */
@Component
@Entity
@Table(name = "part_rebate", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "Index2_", columnList = "CorpNo_,EffectDate_,EndDate_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("无扣点产品表")
public class Part_rebate extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;

    // Both date columns may be null, unlike the audit dates below, so any code reading them must
    // handle a missing value.
    @Column(name = "生效日期", columnDefinition = "datetime")
    private Datetime EffectDate_;

    @Column(name = "失效日期", columnDefinition = "datetime")
    private Datetime EndDate_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Datetime getEffectDate_() {
        return EffectDate_;
    }

    public void setEffectDate_(Datetime effectDate_) {
        EffectDate_ = effectDate_;
    }

    // Returns the stored end date unchanged, which may be null because the column allows it.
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
