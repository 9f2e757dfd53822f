/*
 * Stores how much of each sales order line has been scanned during shipment re-inspection. There
 * is one row per company, sales order number, line number and part code, and this key is backed by
 * a unique index. Num_ holds the line quantity and CheckNum_ the running scanned quantity. On
 * insert, the company number is taken from the calling handle.
 */
package site.obvoro.common.core.entity;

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

@Component
@Entity
@EntityKey(fields = {"CorpNo_", "TBNo_", "It_", "PartCode_"}, corpNo = true)
@Table(name = "inspection", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_TBNo_It_PartCode_", columnList = "CorpNo_,TBNo_,It_,PartCode_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("出货复检已扫记录表")
public class Inspection extends CustomEntity {

    // Generated primary key; the four-field entity key, not this value, identifies a scan record.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    // Sales order number, up to 20 characters, which together with It_ and PartCode_ pins down one
    // order line.
    @Column(name = "销售单号", nullable = false, length = 20)
    private String TBNo_;
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;
    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;
    // Quantity of the item on the line, stored with 4 decimal places.
    @Column(name = "商品数量", nullable = false, precision = 18, scale = 4)
    private Double Num_;
    // Quantity scanned so far, with a declared default of 0.0000, so a new row starts with nothing
    // scanned.
    @Column(name = "已扫数量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double CheckNum_;
    // Order number and line are the only nullable columns, so a record may exist without them.
    @Column(name = "订单号", length = 20)
    private String OrdNo_;
    @Column(name = "订序", length = 11)
    private Integer OrdIt_;

    // Runs the base hook first and then sets CorpNo_ from handle.getCorpNo(). Any company number
    // the caller set is therefore replaced on insert. This class does not override onUpdatePost.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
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

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Double getCheckNum_() {
        return CheckNum_;
    }

    public void setCheckNum_(Double checkNum_) {
        CheckNum_ = checkNum_;
    }

    public  String getOrdNo_() {
        return OrdNo_;
    }

    public void setOrdNo_(String ordNo_) {
        OrdNo_ = ordNo_;
    }

    public Integer getOrdIt_() {
        return OrdIt_;
    }

    public void setOrdIt_(Integer ordIt_) {
        OrdIt_ = ordIt_;
    }
}
