/*
 * Holds extra per-company settings for a part code in a MySQL table: one row per (corp_no_,
 * code_), enforced both by a unique index and by the entity key. Besides a lot-number flag and
 * free-text attributes it stores box and pallet quantities. The insert hook defaults those
 * quantities to zero and always takes the company number from the session handle.
 */
package site.obvoro.common.pdm.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "partinfo_extend", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_Code", columnList = "corp_no_,code_", unique = true)
})
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("商品扩展表")
@LastModified(name = "张三", date = "2023-10-10")
public class PartinfoExtendEntity extends CustomEntity {
    // The table name as a constant, so code can refer to the table without repeating the literal.
    public static final String TABLE = "partinfo_extend";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "料号", nullable = false, length = 18)
    private String code_;

    // Not null, and the insert hook does not fill it, so the caller must set true or false before
    // insert.
    @Column(name = "启用批号先进先出管控", nullable = false, length = 1)
    private Boolean enable_linked_lotno_;

    @Column(name = "款式编码", length = 64)
    private String i_id_;
    
    @Column(name = "虚拟分类", length = 20)
    private String vc_name_;

    @Column(name = "商品标签", length = 255)
    private String labels_;

    @Column(name = "编码原则还原")
    private String principle_buff_;

    // Held as Double but declared with precision 18 and scale 4, so the column keeps up to four
    // decimal places. A null here at insert becomes 0.0 in the hook.
    @Column(name = "装箱数量", precision = 18, scale = 4)
    private Double box_num_;

    @Column(name = "栈板数量", precision = 18, scale = 4)
    private Double pallet_num_;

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

    public String getPrinciple_buff_() {
        return principle_buff_;
    }

    public void setPrinciple_buff_(String principle_buff_) {
        this.principle_buff_ = principle_buff_;
    }

    // Calls the inherited hook first, then forces corp_no_ to the handle's company, replacing any
    // value the caller set. box_num_ and pallet_num_ are replaced only when null: a caller's 12.0
    // stays 12.0, while an unset value becomes 0.0. The other fields, including the not-null code_
    // and enable_linked_lotno_, are left exactly as given.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        if (this.box_num_ == null){
            this.setBox_num_(0.0);
        }

        if (this.pallet_num_ == null) {
            this.setPallet_num_(0.0);
        }
    }

    public Double getBox_num_() {
        return box_num_;
    }

    public void setBox_num_(Double box_num_) {
        this.box_num_ = box_num_;
    }

    public Double getPallet_num_() {
        return pallet_num_;
    }

    public void setPallet_num_(Double pallet_num_) {
        this.pallet_num_ = pallet_num_;
    }
}
