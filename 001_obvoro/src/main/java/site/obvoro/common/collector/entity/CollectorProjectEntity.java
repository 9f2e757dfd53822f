/*
 * Maps the MySQL table of collector projects, one per project code within a corporation. Each row
 * names the project, its mode, the sheet type it serves, and its callback and confirm addresses.
 * The two nested enums convert between names and stored values. The audit hooks fill corporation,
 * users, timestamps and version from the handle, as the detail entity does.
 */
package site.obvoro.common.collector.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key and the unique index uk_corp_code both use corporation plus code_, so a project code is
 * unique per corporation.
 */
@Component
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Entity
@Table(name = CollectorProjectEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                                                        @Index(name = "uk_corp_code", columnList = "corp_no_,code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("采集项目表")
public class CollectorProjectEntity extends CustomEntity {

    public final static String TABLE = "t_collector_project";

    // Stored by ordinal in type_, so 登记 is 0 and 复核 is 1, as the column label says; reordering the
    // constants would change what stored values mean.
    public static enum CollectorTypeEnum {
        登记, 复核;

        /**
         * Matches the exact constant name; an unknown, empty or null name falls back to 登记 instead
         * of failing.
         */
        public static CollectorTypeEnum of(String name) {
            for (CollectorTypeEnum typeEnum : CollectorTypeEnum.values()) {
                if (typeEnum.name().equals(name)) {
                    return typeEnum;
                }
            }
            return 登记;
        }
    }

    // converToCollectField writes this enum's ordinal (零售单 1, 盘点单 2), whereas the setObj_type_
    // overload stores its name, so both the constant order and the names matter.
    public static enum CollectorObjTypeEnum {
        通用, 零售单, 盘点单;

        /**
         * Exact name match, falling back to 通用 for anything unknown, including null.
         */
        public static CollectorObjTypeEnum of(String name) {
            for (CollectorObjTypeEnum typeEnum : CollectorObjTypeEnum.values()) {
                if (typeEnum.name().equals(name)) {
                    return typeEnum;
                }
            }
            return 通用;
        }
    }

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "项目代码", length = 20, nullable = false)
    private String code_;

    @Column(name = "项目名称", length = 20, nullable = false)
    private String name_;

    // Holds the ordinal of CollectorTypeEnum when set through the enum overload of setType_.
    @Column(name = "项目类别(0 登记 1 复核)", length = 4, nullable = false)
    private Integer type_;

    // Holds a CollectorObjTypeEnum name, up to 20 characters, when set through the enum overload.
    @Column(name = "对象类别(销售单、盘点单、点菜单、派车单...)", length = 20)
    private String obj_type_;

    @Column(name = "回调地址", length = 255)
    private String callback_;

    // converAE builds a full service url with JSON in its query string for this field, and that
    // url must fit within 255 characters.
    @Column(name = "确认地址", length = 255)
    private String confirm_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Stores the ordinal; a null type throws NullPointerException.
    public void setType_(CollectorTypeEnum type) {
        this.type_ = type.ordinal();
    }

    // Stores the constant name, for example 盘点单; a null argument throws NullPointerException.
    public void setObj_type_(CollectorObjTypeEnum objType) {
        this.obj_type_ = objType.name();
    }

    // Runs the parent hook first, then sets both timestamps, the corporation from the handle, both
    // users and version 1. Any values set beforehand for these columns are replaced.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());

        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        this.setVersion_(1);
    }

    // Only the update time, update user and corporation change; version_ stays as inserted.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());

        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_user_(handle.getUserCode());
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

    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
    }

    public String getObj_type_() {
        return obj_type_;
    }

    public void setObj_type_(String obj_type_) {
        this.obj_type_ = obj_type_;
    }

    public String getCallback_() {
        return callback_;
    }

    public void setCallback_(String callback_) {
        this.callback_ = callback_;
    }

    public String getConfirm_() {
        return confirm_;
    }

    public void setConfirm_(String confirm_) {
        this.confirm_ = confirm_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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
