/*
 * Maps the t_material_replace MySQL table, which pairs a part code within a document with the part
 * code that replaces it, plus a remark and an enabled flag. Each company can hold one row per
 * document, part and replacement part, a rule kept by both the entity key and a unique index on
 * the same four columns. The insert and update hooks each run after their CustomEntity
 * counterpart. They stamp the audit fields and set enable_ to true when it is null, so a row that
 * passes through either hook has enable_ set.
 */
package site.obvoro.common.core.entity;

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
 * The EntityKey and the UK_tbNo_partCode_rePartCode index list the same four columns in the same
 * order.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "tb_no_", "part_code_", "repart_code_"}, corpNo = true)
@Table(name = "t_material_replace", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo_partCode_rePartCode", columnList = "corp_no_,tb_no_,part_code_,repart_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("专用材料替换对照表")
public class MaterialReplaceEntity extends CustomEntity {
    // Same string as the @Table name; keep the two in step if the table is renamed.
    public static final String TABLE = "t_material_replace";

    // Generated key; @GeneratedValue leaves its value to the persistence layer.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    // Document number grouping the replacement pairs, up to 20 characters.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "商品编号", length = 18, nullable = false)
    private String part_code_;

    // Replacement part code, with the same 18-character width as part_code_.
    @Column(name = "替换商品编号", length = 18, nullable = false)
    private String repart_code_;

    @Column(name = "备注", length = 100)
    private String remark_;

    // Not null in the table; both hooks put true here when it is null, while an explicit false is
    // kept.
    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // JPA version column, not null; neither hook assigns it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getRepart_code_() {
        return repart_code_;
    }

    public void setRepart_code_(String repart_code_) {
        this.repart_code_ = repart_code_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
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

    // Insert hook: after the inherited logic, overwrites corp_no_ and fills both creator and
    // updater fields with the handle's user and fresh Datetime values.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        // Only a null is replaced, so a new row defaults to enabled, but a caller's explicit false
        // survives.
        if (this.getEnable_() == null) {
            this.setEnable_(true);
        }
    }

    // Update hook: refreshes only update_time_ and update_user_, leaving corp_no_ and the create
    // fields unchanged.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        // Repeats the insert-time null check, so an update that leaves enable_ null still stores
        // true.
        if (this.getEnable_() == null) {
            this.setEnable_(true);
        }
    }
}
