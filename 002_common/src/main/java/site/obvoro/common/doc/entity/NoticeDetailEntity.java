/*
 * Maps one sign-off record for a notice to a MySQL table, keyed by company and notice number. Each
 * record holds the receiver and their department, a waiting or signed status, whether the sign-off
 * is per department or per person, a message reference, an expiry, an optional opinion and a
 * sign-off time. The insert and update hooks fill the audit columns from the caller's handle.
 * Inserting stamps the company, creator and updater, while updating restamps only the updater and
 * update time, so the company code comes from the session rather than from whatever the caller
 * set.
 */
package site.obvoro.common.doc.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 通知签收明细
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "tb_no_"}, corpNo = true)
@Table(name = NoticeDetailEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "ix_corp_tb_no", columnList = "corp_no_,tb_no_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("通知签收明细表")
public class NoticeDetailEntity extends CustomEntity {
    // The table name is kept as a constant so that @Table and any code outside this class use the
    // same string.
    public final static String Table = "t_notice_detail";

    // This is a generated surrogate key covered by the unique PRIMARY index, while the business
    // key in @EntityKey is corp_no_ plus tb_no_. Their index ix_corp_tb_no is not unique, so
    // several rows may share one notice number within a company.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // The handle's company code replaces this value whenever onInsertPost runs, so a company set
    // by the caller before insert does not survive the hook.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "通知单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "签收人员", length = 10, nullable = false)
    private String receive_user_;
    @Column(name = "签收人员部门", length = 30, nullable = true)
    private String receive_dept_;
    // The status takes one of the two values of ReceiveDetailEnum and is not nullable. Neither
    // hook sets it, so callers must supply it before insert.
    @Column(name = "签收状态", length = 11, nullable = false)
    private ReceiveDetailEnum receive_;
    @Column(name = "签收类型", length = 11, nullable = false)
    private ReceiveTypeEnum receive_type_;
    @Column(name = "消息UID", length = 20, nullable = false)
    private String msg_uid_;
    // The expiry is optional, and nothing in this class derives or checks it.
    @Column(name = "有效期至", columnDefinition = "datetime")
    private Datetime validity_date_;
    @Column(name = "签收意见", length = 100)
    private String advice_;
    @Column(name = "签收时间", columnDefinition = "datetime")
    private Datetime receive_time_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // The JPA @Version annotation marks this as the optimistic-lock counter. Neither hook touches
    // it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so the stamps below win over any value it gives these same
        // fields.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        // The creation and update times come from two separate new Datetime() calls, so on a fresh
        // row they can differ slightly and should not be compared for equality.
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the updater pair is restamped here, so company, creator and creation time keep the
        // values stamped at insert.
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    /**
     * 签收状态：待签收、已签收
     */
    public enum ReceiveDetailEnum {
        待签收, 已签收;
    }

    /**
     * 签收类型：部门签收、个人签收
     */
    public enum ReceiveTypeEnum {
        部门签收, 个人签收;
    }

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

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public String getReceive_user_() {
        return receive_user_;
    }

    public void setReceive_user_(String receive_user_) {
        this.receive_user_ = receive_user_;
    }

    public String getReceive_dept_() {
        return receive_dept_;
    }

    public void setReceive_dept_(String receive_dept_) {
        this.receive_dept_ = receive_dept_;
    }

    public ReceiveDetailEnum getReceive_() {
        return receive_;
    }

    public void setReceive_(ReceiveDetailEnum receive_) {
        this.receive_ = receive_;
    }

    public ReceiveTypeEnum getReceive_type_() {
        return receive_type_;
    }

    public void setReceive_type_(ReceiveTypeEnum receive_type_) {
        this.receive_type_ = receive_type_;
    }

    public String getMsg_uid_() {
        return msg_uid_;
    }

    public void setMsg_uid_(String msg_uid_) {
        this.msg_uid_ = msg_uid_;
    }

    public Datetime getValidity_date_() {
        return validity_date_;
    }

    public void setValidity_date_(Datetime validity_date_) {
        this.validity_date_ = validity_date_;
    }

    public String getAdvice_() {
        return advice_;
    }

    public void setAdvice_(String advice_) {
        this.advice_ = advice_;
    }

    public Datetime getReceive_time_() {
        return receive_time_;
    }

    public void setReceive_time_(Datetime receive_time_) {
        this.receive_time_ = receive_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    // Any value passed here is replaced by the handle's user code whenever either hook runs.
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
