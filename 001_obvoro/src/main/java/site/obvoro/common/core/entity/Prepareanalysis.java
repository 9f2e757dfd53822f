/*
 * Maps rows of a material preparation analysis table. Each row covers one part on one line of a
 * picking document under a dispatch order and department. It records supplied, required and
 * remaining quantities and a satisfied-or-short remark. Unlike the salary entities, it declares no
 * EntityKey, no version column and no insert or update hooks. The company code and every other
 * value are therefore stored exactly as the caller sets them.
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

@Component
@Entity
@Table(name = "prepareanalysis", indexes = { @Index(name = "PRIMARY", columnList = "UID_,CorpNo_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("备料分析表")
public class Prepareanalysis extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Nothing in this class fills CorpNo_, unlike the salary entities' insert hooks.
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // @Describe declares MR-All as this column's default value.
    @Column(name = "单据编号", length = 20, nullable = false)
    @Describe(def = "MR-All")
    private String TBNo_;
    // Stored as a datetime even though the label is an online date, so the time part is kept.
    @Column(name = "上线日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "派工单号", length = 20, nullable = false)
    private String WorkNo_;
    @Column(name = "派工部门", length = 28, nullable = false)
    private String DeptCode_;
    @Column(name = "领料单号", length = 20, nullable = false)
    private String BANo_;
    @Column(name = "领料单序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // The three quantity columns each declare 0.0000 as their default. They are independent
    // columns; nothing in this class derives RemainNum_ from StockNum_ and NeedNum_.
    @Column(name = "供应数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double StockNum_;
    @Column(name = "需求数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double NeedNum_;
    @Column(name = "剩余数量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double RemainNum_;
    // Nullable and limited to 50 characters; its label marks it as the met-or-short status text.
    @Column(name = "是否满足/欠料", length = 50)
    private String Remark_;

    // Plain accessors that just return and store the fields, with no checks.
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
    public String getWorkNo_() {
        return WorkNo_;
    }
    public void setWorkNo_(String workNo_) {
        WorkNo_ = workNo_;
    }
    public String getDeptCode_() {
        return DeptCode_;
    }
    public void setDeptCode_(String deptCode_) {
        DeptCode_ = deptCode_;
    }
    public String getBANo_() {
        return BANo_;
    }
    public void setBANo_(String BANo_) {
        this.BANo_ = BANo_;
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
    public Double getStockNum_() {
        return StockNum_;
    }
    public void setStockNum_(Double stockNum_) {
        StockNum_ = stockNum_;
    }
    public Double getNeedNum_() {
        return NeedNum_;
    }
    public void setNeedNum_(Double needNum_) {
        NeedNum_ = needNum_;
    }
    public Double getRemainNum_() {
        return RemainNum_;
    }
    public void setRemainNum_(Double remainNum_) {
        RemainNum_ = remainNum_;
    }
    public String getRemark_() {
        return Remark_;
    }
    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }
}
