/*
 * Maps one row of the MySQL table salesarea, a per-brand code table of sales regions. Each region
 * is a four-level path of province, city, county and town, and IsBottom_ flags whether the row is
 * the lowest level. The unique IX_SalesArea_0 index lets each brand company hold a given
 * four-level path only once. Besides the path, the row keeps a remark and creation and update
 * audit fields, and the class adds no logic beyond getters and setters.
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
@Table(name = "salesarea", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_SalesArea_0", columnList = "BrandCorpNo_,Area1_,Area2_,Area3_,Area4_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品专卖区域代码表")
public class Salesarea extends CustomEntity {
    @Id
    @GeneratedValue // 主键自增
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "品牌企业编号", length = 10, nullable = false)
    private String BrandCorpNo_;

    // All four area columns are non-null and 30 characters long, so a row describing a higher
    // level still has to put a value in every one of them.
    @Column(name = "省", length = 30, nullable = false)
    private String Area1_;

    @Column(name = "市", length = 30, nullable = false)
    private String Area2_;

    @Column(name = "县", length = 30, nullable = false)
    private String Area3_;

    @Column(name = "镇", length = 30, nullable = false)
    private String Area4_;

    // Stored as a one-character column; the accessors drop the Is prefix and are named getBottom_
    // and setBottom_.
    @Column(name = "底阶否", length = 1, nullable = false)
    private Boolean IsBottom_;

    // Remark_ is the only column declared nullable.
    @Column(name = "备注", length = 100)
    private String Remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // A mandatory 38-character update marker; this class neither fills nor checks it, so callers
    // have to set it before saving.
    @Column(name = "更新标识", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getBrandCorpNo_() {
        return BrandCorpNo_;
    }

    public void setBrandCorpNo_(String brandCorpNo_) {
        BrandCorpNo_ = brandCorpNo_;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String area1_) {
        Area1_ = area1_;
    }

    public String getArea2_() {
        return Area2_;
    }

    public void setArea2_(String area2_) {
        Area2_ = area2_;
    }

    public String getArea3_() {
        return Area3_;
    }

    public void setArea3_(String area3_) {
        Area3_ = area3_;
    }

    public String getArea4_() {
        return Area4_;
    }

    public void setArea4_(String area4_) {
        Area4_ = area4_;
    }

    public Boolean getBottom_() {
        return IsBottom_;
    }

    public void setBottom_(Boolean isBottom_) {
        IsBottom_ = isBottom_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }
}
