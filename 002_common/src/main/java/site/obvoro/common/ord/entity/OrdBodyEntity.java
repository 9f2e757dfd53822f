/*
 * Maps one line of a sales order to table ordb on the MySQL server. A generated UID_ is the
 * primary key. The key the entity framework uses, set by EntityKey with corpNo on, is CorpNo_,
 * TBNo_ and It_, and index IX_OrdB_2 covers the same three columns. Plain getters and setters
 * carry the values between the entity and the framework; CostUP_ has only a setter here.
 * MKFinishEnum names the three production-finish states.
 */
package site.obvoro.common.ord.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true)
@Table(name = OrdBodyEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_OrdB_2", columnList = "CorpNo_,TBNo_,It_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("销售订单-单身")
public class OrdBodyEntity extends CustomEntity {
    // The table name kept as a constant, so @Table and other code refer to one value.
    public static final String TABLE = "ordb";

    // Surrogate key filled in on insert and backed by the unique PRIMARY index; a line is found by
    // its document through CorpNo_, TBNo_ and It_, not by UID_.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    /**
     * 企业编号
     */
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    /**
     * 订单单号
     */
    @Column(name = "订单单号", nullable = false, length = 20)
    private String TBNo_;
    /**
     * 单序
     */
    @Column(name = "单序", nullable = false, length = 11)
    private Integer It_;
    /**
     * 料号
     */
    @Column(name = "料号", nullable = false, length = 18)
    private String PartCode_;
    /**
     * 品名
     */
    @Column(name = "品名", nullable = false, length = 100)
    private String Desc_;
    /**
     * 规格
     */
    @Column(name = "规格", length = 200)
    private String Spec_;
    /**
     * 成本单价
     */
    @Column(name = "成本单价", precision = 18, scale = 4)
    private Double CostUP_;

    /**
     * 生产结案（MKFinish_）：0 未完成，1 已完成，2 已结案
     */
    public enum MKFinishEnum {
        /**
         * Declared in the order 0, 1, 2 from the comment above, so each constant's ordinal equals
         * its value; inserting or reordering constants breaks that match.
         */
        未完成, 已完成, 已结案;
    }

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

    public void setCostUP_(Double costUP_) {
        CostUP_ = costUP_;
    }

}
