/*
 * Maps a price-change history table. Each row records, for one company and part, the old and new
 * value of four prices: purchase, factory, exclusive and retail. The last three are labelled by
 * customer class. Besides the price pairs, a row stores who created and last updated it, when, and
 * an update identifier. The class has no hooks or version column, so every audit value must come
 * from the caller, and the accessors just return and store the fields.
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
@Table(name = "pricechange", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "CorpNo_UpdateDate_", columnList = "CorpNo_,UpdateDate_"),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,AppDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("单价历史变更明细")
public class Pricechange extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Leads all three secondary indexes, so queries that filter on the company first can use them.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // Each price is kept as an old/new pair rather than as a difference. A purchase price moving
    // from OldInUP_ 10.0000 to NewInUP_ 12.5000 reads as a change of 2.5 only by subtracting the
    // two.
    @Column(name = "旧进货价", precision = 18, scale = 4, nullable = false)
    private Double OldInUP_;
    @Column(name = "新进货价", precision = 18, scale = 4, nullable = false)
    private Double NewInUP_;
    // Both the factory price and the exclusive price (OutUP2_) carry B-class customer labels; they
    // are separate columns and are not derived from each other here.
    @Column(name = "旧出厂价(B类客户)", precision = 18, scale = 4, nullable = false)
    private Double OldOutUP_;
    @Column(name = "新出厂价(B类客户)", precision = 18, scale = 4, nullable = false)
    private Double NewOutUP_;
    @Column(name = "旧专卖价(B类客户)", precision = 18, scale = 4, nullable = false)
    private Double OldOutUP2_;
    @Column(name = "新专卖价(B类客户)", precision = 18, scale = 4, nullable = false)
    private Double NewOutUP2_;
    // Retail price pair, labelled for C-class customers; like every price column, it is
    // decimal(18,4) and non-null.
    @Column(name = "旧零售价(C类客户)", precision = 18, scale = 4, nullable = false)
    private Double OldListUP_;
    @Column(name = "新零售价(C类客户)", precision = 18, scale = 4, nullable = false)
    private Double NewListUP_;
    // The update stamps and the creation stamps (AppUser_, AppDate_) are all non-null. Nothing in
    // this class sets them, so an insert needs all four from the caller.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Non-null text of up to 38 characters; the class attaches no meaning to it beyond storage.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Plain accessors with no validation; setters accept null even for non-null columns.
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
    public Double getOldInUP_() {
        return OldInUP_;
    }
    public void setOldInUP_(Double oldInUP_) {
        OldInUP_ = oldInUP_;
    }
    public Double getNewInUP_() {
        return NewInUP_;
    }
    public void setNewInUP_(Double newInUP_) {
        NewInUP_ = newInUP_;
    }
    public Double getOldOutUP_() {
        return OldOutUP_;
    }
    public void setOldOutUP_(Double oldOutUP_) {
        OldOutUP_ = oldOutUP_;
    }
    public Double getNewOutUP_() {
        return NewOutUP_;
    }
    public void setNewOutUP_(Double newOutUP_) {
        NewOutUP_ = newOutUP_;
    }
    public Double getOldOutUP2_() {
        return OldOutUP2_;
    }
    public void setOldOutUP2_(Double oldOutUP2_) {
        OldOutUP2_ = oldOutUP2_;
    }
    public Double getNewOutUP2_() {
        return NewOutUP2_;
    }
    public void setNewOutUP2_(Double newOutUP2_) {
        NewOutUP2_ = newOutUP2_;
    }
    public Double getOldListUP_() {
        return OldListUP_;
    }
    public void setOldListUP_(Double oldListUP_) {
        OldListUP_ = oldListUP_;
    }
    public Double getNewListUP_() {
        return NewListUP_;
    }
    public void setNewListUP_(Double newListUP_) {
        NewListUP_ = newListUP_;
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
