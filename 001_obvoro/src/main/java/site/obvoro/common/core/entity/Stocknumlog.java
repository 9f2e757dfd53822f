/*
 * Maps the MySQL table stocknumlog, a stock log. Each row ties one document number and date to a
 * product in a warehouse, with a current-stock figure, in and out quantities, a newest-stock
 * figure, a status and the creating user and time. The class holds data through get/set pairs
 * only. Its three secondary indexes all lead with CorpNo_ and serve lookups by company plus date,
 * product or document number. None of them is unique, so one TBNo_ may appear on many rows.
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
@Table(name = "stocknumlog", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBDate_"),
        @Index(name = "CorpNo__2", columnList = "CorpNo_,PartCode_"),
        @Index(name = "CorpNo_TBNo_", columnList = "CorpNo_,TBNo_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("库存日志记录表")
public class Stocknumlog extends CustomEntity {
    // UID_ is generated and backs the only unique index, so several log rows for the same
    // document, product and warehouse are allowed.
    @Id
    @GeneratedValue
    @Column(name = "自增ID", nullable = false, length = 11)
    private Integer UID_;
    // CorpNo_ is the only key-like column here without nullable = false, even though every
    // secondary index starts with it.
    @Column(name = "公司别", length = 10)
    private String CorpNo_;
    @Column(name = "单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime TBDate_;
    @Column(name = "仓别", nullable = false, length = 10)
    private String CWCode_;
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;
    // Status_ is an Integer with a described default of 0. Its meaningful values are not defined
    // in this class.
    @Column(name = "状态", nullable = false, length = 10)
    @Describe(def = "0")
    private Integer Status_;
    @Column(name = "当前库存", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CurStock_;
    @Column(name = "入库数", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double InNum_;
    @Column(name = "出库数", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double OutNum_;
    // NewStock_ is non-null but, unlike CurStock_, InNum_ and OutNum_, has no described default,
    // so it must be set before saving. The class does not compute it from the other three.
    @Column(name = "最新库存", nullable = false, precision = 18, scale = 4)
    private Double NewStock_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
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

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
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

    public Double getCurStock_() {
        return CurStock_;
    }

    public void setCurStock_(Double curStock_) {
        CurStock_ = curStock_;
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

    public Double getNewStock_() {
        return NewStock_;
    }

    public void setNewStock_(Double newStock_) {
        NewStock_ = newStock_;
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
