/*
 * Maps one detail line of a change document. Each row records one changed field with its old
 * value, new value and reason, identified within a company by document number plus line number
 * it_. The only behaviour is onInsertPost, which takes the company from the session handle;
 * everything else is plain field access.
 */
package site.obvoro.common.finance.entity;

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

/**
 * EntityKey and the unique index1_ both use corp_no_, tb_no_ and it_, so two lines with the same
 * number under one document in one company break the unique index.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = ChangebEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,tb_no_,it_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
@Description("业务变更单身")
public class ChangebEntity extends CustomEntity {
    public static final String Table = "t_change_b";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    // Line number within the document. Nothing in this class assigns it, so the caller must number
    // lines uniquely per tb_no_.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "变更字段", length = 20, nullable = false)
    private String change_field_;
    // Old and new values are stored as text of up to 100 characters whatever the type of the
    // changed field, and neither may be null.
    @Column(name = "旧值", length = 100, nullable = false)
    private String old_value_;
    @Column(name = "新值", length = 100, nullable = false)
    private String new_value_;
    @Column(name = "变更原因", length = 100, nullable = false)
    private String reason_;

    // Overwrites any caller-set company with the session's company on insert. There is no update
    // hook, so later saves leave corp_no_ as it is.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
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

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getChange_field_() {
        return change_field_;
    }

    public void setChange_field_(String change_field_) {
        this.change_field_ = change_field_;
    }

    public String getOld_value_() {
        return old_value_;
    }

    public void setOld_value_(String old_value_) {
        this.old_value_ = old_value_;
    }

    public String getNew_value_() {
        return new_value_;
    }

    public void setNew_value_(String new_value_) {
        this.new_value_ = new_value_;
    }

    public String getReason_() {
        return reason_;
    }

    public void setReason_(String reason_) {
        this.reason_ = reason_;
    }
}
