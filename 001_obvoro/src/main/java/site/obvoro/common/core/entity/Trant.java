/*
 * Maps one row of the trant table, a per-company definition of a document type with its code,
 * name, date range, numbering options and target table. Apart from getters and setters, it
 * overrides the two CustomEntity hooks for insert and update. Each time either hook runs it stamps
 * UpdateUser_ from the handle's user code, UpdateDate_ with a new Datetime and UpdateKey_ with a
 * fresh GUID. Callers therefore need not set those three fields, and any value they set is
 * overwritten when either hook runs. Only the generated UID_ is indexed.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * Most columns omit nullable, which JPA reads as nullable, so only UID_ and CorpCode_ are declared
 * required.
 */
@Component
@Entity
@Table(name = "trant", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "异动单别档")
public class Trant extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpCode_;
    // Class_
    @Column(name = "Class_", length = 20)
    private String Class_;
    // ID_
    @Column(name = "ID_", length = 38)
    private String ID_;
    // Code_
    @Column(name = "Code_", length = 2)
    private String Code_;
    // Name_
    @Column(name = "Name_", length = 20)
    private String Name_;
    // Mode_
    @Column(name = "Mode_", length = 1)
    private String Mode_;
    // DateFM_
    @Column(name = "DateFM_", columnDefinition = "datetime")
    private Datetime DateFM_;
    // DateTO_
    @Column(name = "DateTO_", columnDefinition = "datetime")
    private Datetime DateTO_;
    // Type_
    @Column(name = "Type_", length = 1)
    private String Type_;
    // 更新模式
    @Column(name = "更新模式", length = 1)
    private Boolean UpdateMode_;
    // Table_
    @Column(name = "Table_", length = 30)
    private String Table_;
    // Sys_
    @Column(name = "Sys_", length = 6)
    private String Sys_;
    // 备注
    @Column(name = "备注", columnDefinition = "text")
    private String Remark_;
    // Memo1_
    @Column(name = "Memo1_", columnDefinition = "text")
    private String Memo1_;
    // Memo2_
    @Column(name = "Memo2_", columnDefinition = "text")
    private String Memo2_;
    // StartTime_
    @Column(name = "StartTime_", length = 10)
    private String StartTime_;
    // GenHistory_
    @Column(name = "GenHistory_", length = 1)
    private Boolean GenHistory_;
    // AutoNo_
    @Column(name = "AutoNo_", length = 1)
    private Boolean AutoNo_;
    // InitNo_
    @Column(name = "InitNo_", length = 1)
    private Boolean InitNo_;
    // MaxLength_
    @Column(name = "MaxLength_", length = 11)
    private Integer MaxLength_;
    // Stock_
    @Column(name = "Stock_", length = 11)
    private Integer Stock_;
    // DeptCode_
    @Column(name = "DeptCode_", length = 28)
    private String DeptCode_;
    // ShortYear_
    @Column(name = "ShortYear_", length = 1)
    private Boolean ShortYear_;
    // ExtCode_
    @Column(name = "ExtCode_", length = 2)
    private String ExtCode_;
    // 更新人员
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;
    // 更新时间
    @Column(name = "更新时间", columnDefinition = "CURRENT_TIMESTAMP")
    private Datetime UpdateDate_;
    // 更新ID
    @Column(name = "更新ID", length = 38)
    private String UpdateKey_;

    // Runs the inherited insert hook first, then overwrites the three update fields, so anything
    // the parent put in them is replaced; a new row thus starts with update stamps even though it
    // has never been updated.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Takes the user code from the handle passed in, so the handle must be non-null here.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        // A new GUID on every hook call means two reads of the row carry the same UpdateKey_ only
        // if neither hook ran for it in between.
        setUpdateKey_(Utils.newGuid());
    }

    // Same three stamps as onInsertPost, in the same order after the parent hook; keep the two
    // overrides in step if a stamp is added or changed.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    // The company field here is CorpCode_, not CorpNo_ as in the other entities, and it is the
    // only required column besides UID_.
    public String getCorpCode_() {
        return CorpCode_;
    }

    public void setCorpCode_(String corpCode_) {
        CorpCode_ = corpCode_;
    }

    public String getClass_() {
        return Class_;
    }

    public void setClass_(String class_) {
        Class_ = class_;
    }

    public String getID_() {
        return ID_;
    }

    public void setID_(String iD_) {
        ID_ = iD_;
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

    public String getMode_() {
        return Mode_;
    }

    public void setMode_(String mode_) {
        Mode_ = mode_;
    }

    public Datetime getDateFM_() {
        return DateFM_;
    }

    public void setDateFM_(Datetime dateFM_) {
        DateFM_ = dateFM_;
    }

    // DateFM_ and DateTO_ are both optional, and nothing in this class checks that DateFM_ comes
    // before DateTO_.
    public Datetime getDateTO_() {
        return DateTO_;
    }

    public void setDateTO_(Datetime dateTO_) {
        DateTO_ = dateTO_;
    }

    public String getType_() {
        return Type_;
    }

    public void setType_(String type_) {
        Type_ = type_;
    }

    public Boolean getUpdateMode_() {
        return UpdateMode_;
    }

    public void setUpdateMode_(Boolean updateMode_) {
        UpdateMode_ = updateMode_;
    }

    // Table_ holds up to 30 characters and Sys_ up to 6; both are plain strings with no checks in
    // this class.
    public String getTable_() {
        return Table_;
    }

    public void setTable_(String table_) {
        Table_ = table_;
    }

    public String getSys_() {
        return Sys_;
    }

    public void setSys_(String sys_) {
        Sys_ = sys_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getMemo1_() {
        return Memo1_;
    }

    public void setMemo1_(String memo1_) {
        Memo1_ = memo1_;
    }

    public String getMemo2_() {
        return Memo2_;
    }

    public void setMemo2_(String memo2_) {
        Memo2_ = memo2_;
    }

    public String getStartTime_() {
        return StartTime_;
    }

    public void setStartTime_(String startTime_) {
        StartTime_ = startTime_;
    }

    public Boolean getGenHistory_() {
        return GenHistory_;
    }

    public void setGenHistory_(Boolean genHistory_) {
        GenHistory_ = genHistory_;
    }

    // AutoNo_, InitNo_, ShortYear_, GenHistory_ and UpdateMode_ are boxed Booleans mapped to
    // one-character columns, so each can read null as well as true or false.
    public Boolean getAutoNo_() {
        return AutoNo_;
    }

    public void setAutoNo_(Boolean autoNo_) {
        AutoNo_ = autoNo_;
    }

    public Boolean getInitNo_() {
        return InitNo_;
    }

    public void setInitNo_(Boolean initNo_) {
        InitNo_ = initNo_;
    }

    // MaxLength_ and Stock_ are boxed Integers with no default and return null until set or
    // loaded.
    public Integer getMaxLength_() {
        return MaxLength_;
    }

    public void setMaxLength_(Integer maxLength_) {
        MaxLength_ = maxLength_;
    }

    public Integer getStock_() {
        return Stock_;
    }

    public void setStock_(Integer stock_) {
        Stock_ = stock_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public Boolean getShortYear_() {
        return ShortYear_;
    }

    public void setShortYear_(Boolean shortYear_) {
        ShortYear_ = shortYear_;
    }

    public String getExtCode_() {
        return ExtCode_;
    }

    public void setExtCode_(String extCode_) {
        ExtCode_ = extCode_;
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    // Callers can set UpdateKey_ directly, but either hook replaces it with a new GUID on the next
    // insert or update.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
