/*
 * Maps one row of t_technological_process, which holds one process step of a part within a corp.
 * The unique index on corp_no_, part_code_ and step_code_ lets a part have many rows, one per step
 * code. The insert and update hooks stamp the audit columns from the handle. They also replace
 * nulls in the non-nullable text, flag and sequence columns with "", false or 0 before the row is
 * written.
 */
package site.obvoro.common.manufacture.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "part_code_", "step_code_" }, corpNo = true)
@Table(name = "t_technological_process", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_partCode_stepCode", columnList = "corp_no_,part_code_,step_code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("产品工艺流程表")
@LastModified(name = "李华", date = "2023-12-08")
public class TechnologicalProcessEntity extends CustomEntity {

    // Same name as in @Table, so callers can build SQL against this entity's table without
    // repeating the string.
    public static final String TABLE = "t_technological_process";
    // Generated key, which is also the unique "PRIMARY" index; it is left null until the row is
    // stored.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "品名", length = 100, nullable = false)
    private String desc_;

    @Column(name = "规格", length = 200)
    private String spec_;

    @Column(name = "工序代码", length = 10, nullable = false)
    private String step_code_;

    // Sequence of the step within the part; defaults to 0 when left null on insert or update.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "工艺参数，注意事项，关键点", length = 100)
    private String description_;

    // Flags a key step; defaults to false when left null, so the non-nullable column always gets a
    // value.
    @Column(name = "重点", length = 1, nullable = false)
    private Boolean key_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    // Rewritten with the current time on every insert and update, so any value set by a caller is
    // lost.
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Row version column marked @Version; the hooks below never set it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    // Runs the parent hook first, then forces corp_no_ to the handle's corp, so a corp set by the
    // caller is always replaced. The create and update stamps use two separate Datetime instances
    // and may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());

        // Only the non-nullable columns get defaults; spec_, description_ and remark_ may stay
        // null.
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

    // Leaves corp_no_ and the create fields untouched, so they keep their inserted values, and
    // only refreshes the update stamp. The null defaults are repeated because setters may have
    // cleared those fields after the insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());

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
}
