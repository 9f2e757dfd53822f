/*
 * Maps one header row of a per-company coding-principle setup: a category keyed by company and
 * code, its rule text, total code length and serial length, plus default product attributes such
 * as brand, class levels, units, conversion rate, part source and warehouse. The class has only
 * fields and plain getters and setters, with no logic of its own. The table name, indexes and
 * column constraints are declared through annotations for the persistence layer. Every non-null
 * column must be filled before a row is saved, including the update stamps and the creation
 * stamps.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

import site.obvoro.common.pdm.entity.PartinfoEntity;

/**
 * The class is both a Spring component and an entity. The unique index on CorpNo_ and Code_ lets a
 * category code appear only once per company. The indexes on Name_ and ClassCode_ are not unique,
 * so duplicate names or class codes within a company are allowed.
 */
@Component
@Entity
@Table(name = "codeprincipleh", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)//
        , @Index(name = "IX_Code_", columnList = "CorpNo_,Code_", unique = true)//
        , @Index(name = "IX_Name_", columnList = "CorpNo_,Name_")//
        , @Index(name = "IX_ClassCode_", columnList = "CorpNo_,ClassCode_")}//
)
@SqlServer(type = SqlServerType.Mysql)
@Description("编码原则设置-表头")
public class Codeprincipleh extends CustomEntity {

    // UID_ comes from the generator, so a new instance can leave it null. The index list names it
    // as the PRIMARY key.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    // Every secondary index begins with CorpNo_, so queries that filter by company first can use
    // them. The @Column names hold Chinese labels, while the index lists refer to field names such
    // as CorpNo_.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "大类代码", length = 10, nullable = false)
    private String ClassCode_;
    @Column(name = "类别代码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "类别名称", length = 30)
    private String Name_;
    @Column(name = "编码规则", length = 30, nullable = false)
    private String Rule_;
    @Column(name = "物料编码组成描述", length = 200)
    private String CodeDesc_;
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    @Column(name = "品牌", length = 30, nullable = false)
    private String Brand_;
    @Column(name = "大类", length = 30, nullable = false)
    private String Class1_;
    @Column(name = "中类", length = 30)
    private String Class2_;
    @Column(name = "系列", length = 30)
    private String Class3_;
    @Column(name = "单位", length = 4)
    private String Unit_;
    @Column(name = "包装单位(副单位)", length = 4)
    private String Unit1_;
    // Rate1_ is declared with precision 18 and scale 4. A value such as 12.5 fits that scale, but
    // the Java side keeps a plain Double and does no rounding of its own.
    @Column(name = "单位包装量(换算率)", precision = 18, scale = 4)
    private Double Rate1_;
    // PartSource_ reuses the enum nested in PartinfoEntity, and @Describe gives it "0" as its
    // declared default.
    @Column(name = "商品来源", length = 11)
    @Describe(def = "0")
    private PartinfoEntity.PartSourceEnum PartSource_;
    // CodeLen_ and FlowLen_ are both required integers. Nothing here checks how they relate to
    // each other or to Rule_, so callers must keep any such constraint themselves.
    @Column(name = "编码长度", length = 11, nullable = false)
    private Integer CodeLen_;
    @Column(name = "流水号长度", length = 11, nullable = false)
    private Integer FlowLen_;
    // All four audit columns are non-null, so even a fresh row must carry UpdateUser_ and
    // UpdateDate_ as well as AppUser_ and AppDate_.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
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

    public String getRule_() {
        return Rule_;
    }

    public void setRule_(String rule_) {
        Rule_ = rule_;
    }

    public String getCodeDesc_() {
        return CodeDesc_;
    }

    public void setCodeDesc_(String codeDesc_) {
        CodeDesc_ = codeDesc_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    public String getBrand_() {
        return Brand_;
    }

    public void setBrand_(String brand_) {
        Brand_ = brand_;
    }

    public String getClass1_() {
        return Class1_;
    }

    public void setClass1_(String class1_) {
        Class1_ = class1_;
    }

    public String getClass2_() {
        return Class2_;
    }

    public void setClass2_(String class2_) {
        Class2_ = class2_;
    }

    public String getClass3_() {
        return Class3_;
    }

    public void setClass3_(String class3_) {
        Class3_ = class3_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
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

    public Integer getCodeLen_() {
        return CodeLen_;
    }

    public void setCodeLen_(Integer codeLen_) {
        CodeLen_ = codeLen_;
    }

    public Integer getFlowLen_() {
        return FlowLen_;
    }

    public void setFlowLen_(Integer flowLen_) {
        FlowLen_ = flowLen_;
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

    public PartinfoEntity.PartSourceEnum getPartSource_() {
        return PartSource_;
    }

    public void setPartSource_(PartinfoEntity.PartSourceEnum partSource_) {
        PartSource_ = partSource_;
    }
}
