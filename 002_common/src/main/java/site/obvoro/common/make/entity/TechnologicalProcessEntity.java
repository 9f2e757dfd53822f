/*
 * Maps the MySQL table t_technological_process, in which each row is one process step of a part
 * within a company, with its sequence, key-point flag, standard hours, quantity and notes. The
 * insert and update hooks both stamp audit fields from the IHandle session. They also replace
 * nulls in five not-null columns (part code, name, step code, key flag and sequence) with an empty
 * string, false or 0, so a partly filled entity can still be written.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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
 * The entity key and the unique index are corp_no_, part_code_ and step_code_, so one part can
 * have many step rows, each with a distinct step code.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "part_code_", "step_code_" }, corpNo = true)
@Table(name = "t_technological_process", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_partCode_stepCode", columnList = "corp_no_,part_code_,step_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("产品工艺流程表")
@LastModified(name = "示例人员", date = "2023-12-08")
public class TechnologicalProcessEntity extends CustomEntity {
    // Must stay equal to the name in @Table so queries built from the constant hit the mapped
    // table.
    public static final String TABLE = "t_technological_process";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    // Replaced by the handle's company on insert, whatever the caller set.
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;
    @Column(name = "品名", length = 100, nullable = false)
    private String desc_;
    @Column(name = "规格", length = 250)
    private String spec_;
    // Part of the unique key; because a null step code becomes an empty string, two steps of one
    // part saved without a code both become empty and the second violates
    // UK_corp_partCode_stepCode.
    @Column(name = "工序代码", length = 10, nullable = false)
    private String step_code_;
    // Not null; the hooks store 0 when it is left unset.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "工艺参数，注意事项，关键点", length = 100)
    private String description_;
    // Single-character boolean column; a null is stored as false by both hooks.
    @Column(name = "重点", length = 1, nullable = false)
    private Boolean key_;
    // Precision 18 with scale 4 and a declared default of 0.0000, so for example 1.25 hours is
    // stored as 1.2500.
    @Column(name = "标准工时", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double std_hour_;
    @Column(name = "绑码数量", length = 11, nullable = false)
    private Integer quantity_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // JPA version field; its accessors are declared at the end of the class.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Runs the parent hook first, then sets company, creator and updater from the handle; the
    // create and update times come from two separate new Datetime() calls.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        // Each null check maps to a not-null column; without it, an entity built with only some
        // fields set would fail at the database on insert.
        if (this.getPart_code_() == null) {
            this.setPart_code_("");
        }
        if (this.getDesc_() == null) {
            this.setDesc_("");
        }
        if (this.getStep_code_() == null) {
            this.setStep_code_("");
        }
        if (this.getKey_() == null) {
            this.setKey_(false);
        }
        if (this.getIt_() == null) {
            this.setIt_(0);
        }
    }

    // Keeps corp_no_ and the create pair as loaded and only refreshes the updater and update time.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        // The same defaults are applied again because an update can carry fields cleared to null,
        // which the not-null columns would reject.
        if (this.getPart_code_() == null) {
            this.setPart_code_("");
        }
        if (this.getDesc_() == null) {
            this.setDesc_("");
        }
        if (this.getStep_code_() == null) {
            this.setStep_code_("");
        }
        if (this.getKey_() == null) {
            this.setKey_(false);
        }
        if (this.getIt_() == null) {
            this.setIt_(0);
        }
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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getDesc_() {
        return desc_;
    }

    public void setDesc_(String desc_) {
        this.desc_ = desc_;
    }

    public String getSpec_() {
        return spec_;
    }

    public void setSpec_(String spec_) {
        this.spec_ = spec_;
    }

    public String getStep_code_() {
        return step_code_;
    }

    public void setStep_code_(String step_code_) {
        this.step_code_ = step_code_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    public Boolean getKey_() {
        return key_;
    }

    public void setKey_(Boolean key_) {
        this.key_ = key_;
    }

    public Double getStd_hour_() {
        return std_hour_;
    }

    public void setStd_hour_(Double std_hour_) {
        this.std_hour_ = std_hour_;
    }

    public Integer getQuantity_() {
        return quantity_;
    }

    public void setQuantity_(Integer quantity_) {
        this.quantity_ = quantity_;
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
