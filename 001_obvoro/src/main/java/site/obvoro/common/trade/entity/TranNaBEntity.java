/*
 * Maps one row of the MySQL table tran_na_b, identified per company by tb_no_ plus it_, which
 * links that line to mk_no_ and mk_it_ and carries a final_ flag and a version_ number. The only
 * behaviour is the insert hook, which copies the company code from the IHandle. All other fields
 * come from the caller.
 */
package site.obvoro.common.trade.entity;

import cn.cerc.db.core.Describe;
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
 * The entity key fields match the unique Index1_, so tb_no_ and it_ must be unique together within
 * a company.
 */
@Entity
@Component
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = TranNaBEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("批次申请单单身")
public class TranNaBEntity extends CustomEntity {
    // Referenced by @Table, so renaming the table only needs this constant changed.
    public static final String TABLE = "tran_na_b";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "订单编号", length = 20, nullable = false)
    private String tb_no_;

    // Boxed, so it can be null in memory; the 0 default lives on the column only, and no hook
    // fills it.
    @Column(name = "单序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer it_;

    @Column(name = "制令单号", length = 20, nullable = false)
    @Describe(def = "0.0000")
    private String mk_no_;

    @Column(name = "制令单序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer mk_it_;

    // No column default and no hook sets it, so the caller has to supply a value to satisfy the
    // not-null rule.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    // Marked with the JPA @Version annotation and given a column default of 0; nothing in this
    // class changes it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    @Describe(def = "0")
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

    public String getMk_no_() {
        return mk_no_;
    }

    public void setMk_no_(String mk_no_) {
        this.mk_no_ = mk_no_;
    }

    public Integer getMk_it_() {
        return mk_it_;
    }

    public void setMk_it_(Integer mk_it_) {
        this.mk_it_ = mk_it_;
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

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Replaces whatever corp_no_ the caller set with handle.getCorpNo(); version_, final_ and the
    // other fields are passed through unchanged.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }
}
