/*
 * Maps one row of the AccType2 account table: one account per company and Code_, with its name,
 * level, parent PCode_, debit/credit direction, flags for the auxiliary ledgers that apply, and
 * audit columns. On insert, the company and creator come from the handle, Enable_ is forced to
 * true, and Children_ and Level_ get 0 and 1 when unset. On update, a row whose CorpNo_ differs
 * from the handle's company is rejected before the modifier columns are refreshed. objTypeMap
 * builds an ordered list of object-type codes and labels. @EntityKey declares CorpNo_ and Code_ as
 * the key with Redis caching, and the CorpNo_Code index keeps that pair unique.
 */
package site.obvoro.common.accounting.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;

/**
 * 二级会计科目表
 */
@Entity
@Table(name = "AccType2", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "CorpNo_Code", columnList = "CorpNo_,Code_", unique = true), //
        @Index(name = "IX_AccType2_1", columnList = "CorpNo_,PCode_") //
})
@Component
@Description("二级会计科目表")
@EntityKey(fields = { "CorpNo_", "Code_", }, corpNo = true, cache = CacheLevelEnum.Redis)
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "张三", date = "2023-12-13")
public class Acctype2Entity extends CustomEntity {

    // Object-type code meaning "all". objTypeMap puts the label 全部 under "-3", the string form of
    // this value, so the two must change together.
    public final static int 全部 = -3;
    // Generated surrogate id; the declared key is CorpNo_ plus Code_.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    // Overwritten from handle.getCorpNo() on insert and checked against it on update, so a row
    // cannot be moved to another company through this entity.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // Unique within a company through the CorpNo_Code index. Only this field and Name_ carry
    // @History(master = true).
    @Column(name = "科目代码", length = 30, nullable = false)
    @History(master = true)
    private String Code_;
    @Column(name = "科目名称", length = 50, nullable = false)
    @History(master = true)
    private String Name_;
    // Defaults to 1 both through @Describe and in onInsertPost when it is null.
    @Column(name = "层级", length = 11, nullable = false)
    @Describe(def = "1")
    private Integer Level_;
    // This column and the other non-nullable ones below without a default (AccAttribute_, PCode_,
    // DrCr_, PLAcc_, COSub_, BuiltSub_) are not filled by onInsertPost, so the caller must set
    // them before insert.
    @Column(name = "科目类别", length = 11, nullable = false)
    private Integer Type_;
    @Column(name = "科目属性", length = 30, nullable = false)
    private String AccAttribute_;
    // Indexed together with CorpNo_ by IX_AccType2_1 for lookups by parent account.
    @Column(name = "上级科目", length = 30, nullable = false)
    private String PCode_;
    @Column(name = "全称", length = 100)
    private String PName_;
    @Column(name = "借贷方向", length = 1, nullable = false)
    @History
    private Boolean DrCr_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    @Column(name = "损益科目", length = 1, nullable = false)
    @History
    private Boolean PLAcc_;
    @Column(name = "结转科目", length = 1, nullable = false)
    @History
    private Boolean COSub_;
    @Column(name = "内置科目", length = 1, nullable = false)
    private Boolean BuiltSub_;
    @Column(name = "对象代码", length = 30)
    private String ObjCode_;
    @Column(name = "对象类型", length = 11)
    private Integer ObjType_;
    @Column(name = "辅助核算管控", length = 1)
    @Describe(def = "0")
    @History
    private Boolean AssistControl_;
    @Column(name = "客户核算", length = 1)
    @Describe(def = "0")
    @History
    private Boolean CusCalculate_;
    @Column(name = "供应商核算", length = 1)
    @Describe(def = "0")
    @History
    private Boolean SupCalculate_;
    @Column(name = "银行核算", length = 1)
    @Describe(def = "0")
    @History
    private Boolean BankCalculate_;
    @Column(name = "部门核算", length = 1)
    @Describe(def = "0")
    @History
    private Boolean DeptCalculate_;
    @Column(name = "员工核算", length = 1)
    @Describe(def = "0")
    @History
    private Boolean HrCalculate_;
    @Column(name = "项目核算", length = 1)
    @Describe(def = "0")
    @History
    private Boolean ItemCalculate_;
    // Defaults to 0 both through @Describe and in onInsertPost when it is null.
    @Column(name = "内置科目", length = 11, nullable = false)
    @Describe(def = "0")
    @History
    private Integer Children_;
    // onInsertPost sets this to true even if the caller set false, so a new account always starts
    // enabled and only an update can turn it off.
    @Column(name = "启用否（0未启用 1已启用）", length = 1)
    @Describe(def = "1")
    @History
    private Boolean Enable_;
    // Holds one of the two AccPageFormatEnum constants, or null, since the column is nullable.
    @Column(name = "账页格式", length = 11)
    private AccPageFormatEnum AccPageFormat_;
    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // AppUser_ and AppDate_ are set only in onInsertPost and never in onUpdatePost, so they keep
    // the creator and creation time.
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Builds a new insertion-ordered map on each call. It starts with "-1" and an empty label,
    // then adds one entry per AccountingObjEntity.ObjTypeEnum constant, keyed by ordinal and
    // labelled with its name as passed through Lang.get, then "-2" for 项目 and "-3" for 全部. With
    // three enum constants, the keys come out as -1, 0, 1, 2, -2, -3. Because the keys are
    // ordinals, reordering or inserting enum constants changes which code each label gets.
    public Map<String, String> objTypeMap() {
        Map<String, String> objTypeMap = new LinkedHashMap<>();
        objTypeMap.put("-1", "");

        LinkedHashMap<String, String> objTypeEnumMap = new LinkedHashMap<String, String>();
        for (AccountingObjEntity.ObjTypeEnum item : AccountingObjEntity.ObjTypeEnum.values()) {
            objTypeEnumMap.put(String.valueOf(item.ordinal()), item.name());
        }
        objTypeMap.putAll(Lang.get(AccountingObjEntity.ObjTypeEnum.class, objTypeEnumMap));
        objTypeMap.put("-2", Lang.as("项目"));
        objTypeMap.put(String.valueOf(-3), Lang.as("全部"));

        return objTypeMap;
    }

    public enum AccPageFormatEnum {
        金额式, 数量金额式;
    }

    /* 审计日志 */
    public HistoryLoggerImpl getHistoryLogger() {
        // Builds a new SystemHistoryLog on every call, always with the 会计总帐 history type.
        return new SystemHistoryLog(HistoryType.会计总帐);
    }

    // Runs the parent hook first. CorpNo_ and Enable_ are overwritten unconditionally, while
    // Children_ and Level_ are filled only when null, so values set by the caller survive.
    // AppDate_ and UpdateDate_ come from separate new Datetime() calls, so they can differ
    // slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo()); // 设置公司别
        this.setAppUser_(handle.getUserCode()); // 设置建档人员
        this.setAppDate_(new Datetime()); // 系统日期
        this.setEnable_(true); // 默认已启用
        this.setUpdateUser_(handle.getUserCode());// 修改人员
        this.setUpdateDate_(new Datetime());// 修改日期
        this.setUpdateKey_(Utils.newGuid());// 更新ID
        if (Children_ == null) {
            Children_ = 0;
        }
        if (Level_ == null) {
            Level_ = 1;
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The check runs before any stamping, so a rejected update throws a RuntimeException with
        // the localized message and leaves the audit fields unchanged. A null CorpNo_ also fails
        // equals and throws.
        if (!handle.getCorpNo().equals(CorpNo_)) {
            throw new RuntimeException(Lang.as("不允许变更公司别"));
        }
        // Only the modifier, time and key are refreshed here; the creator fields from insert are
        // left as they were.
        this.setUpdateUser_(handle.getUserCode());// 修改人员
        this.setUpdateDate_(new Datetime());// 修改日期
        this.setUpdateKey_(Utils.newGuid());// 更新ID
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getPCode_() {
        return PCode_;
    }

    public void setPCode_(String pCode_) {
        PCode_ = pCode_;
    }

    public String getPName_() {
        return PName_;
    }

    public void setPName_(String pName_) {
        PName_ = pName_;
    }

    public Boolean getDrCr_() {
        return DrCr_;
    }

    public void setDrCr_(Boolean drCr_) {
        DrCr_ = drCr_;
    }

    public String getAccAttribute_() {
        return AccAttribute_;
    }

    public void setAccAttribute_(String accAttribute_) {
        AccAttribute_ = accAttribute_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getPLAcc_() {
        return PLAcc_;
    }

    public void setPLAcc_(Boolean pLAcc_) {
        PLAcc_ = pLAcc_;
    }

    public Boolean getCOSub_() {
        return COSub_;
    }

    public void setCOSub_(Boolean cOSub_) {
        COSub_ = cOSub_;
    }

    public Boolean getBuiltSub_() {
        return BuiltSub_;
    }

    public void setBuiltSub_(Boolean builtSub_) {
        BuiltSub_ = builtSub_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public Integer getObjType_() {
        return ObjType_;
    }

    public void setObjType_(Integer objType_) {
        ObjType_ = objType_;
    }

    public Boolean getAssistControl_() {
        return AssistControl_;
    }

    public void setAssistControl_(Boolean assistControl_) {
        AssistControl_ = assistControl_;
    }

    public Integer getChildren_() {
        return Children_;
    }

    public void setChildren_(Integer children_) {
        Children_ = children_;
    }

    public Boolean getEnable_() {
        return Enable_;
    }

    public void setEnable_(Boolean enable_) {
        Enable_ = enable_;
    }

    public AccPageFormatEnum getAccPageFormat_() {
        return AccPageFormat_;
    }

    public void setAccPageFormat_(AccPageFormatEnum accPageFormat_) {
        AccPageFormat_ = accPageFormat_;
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

    public Boolean getCusCalculate_() {
        return CusCalculate_;
    }

    public void setCusCalculate_(Boolean cusCalculate_) {
        CusCalculate_ = cusCalculate_;
    }

    public Boolean getSupCalculate_() {
        return SupCalculate_;
    }

    public void setSupCalculate_(Boolean supCalculate_) {
        SupCalculate_ = supCalculate_;
    }

    public Boolean getBankCalculate_() {
        return BankCalculate_;
    }

    public void setBankCalculate_(Boolean bankCalculate_) {
        BankCalculate_ = bankCalculate_;
    }

    public Boolean getDeptCalculate_() {
        return DeptCalculate_;
    }

    public void setDeptCalculate_(Boolean deptCalculate_) {
        DeptCalculate_ = deptCalculate_;
    }

    public Boolean getHrCalculate_() {
        return HrCalculate_;
    }

    public void setHrCalculate_(Boolean hrCalculate_) {
        HrCalculate_ = hrCalculate_;
    }

    public Boolean getItemCalculate_() {
        return ItemCalculate_;
    }

    public void setItemCalculate_(Boolean itemCalculate_) {
        ItemCalculate_ = itemCalculate_;
    }

}
