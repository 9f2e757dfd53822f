/*
 * Maps one line of the ware_pzb table, recording for one asset the text value before and after a
 * change, under document number tb_no_ and line number it_. Its key, corp_no_ plus tb_no_ plus
 * it_, extends the corp_no_ and tb_no_ key of WarePzhEntity by the line number. A unique index on
 * the same three fields enforces that key in the table. Only fields and accessors are declared;
 * there are no insert or update hooks here, so corp_no_ and every other non-null field come from
 * the caller or framework.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.EntityKey;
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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = WarePzbEntity.Table, indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "IX_CorpNo_", columnList = "corp_no_,tb_no_,it_", unique = true),
	@Index(name = "IX_Code_", columnList = "corp_no_,class_code_,ware_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("资产变动单单身")
public class WarePzbEntity extends CustomEntity {

    // Public, so other code can reuse the same table name that @Table uses.
    public static final String Table = "ware_pzb";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;

    // Line number within a document; together with corp_no_ and tb_no_ it must be unique, so
    // adding a line needs an it_ not yet used for that document.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "类别代码", length = 20, nullable = false)
    private String class_code_;

    @Column(name = "资产代码", length = 20, nullable = false)
    private String ware_code_;

    @Column(name = "资产规格", length = 100, nullable = false)
    private String ware_spec_;

    @Column(name = "固定资产编号", length = 30, nullable = false)
    private String asset_no_;

    @Column(name = "单位", length = 4, nullable = false)
    private String unit_;

    // Before and after values are text of up to 50 characters whatever kind of value changed, so a
    // number such as 1234.5 is kept as the string "1234.5", and comparing two such values as text
    // puts "10" before "9".
    @Column(name = "变动前的值", length = 50, nullable = false)
    private String before_value_;

    @Column(name = "变动后的值", length = 50, nullable = false)
    private String after_value_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    // Boolean in a one-wide column; non-null, so it needs a value before the row is saved.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    // JPA's @Version marks this as the optimistic-lock counter: an update carrying an outdated
    // value is rejected rather than overwriting a newer row.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public String getClass_code_() {
        return class_code_;
    }

    public void setClass_code_(String class_code_) {
        this.class_code_ = class_code_;
    }

    public String getWare_code_() {
        return ware_code_;
    }

    public void setWare_code_(String ware_code_) {
        this.ware_code_ = ware_code_;
    }

    public String getWare_spec_() {
        return ware_spec_;
    }

    public void setWare_spec_(String ware_spec_) {
        this.ware_spec_ = ware_spec_;
    }

    public String getAsset_no_() {
        return asset_no_;
    }

    public void setAsset_no_(String asset_no_) {
        this.asset_no_ = asset_no_;
    }

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public String getBefore_value_() {
        return before_value_;
    }

    public void setBefore_value_(String before_value_) {
        this.before_value_ = before_value_;
    }

    public String getAfter_value_() {
        return after_value_;
    }

    public void setAfter_value_(String after_value_) {
        this.after_value_ = after_value_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // This setter lets code overwrite the lock counter, which JPA versioning otherwise leaves to
    // the persistence layer.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
