/*
 * Maps the header row of a change document, keyed within a company by tb_no_; ChangebEntity rows
 * carry the same corp_no_ and tb_no_ key fields. Besides plain accessors it has two lifecycle
 * hooks. onInsertPost stamps company, creator and updater from the IHandle session, while
 * onUpdatePost refreshes only the updater, so the create fields keep their first values. A
 * version_ column marked with javax.persistence Version holds the row version.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * EntityKey and the unique index1_ both use corp_no_ and tb_no_, so a document number can exist
 * once per company. UID_ is a separate generated id with its own PRIMARY index.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = ChangehEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,tb_no_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("业务变更单头")
public class ChangehEntity extends CustomEntity {
    public static final String Table = "t_change_h";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    // System document type of up to four characters, kept apart from the number in tb_no_.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String tb_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    @Column(name = "对象代码", length = 28, nullable = false)
    private String obj_code_;
    // Status is a raw Integer here, not an enum, so nothing in this class limits which values it
    // may hold.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "结账单号", length = 20, nullable = false)
    private String bill_no_;
    // to_acc_no_ and to_acc_ are declared non-null with no default, and neither hook fills them,
    // so the caller has to set both before insert.
    @Column(name = "会计凭证单号", length = 20, nullable = false)
    private String to_acc_no_;
    @Column(name = "抛转否", length = 11, nullable = false)
    private Integer to_acc_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Marked with the JPA Version annotation, the standard marker for an optimistic-lock row
    // counter; neither hook here changes it.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Stamps company, creator and updater from the handle after the base insert handling. The
    // create and update times come from two separate new Datetime() calls and so may differ
    // slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Leaves corp_no_, create_user_, create_time_ and version_ untouched and changes only who
    // updated the row and when.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getBill_no_() {
        return bill_no_;
    }

    public void setBill_no_(String bill_no_) {
        this.bill_no_ = bill_no_;
    }

    public String getTo_acc_no_() {
        return to_acc_no_;
    }

    public void setTo_acc_no_(String to_acc_no_) {
        this.to_acc_no_ = to_acc_no_;
    }

    public Integer getTo_acc_() {
        return to_acc_;
    }

    public void setTo_acc_(Integer to_acc_) {
        this.to_acc_ = to_acc_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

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
