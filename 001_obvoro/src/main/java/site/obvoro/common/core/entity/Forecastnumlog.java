/*
 * Records one change to a part's available quantity per row in table forecastnumlog. Each row
 * holds the quantity before the change, the amounts added and removed, and the resulting quantity.
 * It also holds the company, document number, date, cost centre and part. The class is a mapped
 * bean with getters and setters only, so nothing in it fills the required fields, including
 * AppUser_ and AppDate_. Three non-unique indexes, each starting with CorpNo_, serve lookups by
 * date, by part and by document number within a company.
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

/**
 * Apart from UID_ there is no unique key, so the same document and part can be logged more than
 * once.
 */
@Component
@Entity // 声明实体类
@Table(name = "forecastnumlog", indexes = { // 定义表索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,TBDate_"),
        @Index(name = "Index2_", columnList = "CorpNo_,PartCode_"),
        @Index(name = "Index3_", columnList = "CorpNo_,TBNo_")
})
@SqlServer(type = SqlServerType.Mysql) // 指定服务器类型
@Description("可用量变更日志表")
public class Forecastnumlog extends CustomEntity {

    @Id // 定义当前对象为主键
    @GeneratedValue // 生成自增的主键
    @Column(name = "主键UID", length = 11, nullable = false) // 指定主键名
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false) // 指定字段名与属性
    private String CorpNo_;

    @Column(name = "单号", length = 20, nullable = false) // 指定字段名与属性
    private String TBNo_;

    // A full Datetime rather than a date, so Index1_ also orders entries by time within one day.
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;

    @Column(name = "所属成本中心", length = 10, nullable = false) // 指定字段名与属性
    private String CostType_;

    @Column(name = "料号", length = 20, nullable = false) // 指定字段名与属性
    private String PartCode_;

    // Integer status with a @Describe default of 0; this class defines no constants for its
    // values.
    @Column(name = "状态", length = 11, nullable = false) // 指定字段名与属性
    @Describe(def = "0")
    private Integer Status_;

    // None of the four quantities is computed here: NewNum_ is not derived from CurNum_, InNum_
    // and OutNum_ by this class, so whoever saves a row must keep them consistent, e.g. 10 + 5 - 3
    // giving 12.
    @Column(name = "当前可用量", precision = 18, scale = 4, nullable = false) // 指定字段名与属性
    @Describe(def = "0.0000")
    private Double CurNum_;

    @Column(name = "增加可用量", precision = 18, scale = 4, nullable = false) // 指定字段名与属性
    @Describe(def = "0.0000")
    private Double InNum_;

    @Column(name = "减少可用量", precision = 18, scale = 4, nullable = false) // 指定字段名与属性
    @Describe(def = "0.0000")
    private Double OutNum_;

    @Column(name = "最新可用量", precision = 18, scale = 4, nullable = false) // 指定字段名与属性
    @Describe(def = "0.0000")
    private Double NewNum_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getCostType_() {
        return CostType_;
    }

    public void setCostType_(String costType_) {
        CostType_ = costType_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Double getCurNum_() {
        return CurNum_;
    }

    public void setCurNum_(Double curNum_) {
        CurNum_ = curNum_;
    }

    public Double getInNum_() {
        return InNum_;
    }

    public void setInNum_(Double inNum_) {
        InNum_ = inNum_;
    }

    public Double getOutNum_() {
        return OutNum_;
    }

    public void setOutNum_(Double outNum_) {
        OutNum_ = outNum_;
    }

    public Double getNewNum_() {
        return NewNum_;
    }

    public void setNewNum_(Double newNum_) {
        NewNum_ = newNum_;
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
}
