/*
 * Maps one row of table t_ecn_change_ord, linking line it_ of change document tb_no_ to line
 * ord_it_ of work order ord_no_ within a company. The unique Index1_ and the EntityKey make
 * corp_no_, tb_no_ and it_ the business key. Index2_ serves lookups by work-order line, and
 * because it is not unique, one order line may be linked from several change lines. On insert the
 * company code comes from the handle, and no audit fields are kept.
 */
package site.obvoro.common.ecn.entity;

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

@Component
@Entity
@Table(name = ECNChangeOrdEntity.Table, indexes = {
      @Index(name = "PRIMARY", columnList = "UID_", unique = true),
      @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true),
      @Index(name = "Index2_", columnList = "corp_no_,ord_no_,ord_it_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更单身-制令明细")
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@LastModified(name = "张三", date = "2023-10-31")
public class ECNChangeOrdEntity extends CustomEntity {

    public static final String Table = "t_ecn_change_ord";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "变更单号", nullable = false, length = 10)
    private String tb_no_;
    // Line sequence within tb_no_; together with corp_no_ and tb_no_ it must be unique under
    // Index1_.
    @Column(name = "单序", nullable = false, length = 11)
    private Integer it_;
    @Column(name = "制令单号", nullable = false, length = 20)
    private String ord_no_;
    @Column(name = "制令单序", nullable = false, length = 11)
    private Integer ord_it_;

    // Stamps only the company code after the base hook; there are no user or time fields, and no
    // update hook overrides the base.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
    }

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

    public String getOrd_no_() {
        return ord_no_;
    }

    public void setOrd_no_(String ord_no_) {
        this.ord_no_ = ord_no_;
    }

    public Integer getOrd_it_() {
        return ord_it_;
    }

    public void setOrd_it_(Integer ord_it_) {
        this.ord_it_ = ord_it_;
    }

}
