/*
 * Maps each row of the MySQL table tranb3b to a Spring-managed JPA entity. Each object is one
 * document line keyed by company number, TBNo_ and It_, and carries a source and a target
 * warehouse code plus quantity, price, weight, volume and arrival data. Only the onInsertPost
 * override adds behaviour: it stamps the company number from the handle and a fresh GUID into
 * UpdateKey_. Every other method is a plain accessor, and IsPay_ and IsFinish_ each have two
 * accessor pairs that share one field.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * Unlike Tranb2b, the business key CorpNo_/TBNo_/It_ is also declared as a unique index (named
 * CorpNo_), so a second line with the same company, document number and sequence is refused
 * wherever that index exists. The table name is written as a literal here rather than as a
 * constant.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = "tranb3b", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "IX_ManageNo_", columnList = "CorpNo_,ManageNo_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("调拨单-单身")
public class Tranb3b extends CustomEntity {
    // Generated surrogate id, separate from the business key listed in @EntityKey.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;
    // onInsertPost sets this from the handle, replacing any value the caller assigned.
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "异动单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;
    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;
    @Column(name = "规格", length = 200)
    private String Spec_;
    @Column(name = "单位", nullable = false, length = 4)
    private String Unit_;
    // Both warehouse codes are non-null with no default, so each line must name a source and a
    // target before it is inserted.
    @Column(name = "源头存储仓别", nullable = false, length = 10)
    private String SrcCWCode_;
    @Column(name = "目标存储仓别", nullable = false, length = 10)
    private String TarCWCode_;
    @Column(name = "数量", nullable = false, precision = 18, scale = 4)
    private Double Num_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "确认否", nullable = false, length = 1)
    private Boolean Final_;
    // onInsertPost overwrites this with a new GUID, so a value set before that hook runs does not
    // survive it.
    @Column(name = "更新ID", nullable = false, length = 38)
    private String UpdateKey_;
    // Nullable, unlike the non-null quantity Num_, so a line can be stored without a stock figure.
    @Column(name = "源头仓别库存", precision = 18, scale = 4)
    private Double Stock_;
    @Column(name = "包装单位", length = 4)
    private String Unit1_;
    // Rate1_ and Num1_ both default to 1 here, whereas Tranb2b defaults Num1_ to 0.
    @Column(name = "单位包装量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "1.0000")
    private Double Rate1_;
    @Column(name = "包装数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "1.0000")
    private Double Num1_;
    // Defaults to 0 and is stored independently of Num_; nothing in this class keeps the two in
    // step.
    @Column(name = "到货数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ArrivalNum_;
    @Column(name = "管理编号", length = 50)
    private String ManageNo_;
    @Column(name = "重量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Weight_;
    @Column(name = "单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OriUP_;
    @Column(name = "金额", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    @Column(name = "体积", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Volume_;
    @Column(name = "箱规", length = 50)
    private String BoxGauge_;
    @Column(name = "箱数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BoxNumber_;
    // Nullable flag with default 0, reachable through both getIsPay_/setIsPay_ and
    // getPay_/setPay_.
    @Column(name = "付款状态", length = 1)
    @Describe(def = "0")
    private Boolean IsPay_;
    @Column(name = "邮编", length = 30)
    private String PostCode_;
    @Column(name = "到货仓库", length = 30)
    private String ArrivalCWCode_;
    // Nullable flag with default 0, reachable through both getIsFinish_/setIsFinish_ and
    // getFinish_/setFinish_.
    @Column(name = "结案否", length = 1)
    @Describe(def = "0")
    private Boolean IsFinish_;
    @Column(name = "在途天数", length = 11)
    @Describe(def = "0")
    private Integer WayDays_;
    // ManageNo_ has an index together with CorpNo_, but LotNo_ appears in no index, so lookups by
    // lot number have no declared index to use.
    @Column(name = "批号", length = 30)
    private String LotNo_;

    // This pair and getPay_/setPay_ further down read and write the same IsPay_ field, so a change
    // made through one is seen through the other.
    public Boolean getIsPay_() {
        return IsPay_;
    }

    public void setIsPay_(Boolean isPay_) {
        IsPay_ = isPay_;
    }

    // Shares IsFinish_ with getFinish_/setFinish_ below; both pairs see the same value.
    public Boolean getIsFinish_() {
        return IsFinish_;
    }

    public void setIsFinish_(Boolean isFinish_) {
        IsFinish_ = isFinish_;
    }

    // Runs the superclass hook first and then assigns the company number and update key. Within
    // this hook those two assignments therefore come last and replace whatever CorpNo_ and
    // UpdateKey_ held before, including values set by the caller.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Takes the company number from the handle, so the line carries the handle's company
        // whatever the caller put in CorpNo_.
        this.setCorpNo_(handle.getCorpNo());
        // A new GUID is generated on every call, so two lines with identical data still end up
        // with different UpdateKey_ values.
        this.setUpdateKey_(Utils.newGuid());
    }

    // The remaining accessors only store and return their field; none of them checks or defaults a
    // value.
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public String getSrcCWCode_() {
        return SrcCWCode_;
    }

    public void setSrcCWCode_(String srcCWCode_) {
        SrcCWCode_ = srcCWCode_;
    }

    public String getTarCWCode_() {
        return TarCWCode_;
    }

    public void setTarCWCode_(String tarCWCode_) {
        TarCWCode_ = tarCWCode_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public Double getStock_() {
        return Stock_;
    }

    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public String getUnit1_() {
        return Unit1_;
    }

    public void setUnit1_(String unit1_) {
        Unit1_ = unit1_;
    }

    public Double getRate1_() {
        return Rate1_;
    }

    public void setRate1_(Double rate1_) {
        Rate1_ = rate1_;
    }

    public Double getNum1_() {
        return Num1_;
    }

    public void setNum1_(Double num1_) {
        Num1_ = num1_;
    }

    public Double getArrivalNum_() {
        return ArrivalNum_;
    }

    public void setArrivalNum_(Double arrivalNum_) {
        ArrivalNum_ = arrivalNum_;
    }

    public String getManageNo_() {
        return ManageNo_;
    }

    public void setManageNo_(String manageNo_) {
        ManageNo_ = manageNo_;
    }

    public Double getWeight_() {
        return Weight_;
    }

    public void setWeight_(Double weight_) {
        Weight_ = weight_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Double getVolume_() {
        return Volume_;
    }

    public void setVolume_(Double volume_) {
        Volume_ = volume_;
    }

    public String getBoxGauge_() {
        return BoxGauge_;
    }

    public void setBoxGauge_(String boxGauge_) {
        BoxGauge_ = boxGauge_;
    }

    public Double getBoxNumber_() {
        return BoxNumber_;
    }

    public void setBoxNumber_(Double boxNumber_) {
        BoxNumber_ = boxNumber_;
    }

    // Second accessor pair for IsPay_, equivalent to getIsPay_/setIsPay_ above.
    public Boolean getPay_() {
        return IsPay_;
    }

    public void setPay_(Boolean pay_) {
        IsPay_ = pay_;
    }

    public String getPostCode_() {
        return PostCode_;
    }

    public void setPostCode_(String postCode_) {
        PostCode_ = postCode_;
    }

    public String getArrivalCWCode_() {
        return ArrivalCWCode_;
    }

    public void setArrivalCWCode_(String arrivalCWCode_) {
        ArrivalCWCode_ = arrivalCWCode_;
    }

    // Second accessor pair for IsFinish_, equivalent to getIsFinish_/setIsFinish_ above.
    public Boolean getFinish_() {
        return IsFinish_;
    }

    public void setFinish_(Boolean finish_) {
        IsFinish_ = finish_;
    }

    // Returns null until set, even though the column default is 0.
    public Integer getWayDays_() {
        return WayDays_;
    }

    public void setWayDays_(Integer wayDays_) {
        WayDays_ = wayDays_;
    }

    public String getLotNo_() {
        return LotNo_;
    }

    public void setLotNo_(String lotNo_) {
        LotNo_ = lotNo_;
    }

}
