/*
 * Maps one row of running stock totals per company, part and lot number, keyed by CorpNo_,
 * PartCode_ and LotNo_, with a unique index on the same three columns. Both overridden hooks stamp
 * audit fields from the handle's user code and the current time. Both also recompute SurplusNum_
 * as InNum_ minus OutNum_, so callers only need to keep the inbound and outbound quantities right.
 * The hooks do not fill CorpNo_, the first-inbound fields or the two quantities, so the caller
 * must set them before saving.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "PartCode_", "LotNo_" }, corpNo = true)
@Table(name = "t_lotno_total", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "CorpNo_,PartCode_,LotNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class LotNoTotalEntity extends CustomEntity {
    // Generated surrogate key, separate from the three-field entity key that identifies a lot.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;

    @Column(name = "批号", length = 30, nullable = false)
    private String LotNo_;

    // The first inbound date and document number are required, so they must be known when the row
    // is first saved; the last-outbound pair below is nullable and stays empty until it is set.
    @Column(name = "首次入库时间", nullable = false, columnDefinition = "datetime")
    private Datetime FirstInDate_;

    @Column(name = "首次入库单号", length = 20, nullable = false)
    private String FirstInNo_;

    @Column(name = "最后出库时间", columnDefinition = "datetime")
    private Datetime LastOutDate_;

    @Column(name = "最后出库单号", length = 20)
    private String LastOutNo_;

    // Quantities keep four decimal places and default to 0.0000.
    @Column(name = "入库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InNum_;

    @Column(name = "出库数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutNum_;

    // Derived from InNum_ and OutNum_ in both hooks, so a value set directly here is overwritten
    // on the next insert or update.
    @Column(name = "剩余数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double SurplusNum_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Optional production date with an empty default, unlike the required dates above.
    @Column(name = "生产日期", columnDefinition = "datetime")
    @Describe(def = "")
    private Datetime ProductionDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // AppUser_ and AppDate_ are written only in this hook, so later updates keep the original
        // creator and creation time.
        this.setAppDate_(new Datetime());
        this.setAppUser_(handle.getUserCode());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // Derived balance: for example, InNum_ 100 and OutNum_ 30 give SurplusNum_ 70. If either
        // quantity is null, unboxing in the subtraction throws NullPointerException.
        this.setSurplusNum_(this.getInNum_() - this.getOutNum_());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamps change here; the creation fields and CorpNo_ keep their stored
        // values.
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        // Recomputed on every update so the balance follows any change to the quantities; for
        // example, raising OutNum_ from 30 to 45 with InNum_ 100 leaves 55.
        this.setSurplusNum_(this.getInNum_() - this.getOutNum_());
    }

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

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getLotNo_() {
        return LotNo_;
    }

    public void setLotNo_(String lotNo_) {
        LotNo_ = lotNo_;
    }

    public Datetime getFirstInDate_() {
        return FirstInDate_;
    }

    public void setFirstInDate_(Datetime firstInDate_) {
        FirstInDate_ = firstInDate_;
    }

    public String getFirstInNo_() {
        return FirstInNo_;
    }

    public void setFirstInNo_(String firstInNo_) {
        FirstInNo_ = firstInNo_;
    }

    public Datetime getLastOutDate_() {
        return LastOutDate_;
    }

    public void setLastOutDate_(Datetime lastOutDate_) {
        LastOutDate_ = lastOutDate_;
    }

    public String getLastOutNo_() {
        return LastOutNo_;
    }

    public void setLastOutNo_(String lastOutNo_) {
        LastOutNo_ = lastOutNo_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public Double getOutNum_() {
        return OutNum_;
    }

    public void setOutNum_(Double outNum_) {
        OutNum_ = outNum_;
    }

    public Double getSurplusNum_() {
        return SurplusNum_;
    }

    public void setSurplusNum_(Double surplusNum_) {
        SurplusNum_ = surplusNum_;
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

    public Datetime getProductionDate_() {
        return ProductionDate_;
    }

    public void setProductionDate_(Datetime productionDate_) {
        ProductionDate_ = productionDate_;
    }
}
