/*
 * Maps one QR code record in the MySQL table s_qr_code, keyed by its code, and fills its
 * bookkeeping columns automatically. On insert, onInsertPost marks the record enabled, zeroes the
 * scan count, stamps both times and, when the handle has a user code, both users. Each later
 * update refreshes only the update time and user. Fields the hooks do not fill, such as code,
 * expiry and remark, come from the caller. Separately, getBeanIdMap builds a shared lookup once,
 * from the simple class name of each CustomQRForm bean to that bean's getName value.
 */
package site.obvoro.common.admin.qrcode.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.Application;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.CustomQRForm;

@Component
@Entity
@EntityKey(fields = "code_")
@Table(name = QRCodeEntity.Table, indexes = {
        @Index(columnList = "UID_", name = "PRIMARY", unique = true),
        @Index(columnList = "Code_", name = "Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("二维码汇总表")
public class QRCodeEntity extends CustomEntity {

    public static final String Table = "s_qr_code";
    // Lazily filled cache shared by all instances; it stays null until the first getBeanIdMap call
    // and is never rebuilt after that.
    static Map<String, String> QRCODE_BEANS;

    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = true, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = true, length = 10)
    private String corp_no_;
    // The unique index on Code_ in @Table makes each code unique across the whole table, not per
    // company, and code_ is also the entity key.
    @Column(name = "代码", nullable = true, length = 30)
    private String code_;
    @Column(name = "名称", nullable = true, length = 30)
    private String name_;
    // Declared not null but not set by onInsertPost, so it has to be given before the row is
    // inserted.
    @Column(name = "截止有效期", nullable = false, columnDefinition = "datetime")
    private Datetime expiration_time_;
    @Column(name = "类别", nullable = true, length = 30)
    private String class_;
    @Column(name = "内容", nullable = true, length = 1024)
    private String data_;
    @Column(name = "扫描次数", nullable = true, length = 4)
    private Integer scan_num_;
    @Column(name = "状态", nullable = true, length = 4)
    private Integer status_;
    @Column(name = "是否长期有效", nullable = true, length = 1)
    private Boolean is_long_;
    // Like the expiry, it is declared not null and not filled by the insert hook.
    @Column(name = "备注", nullable = false, length = 100)
    private String remark_;
    @Column(name = "创建人", nullable = true, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", nullable = true, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;
    // @Version marks this as the JPA optimistic-lock version column.
    @Column(name = "版本号", nullable = true, length = 11)
    @Version
    private Integer version_;

    // Synchronized on the class so that concurrent first calls build the map only once. Keys are
    // simple class names, not Spring bean ids, so when two beans' classes share a simple name only
    // the later one stays. The returned HashMap is the cache itself, so changes made by one caller
    // are seen by all others. Beans added to the context after the first call are never picked up.
    public static synchronized Map<String, String> getBeanIdMap() {
        if (QRCODE_BEANS == null) {
            Map<String, CustomQRForm> map = Application.getContext().getBeansOfType(CustomQRForm.class);
            QRCODE_BEANS = new HashMap<>();
            map.forEach((k, v) ->
                    QRCODE_BEANS.put(v.getClass().getSimpleName(), v.getName()));
        }
        return QRCODE_BEANS;
    }

    // Only ordinals are stored in status_: 停用 is 0 and 启用 is 1, so reordering or inserting
    // constants would change the meaning of rows already saved.
    public enum QRStatus {
        停用, 启用
    }

    public Integer getUid_() {
        return UID_;
    }

    public void setUid_(Integer uid_) {
        this.UID_ = uid_;
    }

    public String getCorpNo_() {
        return corp_no_;
    }

    public void setCorpNo_(String corpNo_) {
        this.corp_no_ = corpNo_;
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

    public Datetime getExpirationTime_() {
        return expiration_time_;
    }

    public void setExpirationTime_(Datetime expirationTime_) {
        this.expiration_time_ = expirationTime_;
    }

    public String getClass_() {
        return class_;
    }

    public void setClass_(String class_) {
        this.class_ = class_;
    }

    public String getData_() {
        return data_;
    }

    public void setData_(String data_) {
        this.data_ = data_;
    }

    public Integer getScanNum_() {
        return scan_num_;
    }

    public void setScanNum_(Integer scanNum_) {
        this.scan_num_ = scanNum_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    // Returns false while is_long_ is still null, for example before it has been set.
    public boolean getIsLong_() {
        return Boolean.TRUE.equals(is_long_);
    }

    // Takes a primitive, so once the flag is set it can no longer go back to null.
    public void setIsLong_(boolean isLong_) {
        this.is_long_ = isLong_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getCreateUser_() {
        return create_user_;
    }

    public void setCreateUser_(String createUser_) {
        this.create_user_ = createUser_;
    }

    public Datetime getCreateTime_() {
        return create_time_;
    }

    public void setCreateTime_(Datetime createTime_) {
        this.create_time_ = createTime_;
    }

    public String getUpdateUser_() {
        return update_user_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.update_user_ = updateUser_;
    }

    public Datetime getUpdateTime_() {
        return update_time_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        this.update_time_ = updateTime_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // 启用 has ordinal 1, so every new record starts with status_ = 1 and scan_num_ = 0,
        // whatever the caller set before.
        setStatus_(QRStatus.启用.ordinal());
        setScanNum_(0);
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
        // With no user code on the handle, create_user_ and update_user_ keep whatever the caller
        // set, possibly null.
        if (handle.getUserCode() != null) {
            setCreateUser_(handle.getUserCode());
        }
        if (handle.getUserCode() != null) {
            setUpdateUser_(handle.getUserCode());
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the update stamp changes; creation time, creation user, status and scan count stay
        // as loaded.
        setUpdateTime_(new Datetime());
        if (handle.getUserCode() != null) {
            setUpdateUser_(handle.getUserCode());
        }
    }
}
