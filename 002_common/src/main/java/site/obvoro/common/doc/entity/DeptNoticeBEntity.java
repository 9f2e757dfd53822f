/*
 * Defines one line of a department notice as a database row, keyed within a company by notice
 * number plus a line sequence, carrying a label name, a label key, a label description and a
 * confirmed flag. Its corp_no_ and tb_no_ are the same pair that keys the notice header entity,
 * and it_ tells apart the lines sharing that pair. The insert hook stamps the company; everything
 * else is plain accessors.
 */
package site.obvoro.common.doc.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

/**
 * 部门通知单单身
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = DeptNoticeBEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_no_it", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "ix_corp_label_key", columnList = "corp_no_,label_key_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("部门通知单单身")
public class DeptNoticeBEntity extends CustomEntity {
    // The unique index on corp_no_, tb_no_ and it_ stops two lines of one notice in one company
    // from sharing a sequence number, while the label_key_ index serves lookups by label key
    // within a company.
    public static final String Table = "t_dept_notice_b";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    // Line sequence within a notice; with corp_no_ and tb_no_ it forms the entity key.
    @Column(name = "序", length = 11, nullable = false)
    private Integer it_;
    @Column(name = "标签名", length = 10, nullable = false)
    private String label_name_;
    @Column(name = "标签值", length = 30, nullable = false)
    private String label_key_;
    @Column(name = "标签说明", length = 300, nullable = false)
    private String label_value_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    // label_name_ is stored as a plain String of at most 10 characters.
    public enum LabelEnum {
        客户,
        供应商,
        商品,
        订单
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then corp_no_ is overwritten with the handle's company code,
        // so a company set by the caller is replaced.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // The insert hook calls this with the handle's company code, replacing any earlier value.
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

    public String getLabel_name_() {
        return label_name_;
    }

    public void setLabel_name_(String label_name_) {
        this.label_name_ = label_name_;
    }

    public String getLabel_key_() {
        return label_key_;
    }

    public void setLabel_key_(String label_key_) {
        this.label_key_ = label_key_;
    }

    public String getLabel_value_() {
        return label_value_;
    }

    public void setLabel_value_(String label_value_) {
        this.label_value_ = label_value_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }
}
