/*
 * Maps one detail line of an adjustment document onto the MySQL table t_psi_adjust_b, identified
 * by company, document number and line sequence. Each line names the source document and line it
 * adjusts, the item's name, spec and code, an adjustment amount, a confirmation flag and a remark.
 * Apart from getters and setters, its only behaviour is the insert hook, which takes the company
 * code from the caller's handle.
 */
package site.obvoro.common.finance.entity;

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

import org.springframework.stereotype.Component;

/**
 * The EntityKey fields repeat the unique index index_psib_1, so corp_no_, tb_no_ and it_ together
 * must be unique. index_psib_2 is not unique, so several rows may point at the same source line.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = PsiAdjustBEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index_psib_1", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "index_psib_2", columnList = "corp_no_,src_no_,src_it_") })
@SqlServer(type = SqlServerType.Mysql)
public class PsiAdjustBEntity extends CustomEntity {
    // Used by the @Table annotation above, so the table name is declared in one place.
    public static final String TABLE = "t_psi_adjust_b";

    // Generated surrogate key behind the PRIMARY index, separate from the business key used by
    // EntityKey.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "品名", length = 18)
    private String desc_;
    @Column(name = "规格", length = 18)
    private String spec_;
    @Column(name = "料号", length = 18)
    private String part_code_;
    // Line sequence within the document; reusing the same value under the same company and
    // document number breaks index_psib_1.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "来源单号", length = 20, nullable = false)
    private String src_no_;
    @Column(name = "来源单序", length = 11, nullable = false)
    private Integer src_it_;
    @Column(name = "摘要", length = 200)
    private String subject_;
    // The column has precision 18 and scale 4, but the Java side holds a Double, so nothing here
    // rounds the value to four places.
    @Column(name = "调整金额", precision = 18, scale = 4, nullable = false)
    private Double amount_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "备注", length = 100)
    private String remark_;
    // JPA @Version marks this as the row's optimistic-lock counter.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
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

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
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

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public Integer getSrc_it_() {
        return src_it_;
    }

    public void setSrc_it_(Integer src_it_) {
        this.src_it_ = src_it_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public Double getAmount_() {
        return amount_;
    }

    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
