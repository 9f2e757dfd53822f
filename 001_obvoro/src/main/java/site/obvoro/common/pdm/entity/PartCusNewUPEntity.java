/*
 * Maps the MySQL table t_part_cus_newup, which keeps a latest unit price per company, customer and
 * part, together with the sales order number and document date that price came from. The class has
 * no insert or update hooks, so it fills none of its non-null columns itself. The version_ column
 * is declared as the optimistic-lock counter.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.stereotype.Component;

/**
 * The entity key and the unique Index1 cover the same three columns in a different order, so there
 * can be only one row per company, customer and part. A newer price for the same pair must change
 * that row, not add a second one.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "CusCode_", "PartCode_" }, corpNo = true)
@Table(name = "t_part_cus_newup", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1", columnList = "CorpNo_,PartCode_,CusCode_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
public class PartCusNewUPEntity extends CustomEntity {

    // The database fills this identity value; the business identity is the three-column key above.
    @Id
    @GeneratedValue // identity
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // Stored as DECIMAL(18,4) with a column default of 0.0000 but held as a Double here, so no
    // more than four decimal places are kept once stored.
    @Column(name = "最新单价", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriUP_;
    @Column(name = "销售单号", length = 20, nullable = false)
    private String BCNo_;
    @Column(name = "单据日期", columnDefinition = "datetime", nullable = false)
    private Datetime TBDate_;
    // The javax.persistence @Version annotation marks this column as the optimistic-lock counter
    // rather than business data.
    @Column(name = "版本", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    public String getBCNo_() {
        return BCNo_;
    }

    public void setBCNo_(String BCNo_) {
        this.BCNo_ = BCNo_;
    }

    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
