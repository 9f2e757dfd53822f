/*
 * Maps a manufacturing process record to the MySQL BOMProcess table: code, name, department,
 * processing and overhead unit prices, crew coefficients and a disabled flag. Records are keyed
 * and cached in Redis by company plus process code. The insert and update hooks stamp the audit
 * columns, and the rest is field storage with accessors.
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

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key CorpNo_ plus Code_ matches the unique CorpNo_ index. So each process code can
 * occur only once per company, and the database rejects a duplicate insert. UID_ remains a
 * separate unique primary key.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "BOMProcess", //
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("制程基本资料表")
public class BomProcessEntity extends CustomEntity {
    // Surrogate key generated by the database, separate from the company-plus-code key used for
    // caching.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    // Required ordering number; no uniqueness is declared for it.
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "制程代码", length = 10, nullable = false)
    private String Code_;

    @Column(name = "制程名称", length = 30, nullable = false)
    private String Name_;

    // The only nullable identifying field, so a process may have no department.
    @Column(name = "部门代码", length = 28)
    private String DeptCode_;

    // The two unit prices and the two coefficients are declared with 18 digits and 4 decimals but
    // held as Double, so a value may differ slightly from its stored decimal. All four are
    // non-null and must be set before insert.
    @Column(name = "加工单价", precision = 18, scale = 4, nullable = false)
    private Double ProcUP_;

    @Column(name = "制费单价", precision = 18, scale = 4, nullable = false)
    private Double MakeUP_;

    @Column(name = "机台长系数", precision = 18, scale = 4, nullable = false)
    private Double MachineHead_;

    @Column(name = "辅助工系数", precision = 18, scale = 4, nullable = false)
    private Double Assistant_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    // Defaults to 0 (not disabled) through Describe when no value is supplied.
    @Column(name = "停用否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Disable_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Calls super first, then sets the creator and updater from the handle's user and the current
    // time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Only the updater columns change on update; the creator columns keep their insert values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Double getProcUP_() {
        return ProcUP_;
    }

    public void setProcUP_(Double procUP_) {
        ProcUP_ = procUP_;
    }

    public Double getMakeUP_() {
        return MakeUP_;
    }

    public void setMakeUP_(Double makeUP_) {
        MakeUP_ = makeUP_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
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

    // Accessors for the two coefficient columns. They come last, though the fields are declared
    // with the other numeric columns.
    public Double getMachineHead_() {
        return MachineHead_;
    }

    public void setMachineHead_(Double machineHead_) {
        MachineHead_ = machineHead_;
    }

    public Double getAssistant_() {
        return Assistant_;
    }

    public void setAssistant_(Double assistant_) {
        Assistant_ = assistant_;
    }
}
