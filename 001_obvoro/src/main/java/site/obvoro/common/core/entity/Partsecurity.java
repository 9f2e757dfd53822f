/*
 * Maps one row of the partsecurity MySQL table, which records a product anti-counterfeiting code
 * for each company. Each row also holds its lot, part, outer box and warehouse, plus the number
 * and line item of each stock document that touched it. Fields are plain storage behind getters
 * and setters, except the lot number, which is handed out as an Optional. The two overridden hooks
 * stamp audit data from the IHandle: on insert they fill the company, creator and updater with
 * their times, and on update they refresh only the updater and update time. Most secondary indexes
 * pair CorpNo_ with a document number or date, so lookups stay within one company.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * IX_SecurityCode_ makes a security code unique within a company, so a second row with the same
 * company and code is rejected by the database. The EntityKey names CorpNo_ and LotNo_, with
 * corpNo set.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "LotNo_" }, corpNo = true)
@Table(name = "partsecurity", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_SecurityCode_", columnList = "CorpNo_,SecurityCode_", unique = true),
        @Index(name = "IX_ABNo_", columnList = "CorpNo_,ABNo_"),
        @Index(name = "IX_BCNo_", columnList = "CorpNo_,BCNo_"),
        @Index(name = "IX_BGNo_", columnList = "CorpNo_,BGNo_"),
        @Index(name = "IX_AGNo_", columnList = "CorpNo_,AGNo_"),
        @Index(name = "IX_AppDate_", columnList = "CorpNo_,AppDate_"),
        @Index(name = "IX_LotNo_", columnList = "CorpNo_,LotNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "商品防伪码表")
public class Partsecurity extends CustomEntity {

    // The constants follow the order of the codes listed in the Status_ column label, so ordinal()
    // yields that code: 在库.ordinal() is 1 and 已报废.ordinal() is 3. Status_ itself is an Integer, so
    // reordering these constants would break that match.
    public enum PartSecurityStatusEnum {
        未使用, 在库, 出库, 已报废;
    }

    // Generated primary key; length 19 matches the digit count of Long.MAX_VALUE,
    // 9223372036854775807.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    // Required company code that leads every secondary index; onInsertPost overwrites it from the
    // handle.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Nullable lot number; it is read back through an Optional rather than as a plain String.
    @Column(name = "批号", length = 20)
    private String LotNo_;
    @Column(name = "商品编号", length = 20)
    private String PartCode_;
    // Required, and unique per company through IX_SecurityCode_.
    @Column(name = "防伪码", length = 20, nullable = false)
    private String SecurityCode_;
    @Column(name = "外箱箱码", length = 20, nullable = true)
    private String OutBoxCode_;
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    @Column(name = "进货单号", length = 20)
    private String ABNo_;
    // Line item within ABNo_. Each No_/It_ pair below names one document and its row. Every item
    // column carries a @Describe default of 0, so an untouched item reads 0 rather than a real
    // row.
    @Column(name = "进货单序", length = 11)
    @Describe(def = "0")
    private Integer ABIt_;
    @Column(name = "出货单号", length = 20)
    private String BCNo_;
    @Column(name = "出货单序", length = 11)
    @Describe(def = "0")
    private Integer BCIt_;
    @Column(name = "退回单号", length = 20)
    private String BGNo_;
    @Column(name = "退回单序", length = 11)
    @Describe(def = "0")
    private Integer BGIt_;
    @Column(name = "退货单号", length = 20)
    private String AGNo_;
    @Column(name = "退货单序", length = 11)
    @Describe(def = "0")
    private Integer AGIt_;
    @Column(name = "调拨单号", length = 20)
    private String AHNo_;
    @Column(name = "调拨单序", length = 11)
    @Describe(def = "0")
    private Integer AHIt_;
    @Column(name = "拆装单号", length = 20)
    private String ALNo_;
    @Column(name = "拆装单序", length = 11)
    @Describe(def = "0")
    private Integer ALIt_;
    // Direction of the ALNo_ line, written as in or out according to the column label.
    @Column(name = "拆装类型(in.入库out出库)", length = 10)
    private String ALType_;
    @Column(name = "报损单号", length = 20)
    private String BRNo_;
    @Column(name = "报损单序", length = 11)
    @Describe(def = "0")
    private Integer BRIt_;
    // Required integer code 0 to 3 per the column label, matching the ordinals of
    // PartSecurityStatusEnum. Nothing in this class converts between the Integer and the enum.
    @Column(name = "状态(0.未使用1.在库2.出库3.已报废)", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Status_;
    // The four audit columns are all required, and the two hooks at the end of the class fill
    // them.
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

    public String getSecurityCode_() {
        return SecurityCode_;
    }

    public void setSecurityCode_(String securityCode_) {
        SecurityCode_ = securityCode_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    public String getABNo_() {
        return ABNo_;
    }

    public void setABNo_(String ABNo_) {
        this.ABNo_ = ABNo_;
    }

    public Integer getABIt_() {
        return ABIt_;
    }

    public void setABIt_(Integer ABIt_) {
        this.ABIt_ = ABIt_;
    }

    public String getBCNo_() {
        return BCNo_;
    }

    public void setBCNo_(String BCNo_) {
        this.BCNo_ = BCNo_;
    }

    public Integer getBCIt_() {
        return BCIt_;
    }

    public void setBCIt_(Integer BCIt_) {
        this.BCIt_ = BCIt_;
    }

    public String getBGNo_() {
        return BGNo_;
    }

    public void setBGNo_(String BGNo_) {
        this.BGNo_ = BGNo_;
    }

    public Integer getBGIt_() {
        return BGIt_;
    }

    public void setBGIt_(Integer BGIt_) {
        this.BGIt_ = BGIt_;
    }

    public String getAGNo_() {
        return AGNo_;
    }

    public void setAGNo_(String AGNo_) {
        this.AGNo_ = AGNo_;
    }

    public Integer getAGIt_() {
        return AGIt_;
    }

    public void setAGIt_(Integer AGIt_) {
        this.AGIt_ = AGIt_;
    }

    public String getAHNo_() {
        return AHNo_;
    }

    public void setAHNo_(String AHNo_) {
        this.AHNo_ = AHNo_;
    }

    public Integer getAHIt_() {
        return AHIt_;
    }

    public void setAHIt_(Integer AHIt_) {
        this.AHIt_ = AHIt_;
    }

    public String getALNo_() {
        return ALNo_;
    }

    public void setALNo_(String ALNo_) {
        this.ALNo_ = ALNo_;
    }

    public Integer getALIt_() {
        return ALIt_;
    }

    public void setALIt_(Integer ALIt_) {
        this.ALIt_ = ALIt_;
    }

    public String getALType_() {
        return ALType_;
    }

    public void setALType_(String ALType_) {
        this.ALType_ = ALType_;
    }

    public String getBRNo_() {
        return BRNo_;
    }

    public void setBRNo_(String BRNo_) {
        this.BRNo_ = BRNo_;
    }

    public Integer getBRIt_() {
        return BRIt_;
    }

    public void setBRIt_(Integer BRIt_) {
        this.BRIt_ = BRIt_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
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

    // Wraps the nullable lot number so callers get Optional.empty() instead of null when no lot
    // was recorded. The setter still accepts null.
    public Optional<String> getLotNo_() {
        return Optional.ofNullable(LotNo_);
    }

    public void setLotNo_(String lotNo_) {
        LotNo_ = lotNo_;
    }

    public String getOutBoxCode_() {
        return OutBoxCode_;
    }

    public void setOutBoxCode_(String outBoxCode_) {
        OutBoxCode_ = outBoxCode_;
    }

    // Runs the parent hook first, then overwrites the company with handle.getCorpNo() and sets
    // creator and updater to the same user code. Each new Datetime() is created separately, so
    // AppDate_ and UpdateDate_ may differ by the time between the two calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Refreshes only the updater and update time after the parent hook, so CorpNo_, AppUser_ and
    // AppDate_ keep the values set at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }
}
