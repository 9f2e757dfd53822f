/*
 * Maps one row of the cr_change_b MySQL table, where each row holds a field identifier, a new and
 * an old string value, a flag and a subject under a document number and sequence. Identity is the
 * triple corp_no_, tb_no_ and it_, declared both through EntityKey and a unique index. The insert
 * hook takes corp_no_ from the handle, so callers supply only tb_no_ and it_.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = CrChangeBEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_no_it_", columnList =
                "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class CrChangeBEntity extends CustomEntity {
    public static final String TABLE = "cr_change_b";

    // Generated surrogate key with its own unique PRIMARY index; lookups by business identity use
    // the EntityKey triple instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;

    // Sequence within one tb_no_; repeating a number under the same corp_no_ and tb_no_ collides
    // with uk_corp_tb_no_it_ on insert.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "变更栏位", length = 50, nullable = false)
    private String change_field_;

    // Both value columns are declared length 100, but their setters store strings unchanged,
    // unlike setSubject_.
    @Column(name = "新值", length = 100, nullable = false)
    private String new_value_;

    @Column(name = "旧值", length = 100, nullable = false)
    private String old_value_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    @Column(name = "变更说明", length = 100, nullable = false)
    private String subject_;

    // Runs the inherited hook first, then overwrites corp_no_ with the handle's corporation
    // number, so a value the caller set before insert is replaced.
    @Override
    public void onInsertPost(IHandle handle) {
	super.onInsertPost(handle);
	this.setCorp_no_(handle.getCorpNo());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
	super.onUpdatePost(handle);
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

    public String getChange_field_() {
	return change_field_;
    }

    public void setChange_field_(String change_field_) {
	this.change_field_ = change_field_;
    }

    public String getNew_value_() {
	return new_value_;
    }

    public void setNew_value_(String new_value_) {
	this.new_value_ = new_value_;
    }

    public String getOld_value_() {
	return old_value_;
    }

    public void setOld_value_(String old_value_) {
	this.old_value_ = old_value_;
    }

    public Boolean getFinal_() {
	return final_;
    }

    public void setFinal_(Boolean final_) {
	this.final_ = final_;
    }

    public String getSubject_() {
	return subject_;
    }

    // Cuts the text to its first 100 characters to match the column length; a 130-character
    // subject keeps characters 0 to 99. When Utils.isEmpty is true, the && stops before length()
    // is called and the value is stored as given.
    public void setSubject_(String subject_) {
	if (!Utils.isEmpty(subject_) && subject_.length() > 100)
	    subject_ = subject_.substring(0, 100);
	this.subject_ = subject_;
    }
}
