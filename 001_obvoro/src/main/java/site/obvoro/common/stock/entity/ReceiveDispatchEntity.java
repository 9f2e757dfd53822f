/*
 * Maps one row of the receive_dispatch table, a company's receive and dispatch categories, onto a
 * CustomEntity that the framework loads and saves. The class annotations fix the table, its
 * indexes, the MySQL server type, and a lookup key of company number plus code with Redis caching.
 * The insert and update hooks stamp audit fields from the session user. The three optional tag
 * columns are exposed as Optional, so callers have to handle a missing value.
 */
package site.obvoro.common.stock.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Lookups key on corp_no_ and code_, backed by index1_ over the same two columns.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "receive_dispatch", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("收发类别档案")
public class ReceiveDispatchEntity extends CustomEntity {

    // Values for type_: 收 marks a receiving category and 发 a dispatching one.
    public enum ReceiveDispatchEnum {
        收,
        发,
    }

    // Table name as a constant for code that builds SQL by hand; it has to match the name given in
    // @Table.
    public static final String Table = "receive_dispatch";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "收发编码", nullable = false, length = 10)
    private String code_;

    @Column(name = "收发名称", nullable = false, length = 30)
    private String name_;

    @Column(name = "收发类别", nullable = false, length = 11)
    private ReceiveDispatchEnum type_;

    @Column(name = "备注", nullable = false, length = 100)
    private String remark_;

    // The three tag columns are the only ones declared nullable, which is why their getters return
    // Optional.
    @Column(name = "标识1", nullable = true, length = 100)
    private String tag1_;

    @Column(name = "标识2", nullable = true, length = 100)
    private String tag2_;

    @Column(name = "标识3", nullable = true, length = 100)
    private String tag3_;

    @Column(name = "更新人员", nullable = false, length = 100)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String created_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;

    // Fills both creator and updater from the session user; each time field gets its own new
    // Datetime, so the created and update times can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, and the audit stamps then overwrite whatever the caller set
        // for these four fields.
        super.onInsertPost(handle);

        this.setCreated_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Only the update pair changes here; created_user_ and created_time_ keep the values set on
    // insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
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

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public ReceiveDispatchEnum getType_() {
        return type_;
    }

    public void setType_(ReceiveDispatchEnum type_) {
        this.type_ = type_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    // A null tag1_ yields Optional.empty(), while the setter still accepts null directly.
    public Optional<String> getTag1_() {
        return Optional.ofNullable(tag1_);
    }

    public void setTag1_(String tag1_) {
        this.tag1_ = tag1_;
    }

    // Same Optional wrapping as tag1_.
    public Optional<String> getTag2_() {
        return Optional.ofNullable(tag2_);
    }

    public void setTag2_(String tag2_) {
        this.tag2_ = tag2_;
    }

    // Same Optional wrapping as tag1_.
    public Optional<String> getTag3_() {
        return Optional.ofNullable(tag3_);
    }

    public void setTag3_(String tag3_) {
        this.tag3_ = tag3_;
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

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

}
