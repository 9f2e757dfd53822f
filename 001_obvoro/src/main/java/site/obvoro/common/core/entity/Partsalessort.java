/*
 * Maps the partsalessort table, which places a part in one sales category and gives it an order
 * position It_ within a company. The category is the integer SalesStatus_, and audit fields record
 * who created and last changed the row. As with the other plain entities here, nothing is filled
 * on insert, so every non-null field must be set before save.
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
 * The unique IX_CorpNo_ index on company plus part allows one row per part per company. A part
 * therefore has exactly one category and one position; moving it to another category updates the
 * row rather than adding one.
 */
@Component
@Entity
@Table(name = "partsalessort", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,PartCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品销售类别排序表")
public class Partsalessort extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;
    // The column label lists codes 1 to 4 for the categories. This class checks neither the range
    // nor the code, so any integer can be stored.
    @Column(name = "销售类别(1.新品2.热门3.特价4.经典)", length = 11, nullable = false)
    private Integer SalesStatus_;
    // It_ is required but sits in no unique index, so two parts in the same category can share a
    // position, and reorder logic must tolerate ties.
    @Column(name = "次序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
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

    public Integer getSalesStatus_() {
        return SalesStatus_;
    }

    public void setSalesStatus_(Integer salesStatus_) {
        SalesStatus_ = salesStatus_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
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
