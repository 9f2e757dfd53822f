/*
 * Maps line rows of a document, keyed by corp, document number tb_no_ and line sequence it_. Each
 * row carries part details, lot, quantity, a handling suggestion and related document numbers.
 * onInsertPost stamps corp from the handle and defaults final_ to false and num_ to 0 when they
 * are left null. There is no onUpdatePost override and there are no audit columns, so updates go
 * through only the parent hook.
 */
package site.obvoro.common.qcManage.entity;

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

/**
 * 不合格品处理单身
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = UnqualifiedPartBEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("不合格品处理单身")
@LastModified(name = "张三", date = "2023-11-22")
public class UnqualifiedPartBEntity extends CustomEntity {

    // Table name referenced by the @Table annotation on this class.
    public static final String TABLE = "t_unqualified_part_b";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    // corp_no_, tb_no_ and it_ form both the entity key and a unique index. Nothing here numbers
    // lines, so the caller must give each line an it_ not already used within its tb_no_.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "品名", length = 100)
    private String desc_;

    @Column(name = "规格", length = 200)
    private String spec_;

    @Column(name = "批号", length = 30)
    private String lot_no_;

    // Non-null in the column definition. onInsertPost supplies 0 when the caller leaves it null.
    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double num_;

    // Nullable, so a line may exist without a suggestion. When set, it holds one of the two
    // BhHSuggestion constants.
    @Column(name = "处理意见", length = 11)
    private BhHSuggestion suggestion_;

    @Column(name = "摘要", length = 100)
    private String subject_;

    @Column(name = "来源单号", length = 20)
    private String src_no_;

    @Column(name = "处理单号", length = 20)
    private String do_no_;

    // Non-null in the column definition. onInsertPost supplies false when the caller leaves it
    // null, so a new line starts with final_ false unless the caller sets it.
    @Column(name = "是否生效", length = 1, nullable = false)
    private Boolean final_;

    @Column(name = "备注", length = 100)
    private String remark_;

    // 不合格品处理意见
    public enum BhHSuggestion {
        退货, 让步接收
    }

    // JPA version column for optimistic locking. It sits after the nested enum, but it is still an
    // instance field of the entity.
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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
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

    public String getLot_no_() {
        return lot_no_;
    }

    public void setLot_no_(String lot_no_) {
        this.lot_no_ = lot_no_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public BhHSuggestion getSuggestion_() {
        return suggestion_;
    }

    public void setSuggestion_(BhHSuggestion suggestion_) {
        this.suggestion_ = suggestion_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getDo_no_() {
        return do_no_;
    }

    public void setDo_no_(String do_no_) {
        this.do_no_ = do_no_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first. corp_no_ is then overwritten from the handle, so a corp set
        // by the caller is replaced.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        // Defaults apply only to null. An explicit true stays true, and a caller's explicit false
        // is kept unchanged.
        if (this.getFinal_() == null) {
            this.setFinal_(false);
        }
        // A quantity left null becomes 0D, while any value the caller gave, including a negative
        // one, is stored unchanged.
        if (this.getNum_() == null) {
            this.setNum_(0D);
        }
    }

}
