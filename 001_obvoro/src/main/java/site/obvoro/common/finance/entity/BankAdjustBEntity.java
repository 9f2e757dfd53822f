/*
 * Maps one line of the bank_adjust_b table. Each line records a single field change within a
 * document: which field changed, its old and new values, whether it is confirmed, and an
 * explanation. Lines are identified by company, document number and line sequence. The insert hook
 * stamps the session's company, and setSubject_ cuts the explanation down to its 100-character
 * column.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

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
@Table(name = BankAdjustBEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_no_it_", columnList = "corp_no_,tb_no_,it_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@LastModified(main = "张三", name = "张三", date = "2024-04-28")
public class BankAdjustBEntity extends CustomEntity {
    public static final String TABLE = "bank_adjust_b";
    // 主键
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    // 单号
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    // 序
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    // 变更栏位
    @Column(name = "变更栏位", length = 50, nullable = false)
    private String change_field_;
    // 新值
    @Column(name = "新值", length = 100, nullable = false)
    private String new_value_;
    // 旧值
    @Column(name = "旧值", length = 100, nullable = false)
    private String old_value_;
    // 确认否
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    // 变更说明
    @Column(name = "变更说明", length = 100, nullable = false)
    private String subject_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Replaces any corp_no_ the caller set with the company of the handle doing the insert.
        setCorp_no_(handle.getCorpNo());
    }

    // Only delegates to the base class. No field is restamped on update, so corp_no_ keeps the
    // value the entity already holds.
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

    // Explanations longer than 100 characters are cut to their first 100 to match the column
    // length. For example, a 130-character text keeps characters 0 to 99 and loses the last 30.
    // Null and empty values skip the check and are stored unchanged.
    public void setSubject_(String subject_) {
        // The emptiness test runs first, so a null value never reaches length().
        if (!Utils.isEmpty(subject_)) {
            // 变更说明最大100个字符
            if (subject_.length() > 100) {
                subject_ = subject_.substring(0, 100);
            }
        }
        this.subject_ = subject_;
    }
}
