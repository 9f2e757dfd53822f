/*
 * Maps one row of the WorkStep table onto a Spring component built on the CustomEntity base. A row
 * is a production step belonging to a company and a process code, and carries an identity,
 * descriptive fields, several enum switches and audit columns for the creating and updating user
 * and time. The two overridden hooks are the only logic: each calls the base hook first, then
 * stamps the audit fields from the handle's user code and the current time. Everything else is
 * plain get and set access to the private fields.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key pairs CorpNo_ with StepCode_ and matches the unique CorpNo_StepCode_ index, so a
 * step code may repeat across companies but not within one. Keyed reads are set to be cached in
 * Redis, and UID_ stays a separate generated unique id.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "StepCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "WorkStep", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_StepCode_", columnList = "CorpNo_,StepCode_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("生产工序表")
public class WorkStepEntity extends CustomEntity {

    /**
     * 质量检测
     */
    public enum QualityInspectionEnum {
        否, 抽检, 全检;
    }

    /**
     * 自动设备
     */
    public enum AutoEquipmentEnum {
        否, 普通设备, 智能设备;
    }

    /**
     * 数据更新
     */
    public enum DataUpdateEnum {
        否, 更新工序进度, 更新制程进度;
    }

    /**
     * 工序类型
     */
    public enum MakeTypeEnum {
        扫码, 打码, 贴码;
    }

    // UID_ is the generated id behind the PRIMARY unique index, while the entity key is the
    // company and step code pair.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // 所属公司
    @Column(name = "公司别名", length = 10, nullable = false)
    private String CorpNo_;

    // 制程编号
    @Column(name = "制程代码", length = 10, nullable = false)
    private String ProcCode_;

    // 工序编号
    @Column(name = "工序代码", length = 10, nullable = false)
    private String StepCode_;

    // 工序名称
    @Column(name = "工序名称", length = 30, nullable = false)
    private String StepName_;

    // 工序分组
    @Column(name = "工序分组", length = 30, nullable = false)
    private String GroupName_;

    // 工序报价
    @Column(name = "工序报价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double StepWage_;

    // 停用否
    @Column(name = "停用否", length = 1)
    @Describe(def = "0")
    private Boolean Disable_;

    // 排序
    @Column(name = "排序", length = 3)
    @Describe(def = "0")
    private Integer It_;

    // 质量检测
    @Column(name = "质量检测", length = 1)
    @Describe(def = "0")
    private QualityInspectionEnum QualityInspection_;

    // 计件工序
    @Column(name = "计件工序", length = 1)
    @Describe(def = "0")
    private Boolean Piecework_;

    // 扫码复检
    @Column(name = "扫码复检", length = 1)
    @Describe(def = "0")
    private Boolean BarcodeInspect_;

    // 数据更新
    @Column(name = "数据更新", length = 1)
    @Describe(def = "0")
    private DataUpdateEnum DataUpdate_;

    // 自动设备
    @Column(name = "自动设备", length = 1)
    @Describe(def = "0")
    private AutoEquipmentEnum AutoEquipment_;

    // 标准工时
    @Column(name = "标准工时", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double StdHour_;

    // 条码方式
    @Column(name = "工序类型", length = 11, nullable = false)
    private MakeTypeEnum MakeType_;

    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;

    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Insert hook that fills all four audit fields. CorpNo_ is not set here even though its column
    // is non-null, so the caller must supply it.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the audit values assigned below are the last writes to
        // those fields.
        super.onInsertPost(handle);
        // AppUser_ and UpdateUser_ both take handle.getUserCode(), overwriting any value the
        // caller set beforehand.
        this.setAppUser_(handle.getUserCode());
        // AppDate_ and UpdateDate_ come from separate new Datetime() calls, so the two can differ
        // slightly if the clock moves between them.
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Update hook that refreshes only UpdateUser_ and UpdateDate_. AppUser_ and AppDate_ keep
    // their insert-time values unless a caller changes them through the setters.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public String getStepCode_() {
        return StepCode_;
    }

    public void setStepCode_(String stepCode_) {
        StepCode_ = stepCode_;
    }

    public String getStepName_() {
        return StepName_;
    }

    public void setStepName_(String stepName_) {
        StepName_ = stepName_;
    }

    public String getGroupName_() {
        return GroupName_;
    }

    public void setGroupName_(String groupName_) {
        GroupName_ = groupName_;
    }

    // StepWage_ and StdHour_ are boxed Double values mapped to decimal(18,4) columns defaulting to
    // 0.0000. Values read back hold at most four decimal places, and the getter returns null on a
    // new object whose field was never set.
    public Double getStepWage_() {
        return StepWage_;
    }

    public void setStepWage_(Double stepWage_) {
        StepWage_ = stepWage_;
    }

    // Disable_ is a Boolean, so this can return null when the field was never assigned. Unboxing
    // the result directly would then throw.
    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public MakeTypeEnum getMakeType_() {
        return MakeType_;
    }

    public void setMakeType_(MakeTypeEnum makeType_) {
        MakeType_ = makeType_;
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

    // It_ is the sort-order value from the 排序 column and defaults to 0.
    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public Boolean getPiecework_() {
        return Piecework_;
    }

    public void setPiecework_(Boolean piecework_) {
        Piecework_ = piecework_;
    }

    public Boolean getBarcodeInspect_() {
        return BarcodeInspect_;
    }

    public void setBarcodeInspect_(Boolean barcodeInspect_) {
        BarcodeInspect_ = barcodeInspect_;
    }

    public QualityInspectionEnum getQualityInspection_() {
        return QualityInspection_;
    }

    public void setQualityInspection_(QualityInspectionEnum qualityInspection_) {
        QualityInspection_ = qualityInspection_;
    }

    public DataUpdateEnum getDataUpdate_() {
        return DataUpdate_;
    }

    public void setDataUpdate_(DataUpdateEnum dataUpdate_) {
        DataUpdate_ = dataUpdate_;
    }

    public AutoEquipmentEnum getAutoEquipment_() {
        return AutoEquipment_;
    }

    public void setAutoEquipment_(AutoEquipmentEnum autoEquipment_) {
        AutoEquipment_ = autoEquipment_;
    }

    public Double getStdHour_() {
        return StdHour_;
    }

    public void setStdHour_(Double stdHour_) {
        StdHour_ = stdHour_;
    }

}
