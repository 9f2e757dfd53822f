/*
 * Maps the MakeListB MySQL table, where each row holds one part's material figures for one order
 * line: needed, taken, requested and ordered quantities, stock at the time, transfer and available
 * amounts, plus a purchase-conversion status. The class is a bean of private fields with getters
 * and setters. Its only behaviour is onInsertPost, which runs the CustomEntity hook first and then
 * stamps the company, creating user, creation time and document date from the handle and the
 * clock. The framework identifies a row by company, order number and order line, while the unique
 * database index also includes the part code.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is CorpNo_, OrdNo_ and OrdIt_, while the unique CorpNo_ index covers CorpNo_,
 * OrdNo_, PartCode_ and OrdIt_. The non-unique IX_TBDate_ index serves lookups by company and
 * document date, so changes to these columns must stay consistent with both.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "OrdNo_", "OrdIt_"}, corpNo = true)
@Table(name = "MakeListB", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,OrdNo_,PartCode_,OrdIt_", unique = true),
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("订单用料表")
@LastModified(name = "张三", date = "2023-12-14")
public class Makelistb extends CustomEntity {

    // Purchase-conversion state held in PurStatus_, whose column is declared not null with length
    // 11 and a def of 0.
    public enum PurStatusEnum {
        待转采购, 已转采购, 无需采购
    }

    // Insert hook: the inherited logic runs first, then CorpNo_, AppUser_, AppDate_ and TBDate_
    // are overwritten, so values a caller put in these four fields beforehand are replaced by the
    // handle's company and user and the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        // AppDate_ gets the full current Datetime, while TBDate_ gets a FastDate, which the
        // Datetime-typed field accepts as a subtype; TBDate_ is the second column of IX_TBDate_.
        this.setAppDate_(new Datetime());
        this.setTBDate_(new FastDate());
    }

    // Generated surrogate key with its own unique index; nothing in this class assigns it,
    // @GeneratedValue leaves it to the persistence layer.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Not-null company number, filled from handle.getCorpNo() on insert, and the leading column of
    // both composite indexes.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "单据日期", columnDefinition = "datetime")
    private Datetime TBDate_;
    // Together with OrdIt_ and CorpNo_ this forms the entity key.
    @Column(name = "订单单号", length = 20, nullable = false)
    private String OrdNo_;
    @Column(name = "订单单序", length = 11, nullable = false)
    private Integer OrdIt_;
    // Holds a PurStatusEnum constant; like every field here it starts as null on a new instance,
    // since no code in this class sets it.
    @Column(name = "转采购否", length = 11, nullable = false)
    @Describe(def = "0")
    private PurStatusEnum PurStatus_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // All quantity columns are Doubles declared with precision 18 and scale 4; NeedNum_, TakeNum_,
    // ReqNum_ and CurStock_ are not null, while OrdNum_ may be null.
    @Column(name = "需求数量", precision = 18, scale = 4, nullable = false)
    private Double NeedNum_;
    @Column(name = "已领数量", precision = 18, scale = 4, nullable = false)
    private Double TakeNum_;
    @Column(name = "请购数量", precision = 18, scale = 4, nullable = false)
    private Double ReqNum_;
    @Column(name = "订单数量", precision = 18, scale = 4)
    private Double OrdNum_;
    @Column(name = "当时库存", precision = 18, scale = 4, nullable = false)
    private Double CurStock_;
    // DullAdd_, DullDel_, TransNum_, TNeedNum_ and AvaiNum_ declare a def of 0.0000, but their
    // Java fields still start as null.
    @Column(name = "消呆数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double DullAdd_;
    @Column(name = "备用数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double DullDel_;
    @Column(name = "调拨数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TransNum_;
    // Boolean kept in a length-1, not-null column with a def of 1.
    @Column(name = "审核", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean Final_;
    @Column(name = "备注", length = 30)
    private String Remark_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Integer column with a def of 0, unlike Final_, which is a Boolean.
    @Column(name = "结案否", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Finish_;
    @Column(name = "累计需求", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double TNeedNum_;
    @Column(name = "可用数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double AvaiNum_;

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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    // Accepts any Datetime, including the FastDate passed in by onInsertPost.
    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public String getOrdNo_() {
        return OrdNo_;
    }

    public void setOrdNo_(String ordNo_) {
        OrdNo_ = ordNo_;
    }

    public PurStatusEnum getPurStatus_() {
        return PurStatus_;
    }

    public void setPurStatus_(PurStatusEnum purStatus_) {
        PurStatus_ = purStatus_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Double getNeedNum_() {
        return NeedNum_;
    }

    public void setNeedNum_(Double needNum_) {
        NeedNum_ = needNum_;
    }

    public Double getTakeNum_() {
        return TakeNum_;
    }

    public void setTakeNum_(Double takeNum_) {
        TakeNum_ = takeNum_;
    }

    public Double getReqNum_() {
        return ReqNum_;
    }

    public void setReqNum_(Double reqNum_) {
        ReqNum_ = reqNum_;
    }

    public Double getCurStock_() {
        return CurStock_;
    }

    public void setCurStock_(Double curStock_) {
        CurStock_ = curStock_;
    }

    public Double getDullAdd_() {
        return DullAdd_;
    }

    public Double getTransNum_() {
        return TransNum_;
    }

    public void setTransNum_(Double transNum_) {
        TransNum_ = transNum_;
    }

    public void setDullAdd_(Double dullAdd_) {
        DullAdd_ = dullAdd_;
    }

    public Double getDullDel_() {
        return DullDel_;
    }

    public void setDullDel_(Double dullDel_) {
        DullDel_ = dullDel_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public Integer getFinish_() {
        return Finish_;
    }

    public void setFinish_(Integer finish_) {
        Finish_ = finish_;
    }

    public Double getTNeedNum_() {
        return TNeedNum_;
    }

    public void setTNeedNum_(Double TNeedNum_) {
        this.TNeedNum_ = TNeedNum_;
    }

    public Double getAvaiNum_() {
        return AvaiNum_;
    }

    public void setAvaiNum_(Double avaiNum_) {
        AvaiNum_ = avaiNum_;
    }

    public Integer getOrdIt_() {
        return OrdIt_;
    }

    public void setOrdIt_(Integer ordIt_) {
        OrdIt_ = ordIt_;
    }

    public Double getOrdNum_() {
        return OrdNum_;
    }

    public void setOrdNum_(Double ordNum_) {
        OrdNum_ = ordNum_;
    }
}
