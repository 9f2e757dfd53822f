/*
 * Maps one row of the MySQL table t_office_supply_info. Within a company, each item is identified
 * by WareCode_ and CWCode_, and the same three columns form both the entity key and the unique
 * index IX_Code_. Apart from plain accessors, the only behaviour is in the two hooks: the insert
 * hook stamps the company from the caller's handle, and the update hook only delegates to the base
 * class.
 */
package site.obvoro.common.finance.entity;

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
 * 物品资料表
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "WareCode_", "CWCode_" }, corpNo = true)
@Table(name = "t_office_supply_info", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Code_", columnList = "CorpNo_,WareCode_,CWCode_", unique = true),
        @Index(name = "IX_Desc_", columnList = "CorpNo_,WareSpec_"),
        @Index(name = "IX_ClassCode_", columnList = "CorpNo_,ClassCode_"),
        @Index(name = "IX_SalesCode_", columnList = "CorpNo_,HCode_"),
        @Index(name = "IX_DeptCode_", columnList = "CorpNo_,DeptCode_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("物品资料表")
public class ChargeOfficeSupplyInfoEntity extends CustomEntity {

    // UID_ is a generated surrogate key, backed by the unique PRIMARY index and separate from the
    // business key. Its length of 19 covers every positive long, since the largest long,
    // 9223372036854775807, has 19 digits.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    // CorpNo_ leads the entity key and every secondary index, so each indexed lookup is scoped to
    // one company. The insert hook always overwrites it.
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    @Column(name = "类别代码", nullable = false, length = 10)
    private String ClassCode_;
    @Column(name = "器具代码", nullable = false, length = 20)
    private String WareCode_;
    @Column(name = "器具规格", nullable = false, length = 100)
    private String WareSpec_;
    // Unit_ is the only nullable text column besides Remark_ and CWCode_, and it holds at most 4
    // characters.
    @Column(name = "单位", nullable = true, length = 4)
    private String Unit_;
    @Column(name = "所属部门", nullable = false, length = 28)
    private String DeptCode_;
    @Column(name = "保管人", nullable = false, length = 20)
    private String HCode_;
    // With precision 18 and scale 4, Price_ and Stock_ keep four decimals and up to 14 integer
    // digits, so 12.5 is held as 12.5000. @Describe gives both columns a def of 0.0000.
    @Column(name = "购进原值", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Price_;
    @Column(name = "库存", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double Stock_;
    @Column(name = "备注", nullable = true, length = 100)
    private String Remark_;
    // None of the three Datetime columns is declared non-null, and neither hook fills them, so
    // they stay null unless a caller sets them.
    @Column(name = "进库时间", columnDefinition = "datetime")
    private Datetime InDate_;
    @Column(name = "领用时间", columnDefinition = "datetime")
    private Datetime OutDate_;
    @Column(name = "报废时间", columnDefinition = "datetime")
    private Datetime ScrapDate_;
    // CWCode_ is the third part of the key, so the same WareCode_ may appear once for each CWCode_
    // value within a company.
    @Column(name = "仓别", length = 10)
    private String CWCode_;

    // Runs the inherited insert hook first, then replaces CorpNo_ with the handle's company, so
    // any company value set by the caller before insert is discarded.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
    }

    // Only delegates: on update, CorpNo_ and every other field keep the values the caller set, and
    // nothing is stamped.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
    }

    // The accessors below read and write fields directly with no checks, so any setter accepts
    // null, even for columns declared nullable = false.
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

    public String getWareCode_() {
        return WareCode_;
    }

    public void setWareCode_(String wareCode_) {
        WareCode_ = wareCode_;
    }

    public String getWareSpec_() {
        return WareSpec_;
    }

    public void setWareSpec_(String wareSpec_) {
        WareSpec_ = wareSpec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public String getDeptCode_() {
        return DeptCode_;
    }

    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }

    public String getHCode_() {
        return HCode_;
    }

    public void setHCode_(String HCode_) {
        this.HCode_ = HCode_;
    }

    public Double getPrice_() {
        return Price_;
    }

    public void setPrice_(Double price_) {
        Price_ = price_;
    }

    public Double getStock_() {
        return Stock_;
    }

    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Datetime getInDate_() {
        return InDate_;
    }

    public void setInDate_(Datetime inDate_) {
        InDate_ = inDate_;
    }

    public Datetime getOutDate_() {
        return OutDate_;
    }

    public void setOutDate_(Datetime outDate_) {
        OutDate_ = outDate_;
    }

    public Datetime getScrapDate_() {
        return ScrapDate_;
    }

    public void setScrapDate_(Datetime scrapDate_) {
        ScrapDate_ = scrapDate_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

}
