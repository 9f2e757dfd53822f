/*
 * Maps a collection project (table t_collector_project) as a CustomEntity, keyed by company and
 * project code, with unique indexes on that pair and on UID_. Two nested enums turn stored text
 * into a project category and an object category. Each falls back to its first constant on an
 * unknown name or null. Typed setters store the category as its ordinal and the object type as its
 * name, next to plain Integer and String setters for the same fields. The insert hook fills
 * company, creator, updater, both times and version 1 from the handle; the update hook refreshes
 * company, updater and update time.
 */
package site.obvoro.common.pur.entity;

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
 * 采集项目表
 */
@Component
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Entity
@Table(name = "t_collector_project", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_code", columnList = "corp_no_,code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("采集项目表")
public class CollectorProjectEntity extends CustomEntity {
    // Table name as a constant, equal to the name given in @Table.
    public static final String TABLE = "t_collector_project";

    /**
     * 项目类别
     */
    public enum CollectorTypeEnum {
        /**
         * Declaration order matters because setType_(CollectorTypeEnum) stores the ordinal, so 登记
         * is 0 and 复核 is 1, as the column label states; reordering would change stored values.
         */
        登记,
        复核;

        /**
         * Linear scan on exact, case-sensitive names. Null or unknown text such as "abc" falls
         * back to 登记, where valueOf would throw.
         */
        public static CollectorTypeEnum of(String name) {
            for (CollectorTypeEnum t: CollectorTypeEnum.values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return 登记;
        }
    }

    /**
     * 对象类别
     */
    public enum CollectorObjTypeEnum {
        /**
         * Stored by name in obj_type_, not by ordinal, so renaming a constant changes the stored
         * text.
         */
        通用,
        零售单,
        盘点单;

        /**
         * Same lookup as CollectorTypeEnum.of; unmatched names yield 通用, including 点菜单, which is
         * listed in the column label but has no constant.
         */
        public static CollectorObjTypeEnum of(String name) {
            for (CollectorObjTypeEnum t: CollectorObjTypeEnum.values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return 通用;
        }
    }

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;

    // Company code, overwritten from the handle on both insert and update.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "项目代码", length = 20, nullable = false)
    private String code_;

    @Column(name = "项目名称", length = 20, nullable = false)
    private String name_;

    // Holds the CollectorTypeEnum ordinal when written through the enum setter.
    @Column(name = "项目类别(0 登记 1 复核)", length = 4, nullable = false)
    private Integer type_;

    // Up to 20 characters. The enum setter writes a constant name, but the String setter accepts
    // any text.
    @Column(name = "对象类别(销售单、盘点单、点菜单、派车单...)", length = 20)
    private String obj_type_;

    @Column(name = "回调地址", length = 255)
    private String callback_;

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

    // Set to 1 on insert; the update hook leaves it unchanged.
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Stores the ordinal, so 复核 becomes 1. A null argument throws NullPointerException.
    public void setType_(CollectorTypeEnum type) {
        this.type_ = type.ordinal();
    }

    // Stores the constant name, for example 零售单. A null argument throws NullPointerException.
    public void setObj_type_(CollectorObjTypeEnum type) {
        this.obj_type_ = type.name();
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        // Company comes from the handle rather than the caller, so a value set before insert is
        // replaced.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        // Every new row starts at version 1.
        this.setVersion_(1);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        // Company is reassigned from the current handle on each update, as on insert.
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

    // Raw setter that bypasses the enum, so any integer is accepted.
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
