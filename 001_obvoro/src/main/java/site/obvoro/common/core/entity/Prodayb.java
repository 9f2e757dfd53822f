/*
 * Maps one detail row of a production work-report slip (the description reads "生产报工单-单身") onto the
 * MySQL table named by TABLE, through the cerc CustomEntity base and JPA annotations. Rows are
 * keyed for business use by company, slip number and line sequence, while UID_ is a separate
 * generated key. The quantity, price, status and staff fields are plain boxed values. Every
 * accessor only reads or writes its field, with no checks or conversion, so the column defaults
 * below are the only defaults the class declares.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * EntityKey marks CorpNo_ as the company field of the composite key, and the unique index
 * "CorpNo_" enforces the same three columns in the database. Each secondary index leads with
 * CorpNo_, so lookups that also filter by company can use them.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = Prodayb.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true),
        @Index(name = "COrpNo__4", columnList = "CorpNo_,PartCode_"),
        @Index(name = "CorpNo__3", columnList = "CorpNo_,OrdNo_,OrdIt_,ProcCode_"),
        @Index(name = "CorpNo__5", columnList = "CorpNo_,WPNo_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("生产报工单-单身")
public class Prodayb extends CustomEntity {
    // Kept as a constant so the @Table annotation and any caller refer to the same table name.
    public static final String TABLE = "prodayb";

    // Database-generated surrogate key with its own unique index "PRIMARY". It is distinct from
    // the EntityKey triple, so it is normally left unset before an insert.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Together with CorpNo_ and It_, this must be unique per row, so a slip cannot hold two lines
    // with the same It_.
    @Column(name = "异动单号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "单序", length = 11, nullable = false)
    private Integer It_;

    // OrdNo_, OrdIt_ and ProcCode_ follow CorpNo_ in that order in index CorpNo__3, so queries
    // need the leading columns to benefit from it.
    @Column(name = "订单单号", length = 20, nullable = false)
    private String OrdNo_;

    @Column(name = "订序", length = 11, nullable = false)
    private Integer OrdIt_;

    @Column(name = "制程代码", length = 10, nullable = false)
    private String ProcCode_;

    // Indexed with CorpNo_ under the index name COrpNo__4 as spelled.
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;

    @Column(name = "包装量", precision = 18, scale = 4)
    private Double Rate1_;
    @Column(name = "件数", precision = 18, scale = 4)
    private Double Num1_;

    // Declared non-null, but, unlike OutNum_ or SrcapNum_, it carries no @Describe default.
    @Column(name = "投产数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;

    // Defaults to 1.0000, unlike the other optional quantities here, which default to zero.
    @Column(name = "小目", precision = 18, scale = 4)
    @Describe(def = "1.0000")
    private Double Num2_;

    @Column(name = "公斤数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Kilograms_;

    @Column(name = "看机人员", length = 30)
    private String WatchStaff_;

    // The unit price keeps six decimal places, while Amount_ and the quantities keep four, so
    // rounding differs between them.
    @Column(name = "计件单价", precision = 18, scale = 6, nullable = false)
    private Double OriUP_;

    @Column(name = "计件金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;

    @Column(name = "备注", length = 200)
    private String Remark_;

    // A non-null one-character column mapped to Boolean, with no @Describe default given.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "转出数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OutNum_;

    @Column(name = "报废数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double SrcapNum_;

    // Held as an Integer status code with default "0" rather than as a Boolean flag like Final_.
    @Column(name = "领料状态（1、未领料，1、已领料）", length = 10)
    @Describe(def = "0")
    private Integer ToBA_;

    @Column(name = "品质状况", length = 20)
    private String Quality_;

    @Column(name = "验退数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double QCRetNum_;

    // OPNo_ and OPIt_ may be null, unlike the TBNo_ and It_ pair that forms the key.
    @Column(name = "报工单号", length = 20)
    private String OPNo_;

    @Column(name = "报工单序", length = 11)
    private Integer OPIt_;

    // The default is a MySQL bit literal, which matches the Mysql server type declared on the
    // class. ToTF_ uses the same form.
    @Column(name = "转完否", length = 1)
    @Describe(def = "b'0'")
    private Boolean Finish_;

    @Column(name = "机台号", length = 30)
    private String MachineNo_;

    @Column(name = "技术员", length = 30)
    private String Technician_;

    @Column(name = "不良数", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double DefectiveNum_;

    @Column(name = "逾期天数", length = 11)
    @Describe(def = "0")
    private Integer OverDays_;

    // Indexed as the second column after CorpNo_ in index CorpNo__5.
    @Column(name = "派工单号", length = 20)
    private String WPNo_;

    @Column(name = "转移转单", length = 1)
    @Describe(def = "b'0'")
    private Boolean ToTF_;

    // The label describes a comma-separated list of staff codes held in one string. The length of
    // 100 bounds the whole list, not each code.
    @Column(name = "员工编号(xxx,xxx,...)", length = 100)
    private String StaffCodes_;

    @Column(name = "返工数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ReworkNum_;

    @Column(name = "机台长", length = 10)
    private String MachineHead_;

    @Column(name = "储位", length = 30)
    private String DefaultCW_;

    // The getters return boxed types, so any column left unset or null in the row comes back as
    // null rather than zero or false.
    public Integer getUID_() {
        return UID_;
    }

    // Normally filled from the generated key rather than set by callers.
    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // Changing the company number changes the entity key, so this should be set before a row is
    // located or saved.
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

    public String getOrdNo_() {
        return OrdNo_;
    }

    public void setOrdNo_(String ordNo_) {
        OrdNo_ = ordNo_;
    }

    public Integer getOrdIt_() {
        return OrdIt_;
    }

    public void setOrdIt_(Integer ordIt_) {
        OrdIt_ = ordIt_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getNum2_() {
        return Num2_;
    }

    public void setNum2_(Double num2_) {
        Num2_ = num2_;
    }

    public Double getKilograms_() {
        return Kilograms_;
    }

    public void setKilograms_(Double kilograms_) {
        Kilograms_ = kilograms_;
    }

    public String getWatchStaff_() {
        return WatchStaff_;
    }

    public void setWatchStaff_(String watchStaff_) {
        WatchStaff_ = watchStaff_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    // Returns the stored confirmation flag as is. A null value is not treated as false here.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public Double getOutNum_() {
        return OutNum_;
    }

    public void setOutNum_(Double outNum_) {
        OutNum_ = outNum_;
    }

    public Double getSrcapNum_() {
        return SrcapNum_;
    }

    public void setSrcapNum_(Double srcapNum_) {
        SrcapNum_ = srcapNum_;
    }

    // Returns the raw status integer without mapping it to any named state.
    public Integer getToBA_() {
        return ToBA_;
    }

    public void setToBA_(Integer toBA_) {
        ToBA_ = toBA_;
    }

    public String getQuality_() {
        return Quality_;
    }

    public void setQuality_(String quality_) {
        Quality_ = quality_;
    }

    public Double getQCRetNum_() {
        return QCRetNum_;
    }

    public void setQCRetNum_(Double QCRetNum_) {
        this.QCRetNum_ = QCRetNum_;
    }

    public String getOPNo_() {
        return OPNo_;
    }

    public void setOPNo_(String OPNo_) {
        this.OPNo_ = OPNo_;
    }

    public Integer getOPIt_() {
        return OPIt_;
    }

    public void setOPIt_(Integer OPIt_) {
        this.OPIt_ = OPIt_;
    }

    public Boolean getFinish_() {
        return Finish_;
    }

    public void setFinish_(Boolean finish_) {
        Finish_ = finish_;
    }

    public String getMachineNo_() {
        return MachineNo_;
    }

    public void setMachineNo_(String machineNo_) {
        MachineNo_ = machineNo_;
    }

    public String getTechnician_() {
        return Technician_;
    }

    public void setTechnician_(String technician_) {
        Technician_ = technician_;
    }

    public Double getDefectiveNum_() {
        return DefectiveNum_;
    }

    public void setDefectiveNum_(Double defectiveNum_) {
        DefectiveNum_ = defectiveNum_;
    }

    public Integer getOverDays_() {
        return OverDays_;
    }

    public void setOverDays_(Integer overDays_) {
        OverDays_ = overDays_;
    }

    public String getWPNo_() {
        return WPNo_;
    }

    public void setWPNo_(String WPNo_) {
        this.WPNo_ = WPNo_;
    }

    public Boolean getToTF_() {
        return ToTF_;
    }

    public void setToTF_(Boolean toTF_) {
        ToTF_ = toTF_;
    }

    // Returns the combined string without splitting it, so callers parse the comma-separated codes
    // themselves.
    public String getStaffCodes_() {
        return StaffCodes_;
    }

    public void setStaffCodes_(String staffCodes_) {
        StaffCodes_ = staffCodes_;
    }

    public Double getReworkNum_() {
        return ReworkNum_;
    }

    public void setReworkNum_(Double reworkNum_) {
        ReworkNum_ = reworkNum_;
    }

    public String getMachineHead_() {
        return MachineHead_;
    }

    public void setMachineHead_(String machineHead_) {
        MachineHead_ = machineHead_;
    }

    public String getDefaultCW_() {
        return DefaultCW_;
    }

    // Stores the location code unchanged. The column length of 30 is not checked here.
    public void setDefaultCW_(String defaultCW_) {
        DefaultCW_ = defaultCW_;
    }
}
