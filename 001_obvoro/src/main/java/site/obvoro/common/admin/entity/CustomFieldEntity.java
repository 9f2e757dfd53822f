/*
 * Maps rows of t_custom_field, each describing one user-defined column of a table identified by
 * TCode_. A row holds the column's position, name, numeric bound, add/subtract sign,
 * required-ness, enable state, formula and bound day. Rows are keyed per company by CorpNo_,
 * TCode_ and FCode_, cached in Redis, and backed by a matching non-unique index. The insert hook
 * stamps company, creator and updater. The update hook refreshes only the updater fields. Defaults
 * come from @Describe on It_, MaxValue_, Enable_ and BindingDate_.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.History;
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

@Component
@Entity
@EntityKey(corpNo = true, fields = {"CorpNo_", "TCode_", "FCode_"}, cache = CacheLevelEnum.Redis)
@Table(name = "t_custom_field", indexes = {
        @Index(name = "PRIMARY"/** 索引名称 **/, unique = true/** 唯一性索引 **/, columnList = "UID_") ,
        @Index(name="Index1" , unique=false,columnList="CorpNo_,TCode_,FCode_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("系统自定义栏位设置表")
public class CustomFieldEntity extends CustomEntity {
    // Repeats the table name given in @Table, and the two must be changed together.
    public static final String Table = "t_custom_field";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "列号", length = 11, nullable = false)
    private Integer Col_;
    @Column(name = "序号", length = 11, nullable = false)
    @Describe(def = "1")
    private Integer It_;
    @Column(name = "薪资方案", length = 10)
    private String CalculatePlan_;
    @Column(name = "表代码", length = 28, nullable = false)
    private String TCode_;
    @Column(name = "表名称", length = 30)
    private String TName_;
    @Column(name = "栏位代码", length = 10, nullable = false)
    private String FCode_;
    @Column(name = "栏位名称", length = 30, nullable = false)
    private String FName_;
    // Declared with precision 18 and scale 4 but held as a Double, so decimal values go through
    // binary floating point. It defaults to 0.0000.
    @Column(name = "最大值", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    @History
    private Double MaxValue_;
    // Per the column label: -1 marks a deduction item, 0 neither, and 1 an addition item.
    @Column(name = "加减项目(-1减项目 0非加减 1加项目)", length = 11)
    private Integer Symbol_;
    // Per the column label: 0 optional, 1 required, 2 custom.
    @Column(name = "属性（0选填1必填2自定义）", length = 11, nullable = false)
    private Integer Property_;
    // Three states, not a boolean: 0 never enabled, 1 enabled, 2 stopped. A new row defaults to 0.
    @Column(name = "启用否（0未启用 1已启用 2已停用）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Enable_;
    @Column(name = "计算公式", length = 255)
    @History
    private String Formula_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // Per the column label: a day of the month from 1 to 31, with 0 meaning the column is not
    // shown. A new row defaults to 0.
    @Column(name = "绑定日期（1-31天，0则不显示）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer BindingDate_;


    @Override
    public void onInsertPost(IHandle handle) {
        // CorpNo_ comes from the handle and replaces any value set by the caller. Creator and
        // updater get the same user code. Each timestamp is its own Datetime instance.
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Unlike CategoryEntity's update hook, this one leaves the company untouched, so CorpNo_
        // keeps the value stored at insert.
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

    public Integer getCol_() {
        return Col_;
    }

    public void setCol_(Integer col_) {
        Col_ = col_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getCalculatePlan_() {
        return CalculatePlan_;
    }

    public void setCalculatePlan_(String calculatePlan_) {
        CalculatePlan_ = calculatePlan_;
    }

    public String getTCode_() {
        return TCode_;
    }

    public void setTCode_(String TCode_) {
        this.TCode_ = TCode_;
    }

    public String getTName_() {
        return TName_;
    }

    public void setTName_(String TName_) {
        this.TName_ = TName_;
    }

    public String getFCode_() {
        return FCode_;
    }

    public void setFCode_(String FCode_) {
        this.FCode_ = FCode_;
    }

    public String getFName_() {
        return FName_;
    }

    public void setFName_(String FName_) {
        this.FName_ = FName_;
    }

    public Double getMaxValue_() {
        return MaxValue_;
    }

    public void setMaxValue_(Double maxValue_) {
        MaxValue_ = maxValue_;
    }

    public Integer getSymbol_() {
        return Symbol_;
    }

    public void setSymbol_(Integer symbol_) {
        Symbol_ = symbol_;
    }

    public Integer getProperty_() {
        return Property_;
    }

    public void setProperty_(Integer property_) {
        Property_ = property_;
    }

    public Integer getEnable_() {
        return Enable_;
    }

    public void setEnable_(Integer enable_) {
        Enable_ = enable_;
    }

    public String getFormula_() {
        return Formula_;
    }

    public void setFormula_(String formula_) {
        Formula_ = formula_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public Integer getBindingDate_() {
        return BindingDate_;
    }

    public void setBindingDate_(Integer bindingDate_) {
        BindingDate_ = bindingDate_;
    }
}
