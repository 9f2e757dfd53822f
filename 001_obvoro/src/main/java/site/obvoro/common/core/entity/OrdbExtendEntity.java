/*
 * Maps an extension row for a sales order line to the MySQL table ordb_extend. It is keyed by
 * corporation, order number and line sequence in the same way as OrdB, and it carries a proof
 * quantity plus a version counter. Unlike Ordb, it fills in its own corporation number in the
 * insert hook.
 */
package site.obvoro.common.core.entity;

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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = "ordb_extend", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_OrdB_2", columnList = "corp_no_,tb_no_,it_"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("销售订单单身扩展表")
@LastModified(name = "张三", date = "2023-09-01")
public class OrdbExtendEntity extends CustomEntity {
    // Table name as a constant; it has to match the name in @Table.
    public static final String TABLE = "ordb_extend";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "订单单号", length = 20, nullable = false)
    private String tb_no_;
    // Completes the entity key with corp_no_ and tb_no_. IX_OrdB_2 reuses the name of OrdB's index
    // but is defined on this table.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    // The proof quantity is NOT NULL and, unlike many Ordb columns, has no @Describe default.
    @Column(name = "打样数量", precision = 18, scale = 4, nullable = false)
    private Double proof_num_;
    // @Version is the JPA marker for an optimistic-lock counter; the public setter below still
    // lets callers overwrite it directly.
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

    public Double getProof_num_() {
        return proof_num_;
    }

    public void setProof_num_(Double proof_num_) {
        this.proof_num_ = proof_num_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Runs the parent hook first and then replaces corp_no_ with the handle's corporation number,
    // so any value a caller set beforehand is discarded.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
    }
}
