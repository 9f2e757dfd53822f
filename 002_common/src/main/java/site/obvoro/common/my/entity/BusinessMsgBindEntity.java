/*
 * Maps a row that binds a message id to a business record in a MySQL table, scoped by company
 * number. A row is identified by company, business type, business number and message id. The
 * unique index uni_corp_type_business_msg enforces that combination, and entity lookups are cached
 * in Redis. The insert hook stamps the creating user and time. There is no update hook, so those
 * values stay as first written.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 业务消息绑定关联表
 * 车队长申请绑定司机,单据
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "type_", "business_no_", "msg_id_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = BusinessMsgBindEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uni_corp_type_business_msg", columnList = "corp_no_,type_,business_no_,msg_id_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("业务消息绑定表")
public class BusinessMsgBindEntity extends CustomEntity {

    public static final String TABLE = "s_business_msg_bind";
    @Id
    @GeneratedValue
    @Column(name = "自增UID", length = 19, nullable = false)
    private Long uid_;
    // corp_no_ leads the entity key, and corpNo is true, but this class never assigns it.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // type_ is an Integer; the nested BusinessType enum names the four business kinds it can stand
    // for.
    @Column(name = "业务类型", length = 11, nullable = false)
    private Integer type_;
    @Column(name = "业务编号", length = 30, nullable = false)
    private String business_no_;
    // Because msg_id_ is part of the unique index, one message may bind to several business
    // numbers, but each full combination is allowed only once. For example, binding message 7
    // twice to business number A1 of the same type and company breaks the index.
    @Column(name = "消息ID", length = 11, nullable = false)
    private Integer msg_id_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs before the creator and time are set, so these two values win over
        // anything it assigns.
        super.onInsertPost(handle);
        //补充创建人以及创建时间信息
        this.setCreate_user_(handle.getUserCode());
        // create_time_ is set to the current time on each insert, replacing any value the caller
        // set.
        this.setCreate_time_(new Datetime());
    }

    public enum BusinessType {
        单据,
        合同,
        充值凭证,
        车队长申请绑定司机;
    }

    public Long getUid_() {
        return uid_;
    }

    public void setUid_(Long uid_) {
        this.uid_ = uid_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
    }

    public String getBusiness_no_() {
        return business_no_;
    }

    public void setBusiness_no_(String business_no_) {
        this.business_no_ = business_no_;
    }

    public Integer getMsg_id_() {
        return msg_id_;
    }

    public void setMsg_id_(Integer msg_id_) {
        this.msg_id_ = msg_id_;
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
}
