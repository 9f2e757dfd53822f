/*
 * Maps one MySQL row of the table t_address_book, which holds personal contact entries, to a
 * CustomEntity subclass with one getter and setter per column. Two lifecycle hooks fill in the
 * audit fields so callers do not set them. onInsertPost stamps the creation time, the creator, the
 * corp and the account id from the handle. onUpdatePost only refreshes the update time.
 */
package site.obvoro.common.oa;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityQuery;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;

/**
 * The entity key is UID_ plus account_id_, with the corp number left out of the key and caching
 * disabled. The only declared index is a unique one on UID_.
 */
@Component
@Entity
@EntityKey(fields = { "UID_", "account_id_" }, corpNo = false, cache = CacheLevelEnum.Disabled)
@Table(name = AddressBookEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("个人通讯录")
public class AddressBookEntity extends CustomEntity {
    public static final String TABLE = "t_address_book";

    public enum AddressBookType {
        公司同事, 客户清单, 供应商清单, 其他人员
    };

    public enum Source {
        自建, 引入
    };

    // Generated on insert, so callers leave it unset when creating a row.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11)
    private Integer UID_;

    @Column(name = "公司别", length = 10)
    private String corp_no_;

    @Column(name = "类别", length = 11)
    private Integer type_;

    // Non-null, and neither hook fills it in, so the caller must set it before inserting.
    @Column(name = "客户帐号", length = 10, nullable = false)
    private String user_code_;

    @Column(name = "主账号ID", length = 38)
    private String account_id_;

    @Column(name = "资料来源", length = 14)
    private Integer source_;

    @Column(name = "姓名", length = 30)
    private String name_;

    @Column(name = "联系信息", length = 30)
    private String contact_;

    @Column(name = "企业名", length = 30)
    private String corp_name_;

    @Column(name = "备注", length = 255, nullable = true)
    private String remark_;

    // 创建人
    @Column(name = "创建人", length = 10)
    private String create_user_;

    // Non-null, but callers need not supply it because onInsertPost always assigns it.
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "版本号", length = 11)
    @Version
    private Integer version_;

    // Runs after the superclass hook. create_time_ is always replaced with the current time, so
    // any value the caller set is discarded. update_time_ is only defaulted when it is still null.
    // For example, an insert at 10:00 with neither time set stores 10:00 in both, while a preset
    // update_time_ of 09:00 survives. create_user_ and corp_no_ are taken from the handle and
    // overwrite any earlier values.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        if (this.update_time_ == null)
            this.setUpdate_time_(this.create_time_);
        this.setCreate_user_(handle.getUserCode());
        this.setCorp_no_(handle.getCorpNo());
        // The account id comes from a batch query over UserInfoEntity: it reads ID_ and passes the
        // handle's user code to getOrDefault. Because account_id_ is part of the entity key, every
        // row is tied to the inserting user's account.
        this.setAccount_id_(EntityQuery.findBatch(handle, UserInfoEntity.class)
                .getOrDefault(UserInfoEntity::getID_, handle.getUserCode()));
    }

    // Only update_time_ changes here, so creator, corp and account id keep their insert-time
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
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

    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getAccount_id_() {
        return account_id_;
    }

    // Any value set before an insert is replaced by onInsertPost.
    public void setAccount_id_(String account_id_) {
        this.account_id_ = account_id_;
    }

    public Integer getSource_() {
        return source_;
    }

    public void setSource_(Integer source_) {
        this.source_ = source_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getContact_() {
        return contact_;
    }

    public void setContact_(String contact_) {
        this.contact_ = contact_;
    }

    public String getCorp_name_() {
        return corp_name_;
    }

    public void setCorp_name_(String corp_name_) {
        this.corp_name_ = corp_name_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    // Has no lasting effect before an insert, since onInsertPost overwrites the field.
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    // Before an insert this value is kept. After an update it is replaced by the update time.
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
