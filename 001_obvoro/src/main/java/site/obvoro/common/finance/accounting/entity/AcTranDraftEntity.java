/*
 * Maps one draft voucher line in the ac_source_detail table, identified by company, source class,
 * document number and line number it_. Its amounts and quantity are numeric with four decimals,
 * and its object, item and cash-flow codes and summary may be null. Both the insert and update
 * hooks set corp_no_ from the handle, so the company on a saved row always comes from the current
 * session.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Describe;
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

/**
 * The entity key and the unique index1_ both use company, source class, document number and line
 * number, so a document has at most one draft line per number within a source class.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "source_class_", "tb_no_", "it_" }, corpNo = true)
@Table(name = AcTranDraftEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,source_class_,tb_no_,it_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("凭证草稿表")
@LastModified(main = "张三", name = "王五", date = "2024-04-03")
public class AcTranDraftEntity extends CustomEntity {
    // The stored table name differs from the class name, and @Table reads it from this constant.
    public static final String Table = "ac_source_detail";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "凭证类", length = 30, nullable = false)
    private String source_class_;

    @Column(name = "业务单号", length = 30, nullable = false)
    private String tb_no_;

    // The line position within one document's draft, and part of the unique key together with
    // tb_no_.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "摘要", length = 50, nullable = true)
    private String subject_;

    @Column(name = "会计科目", length = 30, nullable = false)
    private String acc_code_;

    @Column(name = "对象代码", length = 10, nullable = true)
    private String obj_code_;

    @Column(name = "项目代码", length = 10, nullable = true)
    private String item_code_;

    @Column(name = "现金流量代码", length = 10, nullable = true)
    private String cash_code_;

    // Stored with precision 18 and scale 4 and declared non-nullable, so every line needs a debit
    // and a credit value, even if one of them is zero.
    @Column(name = "借方金额", precision = 18, scale = 4, nullable = false)
    private Double dr_amount_;

    @Column(name = "贷方金额", precision = 18, scale = 4, nullable = false)
    private Double cr_amount_;

    @Column(name = "数量", precision = 18, scale = 4, nullable = false)
    private Double num_;

    // Declared with default b'1', the bit literal for true, when the insert leaves it unset.
    @Column(name = "固定明细", length = 1, nullable = false)
    @Describe(def = "b'1'")
    private Boolean fixed_detail_;

    // corp_no_ is replaced by the handle's company on insert, so a caller cannot save a draft line
    // under another company through this entity.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }

    // The company is reset on update as well, so an existing row is rewritten with the company of
    // the session performing the update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setCorp_no_(handle.getCorpNo());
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

    public String getSource_class_() {
        return source_class_;
    }

    public void setSource_class_(String source_class_) {
        this.source_class_ = source_class_;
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

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getItem_code_() {
        return item_code_;
    }

    public void setItem_code_(String item_code_) {
        this.item_code_ = item_code_;
    }

    public String getCash_code_() {
        return cash_code_;
    }

    public void setCash_code_(String cash_code_) {
        this.cash_code_ = cash_code_;
    }

    public Double getDr_amount_() {
        return dr_amount_;
    }

    public void setDr_amount_(Double dr_amount_) {
        this.dr_amount_ = dr_amount_;
    }

    public Double getCr_amount_() {
        return cr_amount_;
    }

    public void setCr_amount_(Double cr_amount_) {
        this.cr_amount_ = cr_amount_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Boolean getFixed_detail_() {
        return fixed_detail_;
    }

    public void setFixed_detail_(Boolean fixed_detail_) {
        this.fixed_detail_ = fixed_detail_;
    }
}
