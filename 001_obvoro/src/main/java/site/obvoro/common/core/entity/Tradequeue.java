/*
 * Maps the tradequeue table, one row per online order (TBNo_) queued for a company with its level,
 * queue status and dispatch type. The class holds data only, and the Status_ index serves scans
 * for rows in a given state.
 */
package site.obvoro.common.core.entity;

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
@Table(name = "tradequeue", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "Index1_", columnList = "Status_") //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("网单队列表")
public class Tradequeue extends CustomEntity {

    // Key generated on insert, so a new row leaves it null.
    @Id
    @GeneratedValue
    @Column(name = "UID_", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "网单单号", length = 20, nullable = false)
    private String TBNo_;

    // Level, status and company declare no default yet are not nullable, so callers set them
    // before saving.
    @Column(name = "代发等级", length = 11, nullable = false)
    private Integer AreaLevel_;

    @Column(name = "队列状态", length = 11, nullable = false)
    private Integer Status_;

    // Dispatch type codes per the column name: 0 by delivery address, 1 to a designated customer,
    // 2 when the downstream receiver does not accept in time. The declared default is 0.
    @Column(name = "代发类型（0、收货地址代发1、指定客户代发2、下游接单超时为发）", length = 10, nullable = false)
    @Describe(def = "0")
    private Integer ProxyType_;

    @Column(name = "备注", length = 255)
    private String Remark_;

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

    public Integer getAreaLevel_() {
        return AreaLevel_;
    }

    public void setAreaLevel_(Integer areaLevel_) {
        AreaLevel_ = areaLevel_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Integer getProxyType_() {
        return ProxyType_;
    }

    public void setProxyType_(Integer proxyType_) {
        ProxyType_ = proxyType_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }
}
