/*
 * Maps one row of t_mall_integral_queue, a record of a points push for one online order: the
 * company and order, the action, a result flag and a count of attempts. Unlike the other entities,
 * its fields and index columns use lower snake_case names such as corp_no_ and order_sn_, so the
 * getters read getCorp_no_ and getOrder_sn_.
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

@Component
@Entity
@Table(name = "t_mall_integral_queue", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corp_oder", columnList = "corp_no_,order_sn_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("积分推送记录")
public class T_mall_integral_queue extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "帐套代码", nullable = false, length = 30)
    private String corp_no_;

    @Column(name = "网单单号", nullable = false, length = 32)
    private String order_sn_;

    @Column(name = "操作类型", length = 32)
    private String action_;

    @Column(name = "装备结果", nullable = false, length = 1)
    private Boolean result_;

    // Required count, per its label; this class never increments it, so the caller must update it
    // through setTimes_, for example from 1 to 2 after a second attempt.
    @Column(name = "装备次数", nullable = false, length = 11)
    private Integer times_;

    // create_time_ and modify_time_ are both required, so an insert that sets only one leaves the
    // other null against a non-null column.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "修改时间", nullable = false, columnDefinition = "datetime")
    private Datetime modify_time_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getOrder_sn_() {
        return order_sn_;
    }

    public void setOrder_sn_(String order_sn_) {
        this.order_sn_ = order_sn_;
    }

    public String getAction_() {
        return action_;
    }

    public void setAction_(String action_) {
        this.action_ = action_;
    }

    // Boxed Boolean, null on a new object until set or loaded, even though the column is declared
    // non-null.
    public Boolean getResult_() {
        return result_;
    }

    public void setResult_(Boolean result_) {
        this.result_ = result_;
    }

    public Integer getTimes_() {
        return times_;
    }

    public void setTimes_(Integer times_) {
        this.times_ = times_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getModify_time_() {
        return modify_time_;
    }

    public void setModify_time_(Datetime modify_time_) {
        this.modify_time_ = modify_time_;
    }

}
