/*
 * Holds one row of the tranhae table as a Spring-registered JPA entity on MySQL: a company, a
 * part, an optional warehouse and document reference, the prior stock level and a quantity, plus
 * who created and last updated it. All state is private fields behind plain getters and setters,
 * with no logic between them. Values come in through setters or the persistence layer and are read
 * back unchanged. Each @Column records a Chinese label, length, precision and nullability, while
 * the index definitions below refer to the Java field names.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * The unique PRIMARY index covers only UID_. Neither secondary index is unique, so several rows
 * may share a company, part, date, type and document number. Under MySQL's leftmost-prefix rule,
 * IX_TranHAE_0 serves lookups by CorpNo_ and PartCode_. The CorpNo_ index serves company-wide
 * scans narrowed by AppDate_ and then by Type_, TBNo_ and PartCode_. The index columnList strings
 * name the fields directly, so renaming a field means editing them too.
 */
@Component
@Entity
@Table(name = "tranhae", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_TranHAE_0", columnList = "CorpNo_,PartCode_"),
        @Index(name = "CorpNo_", columnList = "CorpNo_,AppDate_,Type_,TBNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("库存开账盘点登记表")
public class Tranhae extends CustomEntity {

    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // 类别
    @Column(name = "类别", length = 11, nullable = false)
    private Integer Type_;
    // 异动单号
    @Column(name = "异动单号", length = 20)
    private String TBNo_;
    // 单序
    @Column(name = "单序", length = 11)
    private Integer It_;
    // 料号
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // 原有库存
    @Column(name = "原有库存", precision = 18, scale = 4, nullable = false)
    private Double OldStock_;
    // 仓别
    @Column(name = "仓别", length = 10)
    private String CWCode_;
    // 数量
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    // 备注
    @Column(name = "备注", length = 100)
    private String Remark_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    // 建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // 更新ID
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;
    // 更新人员
    @Column(name = "更新人员", length = 10)
    private String UpdateUser_;
    // 更新日期
    @Column(name = "更新日期", columnDefinition = "datetime")
    private Datetime UpdateDate_;
    // 单据日期
    @Column(name = "单据日期", columnDefinition = "datetime")
    private Datetime TBDate_;
    // 业务人员
    @Column(name = "业务人员", length = 10)
    private String SalesCode_;
    // 单头仓别
    @Column(name = "单头仓别", length = 10)
    private String WHCode_;
    // 确认否
    @Column(name = "确认否", length = 1)
    private Boolean Final_;
    // 商品品名
    @Column(name = "商品品名", length = 100)
    private String Desc_;
    // 商品规格
    @Column(name = "商品规格", length = 200)
    private String Spec_;
    // 商品单位
    @Column(name = "商品单位", length = 4)
    private String Unit_;

    // UID_ is annotated @GeneratedValue, so a new row normally leaves it null and the key is
    // assigned on insert. Calling setUID_ on an existing row changes which record the entity
    // points at.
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

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // OldStock_ is declared non-null with four decimal places, but it is held as a Double. A value
    // such as 0.1 is therefore not exact in memory, and comparing it with Num_ or a stored figure
    // needs a tolerance rather than ==.
    public Double getOldStock_() {
        return OldStock_;
    }

    public void setOldStock_(Double oldStock_) {
        OldStock_ = oldStock_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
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

    // AppDate_ is required and is the second column of the CorpNo_ index. Leaving it null breaks
    // the non-null rule, and rows dated alike are reached efficiently only when CorpNo_ is also
    // given.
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

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime tBDate_) {
        TBDate_ = tBDate_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getWHCode_() {
        return WHCode_;
    }

    public void setWHCode_(String wHCode_) {
        WHCode_ = wHCode_;
    }

    // Final_ is a nullable Boolean wrapper. A row with no value returns null here, and writing if
    // (getFinal_()) then throws NullPointerException on unboxing. Test with Boolean.TRUE.equals
    // instead.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getDesc_() {
        return Desc_;
    }

    public void setDesc_(String desc_) {
        Desc_ = desc_;
    }

    public String getSpec_() {
        return Spec_;
    }

    public void setSpec_(String spec_) {
        Spec_ = spec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

}
