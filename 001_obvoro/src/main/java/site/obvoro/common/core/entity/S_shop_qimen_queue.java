/*
 * Maps a MySQL table used as a queue of incoming requests, where each row stores the outbound
 * order code, the interface method called, the raw request body and a processing status. Rows are
 * indexed on out_order_code_ and method_ together, so the entries for one order and method can be
 * found without a full scan. That index is not unique, so repeats of the same pair are kept as
 * separate rows. create_time_ and update_time_ record when a row arrived and when it was last
 * updated.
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
@Table(name = "s_shop_qimen_queue", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_out_order_code_method", columnList = "out_order_code_,method_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("奇门订单队列")
public class S_shop_qimen_queue extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "UID_", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "发货单号", length = 128, nullable = false)
    private String out_order_code_;
    @Column(name = "接口方法", length = 128, nullable = false)
    private String method_;
    @Column(name = "请求数据", nullable = false, columnDefinition = "text")
    private String content_;
    // The column label defines 0 as pending, 1 as processed and 2 as failed. The field itself
    // accepts any integer, so nothing here restricts it to those three values.
    @Column(name = "处理状态(0、待处理 1、已处理 2、失败了)", length = 11, nullable = false)
    private Integer status_;
    // Nullable and limited to 10 characters. Its label names the type of document being cancelled.
    @Column(name = "撤销单据类型", length = 10)
    private String order_type_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getOut_order_code_() {
        return out_order_code_;
    }

    public void setOut_order_code_(String out_order_code_) {
        this.out_order_code_ = out_order_code_;
    }

    public String getMethod_() {
        return method_;
    }

    public void setMethod_(String method_) {
        this.method_ = method_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getOrder_type_() {
        return order_type_;
    }

    public void setOrder_type_(String order_type_) {
        this.order_type_ = order_type_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }
}
