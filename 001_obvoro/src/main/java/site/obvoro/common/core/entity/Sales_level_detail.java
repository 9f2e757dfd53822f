/*
 * Entity mapping for a MySQL table of salesperson levels that take effect from a given month. Each
 * row names a salesperson, a numeric level and, optionally, a parent account, as its label says.
 * It has only getters and setters. Unlike the forecast adjustment entity it overrides no write
 * hooks, so this class does not fill its required creator, updater and timestamp columns. Indexes
 * serve lookups by company together with month, salesperson or parent.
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
@Table(name = "sales_level_detail", 
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "IX_Index1_", columnList = "CorpNo_,YM_"),
                @Index(name = "IX_Index2_", columnList = "CorpNo_,SalesCode_"),
                @Index(name = "IX_Index3_", columnList = "CorpNo_,ParentCode_")
})
@SqlServer(type=SqlServerType.Mysql)
@Description("业务等级明细表")
public class Sales_level_detail extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    // The effective month is an Integer. No index combines it with the salesperson and none is
    // unique, so the table definition does not prevent several rows for one salesperson and month.
    @Column(name = "生效年月", length = 11, nullable = false)
    private Integer YM_;

    @Column(name = "主责业务", length = 10, nullable = false)
    private String SalesCode_;

    // The meaning of each level number is not defined here, but a level is required.
    @Column(name = "等级", length = 11, nullable = false)
    private Integer Level_;

    // This column is nullable, so a row may have no parent. The company-and-parent index lets the
    // rows under one parent account be found.
    @Column(name = "父级帐号", length = 10)
    private String ParentCode_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    // Both timestamps are declared not null, and nothing in this class sets them or the two user
    // columns.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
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

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public String getParentCode_() {
        return ParentCode_;
    }

    public void setParentCode_(String parentCode_) {
        ParentCode_ = parentCode_;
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
}
