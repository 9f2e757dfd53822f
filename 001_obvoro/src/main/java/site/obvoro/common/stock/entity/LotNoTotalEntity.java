/*
 * Stores one row per company, part code and lot number in t_lotno_total, tracking the first
 * inbound document and time, the latest outbound document and time, and the running inbound,
 * outbound and remaining quantities of that lot. The entity key and the unique index Index1_ both
 * use the same three columns, and corpNo = true marks CorpNo_ as the company part of that key. The
 * insert and update hooks stamp the acting user and the current time from the handle, then
 * recompute SurplusNum_ from InNum_ and OutNum_, so callers only maintain the two totals and the
 * document fields.
 */
package site.obvoro.common.stock.entity;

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

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "PartCode_", "LotNo_" }, corpNo = true)
@Table(name = "t_lotno_total", indexes = {
        // 主键索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        // 索引1：公司别+料号+批号
        @Index(name = "Index1_", columnList = "CorpNo_,PartCode_,LotNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class LotNoTotalEntity extends CustomEntity {
    // 主键字段;
    @Id
    @GeneratedValue // 自增主键
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    // Unlike the region entities, the insert hook does not fill this from the handle, so callers
    // must set it before saving.
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "批号", nullable = false, length = 30)
    private String LotNo_;
    @Column(name = "首次入库时间", columnDefinition = "datetime", nullable = false)
    private Datetime FirstInDate_;
    @Column(name = "首次入库单号", nullable = false, length = 20)
    private String FirstInNo_;
    // Nullable, as is LastOutNo_, so a lot that has only been received can be saved without any
    // outbound data.
    @Column(name = "最后出库时间", columnDefinition = "datetime")
    private Datetime LastOutDate_;
    @Column(name = "最后出库单号", length = 20)
    private String LastOutNo_;
    // Defaults to 0.0000 and must hold a value before either hook runs, since the hooks unbox it
    // in a subtraction and a null Double would throw NullPointerException; the same holds for
    // OutNum_.
    @Column(name = "入库数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InNum_;
    @Column(name = "出库数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum_;
    // Derived, not input: both hooks overwrite it with InNum_ minus OutNum_, so a value set
    // directly is lost on save; for example InNum_ 100 and OutNum_ 30 give 70.
    @Column(name = "剩余数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double SurplusNum_;
    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;
    @Column(name = "生产日期", columnDefinition = "datetime")
    @Describe(def = "")
    private Datetime ProductionDate_;

    // 新增实体前触发函数
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppDate_(new Datetime());
        // On insert the creator and the first updater are the same user code taken from the
        // handle, and both times are new Datetime values of the current moment.
        setAppUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        // 最初剩余数量=入库数量-出库数量
        setSurplusNum_(getInNum_() - getOutNum_());
    }

    // 更新实体前触发函数
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamps change here; AppUser_ and AppDate_ keep the values set when the
        // row was created.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        // 剩余数量=入库数量-出库数量
        setSurplusNum_(getInNum_() - getOutNum_());
    }

    public Integer getUID_() {
        return UID_;
    }

    // @GeneratedValue marks UID_ as generated, so callers do not need to supply it on insert.
    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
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
