/*
 * Holds one row of the WorkPlan table as a Spring component and persistence entity, with audit
 * fields filled by lifecycle hooks. The class-level EntityKey looks rows up by CorpNo_ and TBNo_
 * within the current corp. The nested Ix_Workplan subclass reuses every field and hook but looks
 * rows up by CorpNo_, OrdNo_, OrdIt_ and It_ instead. On insert, onInsertPost sets the corp,
 * creator and updater from the handle. On every update, onUpdatePost refreshes only the updater
 * fields.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * Both unique indexes back the two EntityKey definitions, so each TBNo_, and each
 * OrdNo_/OrdIt_/It_ triple, occurs once per corp. The TBDate_/DeptCode_ and ToBA_ indexes are not
 * unique and only speed filtering.
 */
@LastModified(name = "王五", date = "2023-09-25")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_" }, corpNo = true)
@Table(name = "WorkPlan", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,OrdNo_,OrdIt_,It_", unique = true),
        @Index(name = "CorpNo__3", columnList = "CorpNo_,TBNo_", unique = true),
        @Index(name = "CorpNo__4", columnList = "CorpNo_,TBDate_,DeptCode_"),
        @Index(name = "CorpNo__5", columnList = "CorpNo_,ToBA_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("生产派工表")
public class Workplan extends CustomEntity {

    // Only the lookup key and caching differ from Workplan; querying through this subclass
    // bypasses the entity cache for the order-line key.
    @EntityKey(fields = { "CorpNo_", "OrdNo_", "OrdIt_", "It_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
    public static class Ix_Workplan extends Workplan {
    }

    // super runs first, then these assignments overwrite whatever the caller put in these five
    // fields. As a result, CorpNo_ always ends up as the handle's corp. AppDate_ and UpdateDate_
    // each get their own new Datetime, so they can differ by the few milliseconds between the two
    // calls. All five columns are non-null, and this hook is what fills them for callers that
    // leave them empty.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppDate_(new Datetime());
        this.setUpdateDate_(new Datetime());
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setUpdateUser_(handle.getUserCode());
    }

    // AppUser_, AppDate_ and CorpNo_ are left as loaded, so only the update stamp moves on each
    // save.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
    }

    // Generated on insert; new rows leave it null.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false, insertable = true, updatable = true)
    private Integer UID_;

    @Column(name = "帐套编号", length = 10, nullable = false, insertable = true, updatable = true)
    private String CorpNo_;

    @Column(name = "派工单号", length = 20, nullable = false, insertable = true, updatable = true)
    private String TBNo_;

    // Non-null with no default here, so callers must set it before insert; it also feeds the date
    // and department index.
    @Column(name = "上线日期", nullable = false, insertable = true, updatable = true, columnDefinition = "datetime")
    private Datetime TBDate_;

    @Column(name = "订单单号", length = 20, nullable = false, insertable = true, updatable = true)
    private String OrdNo_;

    @Column(name = "订序", length = 11, nullable = false, insertable = true, updatable = true)
    private Integer OrdIt_;

    @Column(name = "序号", length = 11, nullable = false, insertable = true, updatable = true)
    private Integer It_;

    // The only nullable column in the TBDate_/DeptCode_ index, so rows without a department still
    // insert.
    @Column(name = "派工部门", length = 28, nullable = true, insertable = true, updatable = true)
    private String DeptCode_;

    // Required on every row, unlike BackNum_, which may be null.
    @Column(name = "派工数量", precision = 18, scale = 4, nullable = false, insertable = true, updatable = true)
    private Double Num_;

    // Nullable with a 0.0000 default, so getBackNum_ can still return null for rows written with
    // an explicit null.
    @Column(name = "退料数量", precision = 18, scale = 4, nullable = true, insertable = true, updatable = true)
    @Describe(def = "0.0000")
    private Double BackNum_;

    // Non-null and indexed with CorpNo_; the code here assigns no meaning to its values.
    @Column(name = "领料状态", length = 11, nullable = false, insertable = true, updatable = true)
    private Integer ToBA_;

    // The 0 default applies only when no value is supplied; this class never increments it.
    @Column(name = "打印次数", length = 11, nullable = true, insertable = true, updatable = true)
    @Describe(def = "0")
    private Integer PrintTimes_;

    @Column(name = "单价", precision = 18, scale = 4, nullable = true, insertable = true, updatable = true)
    @Describe(def = "0.0000")
    private Double OriUP_;

    // These four nullable fields share length 10 and are not touched by either hook.
    @Column(name = "扪工", length = 10, nullable = true, insertable = true, updatable = true)
    private String PlanWorker_; //扪工

    @Column(name = "电车", length = 10, nullable = true, insertable = true, updatable = true)
    private String PlanCar_; // 电车

    @Column(name = "木工", length = 10, nullable = true, insertable = true, updatable = true)
    private String Carpenter_; // 木工

    @Column(name = "裁剪", length = 10, nullable = true, insertable = true, updatable = true)
    private String Tailor_; // 裁剪

    // Overwritten by both hooks, so values set by callers do not persist.
    @Column(name = "更新人员", length = 10, nullable = false, insertable = true, updatable = true)
    private String UpdateUser_; //notes: 更新人员

    @Column(name = "更新时间", nullable = false, insertable = true, updatable = true, columnDefinition = "datetime")
    private Datetime UpdateDate_; //notes: 更新时间

    // Written only by onInsertPost, so it keeps the creating user across later updates.
    @Column(name = "建档人员", length = 10, nullable = false, insertable = true, updatable = true)
    private String AppUser_; //notes: 建档人员

    @Column(name = "建档时间", nullable = false, insertable = true, updatable = true, columnDefinition = "datetime")
    private Datetime AppDate_; //notes: 建档时间

    // Limited to 50 by the column definition; setRemark_ does no length check.
    @Column(name = "备注", length = 50, nullable = true, insertable = true, updatable = true)
    private String Remark_;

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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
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

    // Returns the boxed value; a caller unboxing it gets a NullPointerException if the field was
    // never loaded or set.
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

    // Stores the string as given with no trimming or length check against the 50-length column.
    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

}
