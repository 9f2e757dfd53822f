/*
 * Entity mapping for a MySQL table of sales forecast adjustments, each a quantity for one part,
 * salesperson and adjustment month within a company. Besides getters and setters it overrides two
 * write hooks that stamp the company and audit fields from the writing handle, so callers do not
 * set them by hand. The entity key is declared on company and part code. The secondary indexes
 * serve lookups by company and month, and by company, salesperson and part.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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
@EntityKey(fields = { "CorpNo_", "PartCode_" }, corpNo = true)
@Table(name = "saleadjust", 
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "IX_CorpNo_", columnList = "CorpNo_,YM_"),
                @Index(name = "IX_PartCode_", columnList = "CorpNo_,SalesCode_,PartCode_")
})
@SqlServer(type=SqlServerType.Mysql)
@Description("销售预测调整表")
public class Saleadjust extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "调整年月", length = 11, nullable = false)
    private Integer YM_;

    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;

    @Column(name = "业务代码", length = 10, nullable = false)
    private String SalesCode_;

    // The quantity keeps four decimals in the column, and nothing here restricts its sign.
    @Column(name = "调整数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;

    // The review flag is stored in a one-character column with default 0, so a row counts as not
    // reviewed until the flag is set.
    @Column(name = "审核否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Final_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public Integer getYM_() {
        return YM_;
    }

    public void setYM_(Integer YM_) {
        this.YM_ = YM_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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

    // On insert this fills every non-null bookkeeping column: the company from the handle, the
    // creator and updater from its user code, and both dates from the current time. Any company
    // value set before the insert is replaced. The two dates come from separate Datetime
    // instances, so they can differ by the time between the two calls.
    @Override
    public void onInsertPost(IHandle writer) {
        // The base hook runs first, so these assignments win over anything it sets on the same
        // fields.
        super.onInsertPost(writer);
        this.setCorpNo_(writer.getCorpNo());
        this.setAppDate_(new Datetime());
        this.setAppUser_(writer.getUserCode());

        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(writer.getUserCode());
    }

    // Only the updater and update time are refreshed; the creator, creation date and company stay
    // as they were at insert.
    @Override
    public void onUpdatePost(IHandle writer) {
        super.onUpdatePost(writer);

        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(writer.getUserCode());
    }
}
