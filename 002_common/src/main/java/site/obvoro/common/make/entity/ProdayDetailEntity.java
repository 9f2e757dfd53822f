/*
 * Holds one box-level row of a production report: report number, part and lot, box, quantity,
 * weights, grade, compensation quantity, inspection number and worker. Rows are keyed by company
 * and report number. Extra indexes support lookups by part and lot, and by creation date. Callers
 * set the business fields through the accessors. The insert and update hooks then overwrite the
 * company and audit columns from the handle, so caller values for those fields do not survive a
 * save.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Index2_ serves lookups of one part and lot, and Index3_ serves scans by creation time. All three
 * secondary indexes lead with CorpNo_, so queries should filter by company to use them.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "t_proday_detail", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,TBNo_"),
        @Index(name = "Index2_", columnList = "CorpNo_,PartCode_,LotNo_"),
        @Index(name = "Index3_", columnList = "CorpNo_,AppDate_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("云溪报工单分箱数据维护表")
@LastModified(name = "张三",date = "2023-11-22")
public class ProdayDetailEntity extends CustomEntity {

    @Column(name = "主键", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "报工单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "订单号", length = 20)
    private String OrdNo_;
    // Order number and order line are both optional, so a row need not trace back to an order.
    @Column(name = "订序", length = 11)
    private Integer OrdIt_;
    @Column(name = "箱号", length = 20)
    private String BoxNo_;
    // The lot number is required, while the box number above is optional.
    @Column(name = "批号", length = 30, nullable = false)
    private String LotNo_;
    // Quantity defaults to zero at 4 decimals. GrossWeight_, NetWeight_ and CompensateNum_ share
    // that default but may be null.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Num_;
    @Column(name = "RC", length = 30)
    private String RC_;
    @Column(name = "幅宽", length = 30)
    private String FK_;
    @Column(name = "FAW", length = 30)
    private String FAW_;
    @Column(name = "接头数", length = 30)
    private String JTS_;
    @Column(name = "毛重", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double GrossWeight_;
    @Column(name = "净重", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double NetWeight_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "描述", length = 200)
    private String EnDesc_;
    // Required grade with a column default of "1". In Java it is a RejectEnum and stays null until
    // set.
    @Column(name = "等级(1.A等 2.B等 3.C等 4.废品)", length = 11, nullable = false)
    @Describe(def = "1")
    private RejectEnum Reject_;
    @Column(name = "补偿数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CompensateNum_;
    @Column(name = "异常原因", length = 200)
    private String Cause_;
    @Column(name = "实际产品编号", length = 18)
    private String RealityPartCode_;
    @Column(name = "检验单号", length = 20)
    private String QCNo_;
    // Unlike the other amount columns, it declares no default, so it stays null unless a caller
    // sets it.
    @Column(name = "结余量", precision = 18, scale = 4)
    private Double Balance_;
    @Column(name = "作业员", length = 10)
    private String Worker_;
    // The four audit columns are required and are filled by the hooks below rather than by
    // callers.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Grade values used only as the type of Reject_. Its declaration order is the only ordering
    // this class gives them.
    public enum RejectEnum {
        全部, 合格, 让步接受, 不合格, 废品
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Fields are assigned directly rather than through setters. Every insert takes the company
        // and both user/time pairs from the handle, replacing any caller values.
        CorpNo_ = handle.getCorpNo();
        AppUser_ = handle.getUserCode();
        // Two separate Datetime instances are created, so the creation and update times of one
        // insert may differ slightly.
        AppDate_ = new Datetime();
        UpdateDate_ = new Datetime();
        UpdateUser_ = handle.getUserCode();

    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update pair changes on update, so the creation user and time recorded at insert
        // stay intact.
        UpdateDate_ = new Datetime();
        UpdateUser_ = handle.getUserCode();
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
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

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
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

    public String getBoxNo_() {
        return BoxNo_;
    }

    public void setBoxNo_(String boxNo_) {
        BoxNo_ = boxNo_;
    }

    public String getLotNo_() {
        return LotNo_;
    }

    public void setLotNo_(String lotNo_) {
        LotNo_ = lotNo_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public String getRC_() {
        return RC_;
    }

    public void setRC_(String rC_) {
        RC_ = rC_;
    }

    public String getFK_() {
        return FK_;
    }

    public void setFK_(String fK_) {
        FK_ = fK_;
    }

    public String getFAW_() {
        return FAW_;
    }

    public void setFAW_(String fAW_) {
        FAW_ = fAW_;
    }

    public String getJTS_() {
        return JTS_;
    }

    public void setJTS_(String jTS_) {
        JTS_ = jTS_;
    }

    public Double getGrossWeight_() {
        return GrossWeight_;
    }

    public void setGrossWeight_(Double grossWeight_) {
        GrossWeight_ = grossWeight_;
    }

    public Double getNetWeight_() {
        return NetWeight_;
    }

    public void setNetWeight_(Double netWeight_) {
        NetWeight_ = netWeight_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getEnDesc_() {
        return EnDesc_;
    }

    public void setEnDesc_(String enDesc_) {
        EnDesc_ = enDesc_;
    }

    public RejectEnum getReject_() {
        return Reject_;
    }

    public void setReject_(RejectEnum reject_) {
        Reject_ = reject_;
    }

    public Double getCompensateNum_() {
        return CompensateNum_;
    }

    public void setCompensateNum_(Double compensateNum_) {
        CompensateNum_ = compensateNum_;
    }

    public String getCause_() {
        return Cause_;
    }

    public void setCause_(String cause_) {
        Cause_ = cause_;
    }

    public String getRealityPartCode_() {
        return RealityPartCode_;
    }

    public void setRealityPartCode_(String realityPartCode_) {
        RealityPartCode_ = realityPartCode_;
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

    public String getQCNo_() {
        return QCNo_;
    }

    public void setQCNo_(String qCNo_) {
        QCNo_ = qCNo_;
    }

    public Double getBalance_() {
        return Balance_;
    }

    public void setBalance_(Double balance_) {
        Balance_ = balance_;
    }
    
    // The hooks never touch the worker, so it holds whatever the caller set, or null.
    public String getWorker_() {
        return Worker_;
    }

    public void setWorker_(String worker_) {
        this.Worker_ = worker_;
    }
}
