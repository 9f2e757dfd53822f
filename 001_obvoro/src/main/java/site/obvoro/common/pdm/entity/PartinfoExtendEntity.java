/*
 * Maps partinfo_extend, a side table of extra per-part attributes keyed by company and part code.
 * It holds a flag for lot-number first-in-first-out control, a style code, a virtual category and
 * labels. The only hook is onInsertPost, which forces corp_no_ to the handle's company. On insert,
 * callers therefore supply code_ and the flag but not the company.
 */
package site.obvoro.common.pdm.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("商品扩展表")
@LastModified(name = "李明", date = "2023-10-10")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Table(name = "partinfo_extend", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code", columnList = "corp_no_,code_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
public class PartinfoExtendEntity extends CustomEntity {
    // Holds the same value as the @Table name, but the annotation uses its own literal and does
    // not refer to this constant, so renaming the table means changing both.
    public static final String TABLE = "partinfo_extend";
    @Id
    @GeneratedValue // identity
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "料号", length = 18, nullable = false)
    private String code_;
    // This column is non-null with no declared default, and no hook sets it, so it needs a value
    // before insert.
    @Column(name = "启用批号先进先出管控", length = 1, nullable = false)
    private Boolean enable_linked_lotno_;
    // This column and the next two are the only nullable ones, so a row can carry just its key and
    // the lot flag.
    @Column(name = "款式编码", length = 64, nullable = true)
    private String i_id_;
    @Column(name = "虚拟分类", length = 20, nullable = true)
    private String vc_name_;
    @Column(name = "商品标签", length = 255, nullable = true)
    private String labels_;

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

    public Boolean getEnable_linked_lotno_() {
        return enable_linked_lotno_;
    }

    public void setEnable_linked_lotno_(Boolean enable_linked_lotno_) {
        this.enable_linked_lotno_ = enable_linked_lotno_;
    }

    public String getI_id_() {
        return i_id_;
    }

    public void setI_id_(String i_id_) {
        this.i_id_ = i_id_;
    }

    public String getVc_name_() {
        return vc_name_;
    }

    public void setVc_name_(String vc_name_) {
        this.vc_name_ = vc_name_;
    }

    public String getLabels_() {
        return labels_;
    }

    public void setLabels_(String labels_) {
        this.labels_ = labels_;
    }

    // Runs after super and overwrites corp_no_ with handle.getCorpNo(), so any company the caller
    // set is replaced by the company of the current handle.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
    }
}
