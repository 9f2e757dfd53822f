/*
 * Maps one production dispatch record, a row of the MySQL WorkPlan table, as a framework entity
 * with its fields, indexes and lookup keys. The default key finds a row by corp number plus
 * dispatch number TBNo_. The nested Ix_Workplan subclass offers a second key by corp number, order
 * number, order line and sequence, and both keys match unique indexes. The insert and update hooks
 * fill the audit fields and the corp number from the caller's handle, so callers set only the
 * business fields. The rest are plain getters and setters.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

/*
* 生产派工表
*/
@LastModified(name = "王明", date = "2023-09-25")
@Component
@Entity
@Table(name = "WorkPlan", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_", columnList = "CorpNo_,OrdNo_,OrdIt_,It_", unique = true), //
        @Index(name = "CorpNo__3", columnList = "CorpNo_,TBNo_", unique = true), //
        @Index(name = "CorpNo__4", columnList = "CorpNo_,TBDate_,DeptCode_"), //
        @Index(name = "CorpNo__5", columnList = "CorpNo_,ToBA_")})
@EntityKey(fields = {"CorpNo_", "TBNo_", }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("生产派工表")
public class WorkplanEntity extends CustomEntity {

    // Subclass used only to switch the entity key, with caching disabled for this key. It finds a
    // dispatch row by the order line it came from (CorpNo_, OrdNo_, OrdIt_, It_) instead of by
    // TBNo_. The same four columns form the unique index CorpNo_, so each corp, order, line and
    // sequence matches at most one row.
    @EntityKey(fields = {"CorpNo_", "OrdNo_", "OrdIt_", "It_", }, corpNo = true, cache = CacheLevelEnum.Disabled)
    public static class Ix_Workplan extends WorkplanEntity {
    }

    // Generated surrogate key that is unique on its own (PRIMARY index), though neither entity key
    // above includes it.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // 数据所属帐套编号
    @Column(name = "帐套编号", length = 10, nullable = false)
    private String CorpNo_;

    // 本表单据编号
    @Column(name = "派工单号", length = 20, nullable = false)
    private String TBNo_;

    // 表单日期
    @Column(name = "上线日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    // 订单表单号
    @Column(name = "订单单号", length = 20, nullable = false)
    private String OrdNo_;

    // 订单行号
    @Column(name = "订序", length = 11, nullable = false)
    private Integer OrdIt_;

    // 序号
    @Column(name = "序号", length = 11, nullable = false)
    private Integer It_;

    // 部门编号
    @Column(name = "派工部门", length = 28)
    private String DeptCode_;

    // Required dispatched quantity with four decimal places; unlike BackNum_ it has no @Describe
    // default here.
    @Column(name = "派工数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;

    // Optional returned-material quantity whose declared default is zero to four decimal places.
    @Column(name = "退料数量", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double BackNum_;

    // Required material-requisition status kept as an integer code; index CorpNo__5 pairs it with
    // the corp number so rows can be filtered by corp and status.
    @Column(name = "领料状态", length = 11, nullable = false)
    private Integer ToBA_;
    
    // 打印次数
    @Column(name = "打印次数", length = 11)
    @Describe(def = "0")
    private Integer PrintTimes_;

    // 单价
    @Column(name = "单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OriUP_;

    // 工艺路线
    @Column(name = "制程代码", length = 10)
    private String ProcCode_;

    // 二维码内容
    @Column(name = "二维码代码", length = 30)
    private String QRCode_;

    // 扪工
    @Column(name = "扪工", length = 10)
    private String PlanWorker_;

    // 电车
    @Column(name = "电车", length = 10)
    private String PlanCar_;

    // 木工
    @Column(name = "木工", length = 10)
    private String Carpenter_;

    // 裁剪
    @Column(name = "裁剪", length = 10)
    private String Tailor_;

    // 批次号
    @Column(name = "批次号", length = 11)
    private Integer LotNo_;

    // UpdateUser_ and UpdateDate_ are overwritten whenever onInsertPost or onUpdatePost runs, so
    // values a caller sets here are replaced.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // AppUser_ and AppDate_ record the creator; only onInsertPost writes them, so updates leave
    // them unchanged.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Free-text note of at most 50 characters.
    @Column(name = "备注", length = 50)
    private String Remark_;

    // Runs the parent hook first. Then it stamps creation and update times with the current time,
    // sets CorpNo_ to the handle's corp number and records the handle's user code as both creator
    // and updater. Any CorpNo_ the caller set beforehand is replaced here.
    @Override
    public void onInsertPost(IHandle handler) {
        super.onInsertPost(handler);
        setAppDate_(new Datetime());
        setUpdateDate_(new Datetime());
        setCorpNo_(handler.getCorpNo());
        setAppUser_(handler.getUserCode());
        setUpdateUser_(handler.getUserCode());
    }

    // Only the update time and user change; CorpNo_, AppUser_ and AppDate_ keep whatever values
    // the entity already holds.
    @Override
    public void onUpdatePost(IHandle handler) {
        super.onUpdatePost(handler);
        setUpdateDate_(new Datetime());
        setUpdateUser_(handler.getUserCode());
    }

    // None of the accessors below check the lengths or nullability declared in the @Column
    // annotations.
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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getBackNum_() {
        return BackNum_;
    }

    public void setBackNum_(Double backNum_) {
        BackNum_ = backNum_;
    }

    public Integer getToBA_() {
        return ToBA_;
    }

    public void setToBA_(Integer toBA_) {
        ToBA_ = toBA_;
    }

    public Integer getPrintTimes_() {
        return PrintTimes_;
    }

    public void setPrintTimes_(Integer printTimes_) {
        PrintTimes_ = printTimes_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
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

    public String getPlanWorker_() {
        return PlanWorker_;
    }

    public void setPlanWorker_(String planWorker_) {
        PlanWorker_ = planWorker_;
    }

    public String getPlanCar_() {
        return PlanCar_;
    }

    public void setPlanCar_(String planCar_) {
        PlanCar_ = planCar_;
    }

    public String getCarpenter_() {
        return Carpenter_;
    }

    public void setCarpenter_(String carpenter_) {
        Carpenter_ = carpenter_;
    }

    public String getTailor_() {
        return Tailor_;
    }

    public void setTailor_(String tailor_) {
        Tailor_ = tailor_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public String getQRCode_() {
        return QRCode_;
    }

    public void setQRCode_(String qRCode_) {
        QRCode_ = qRCode_;
    }

    public Integer getLotNo_() {
        return LotNo_;
    }

    public void setLotNo_(Integer lotNo_) {
        LotNo_ = lotNo_;
    }
}
