/*
 * Maps t_part_replace_log, which records substitutions made on order lines. Each row stores the
 * main part, its replacement, the quantity, the replacement type, and the order number and line.
 * Unlike the register table, its INDEX on company, type, order and part is not unique, so the same
 * order and part can appear in many rows. The only hook is onInsertPost, which stamps company,
 * creator and replacement time; there is no update hook, so nothing here refreshes a row after it
 * is written.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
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

@Description("材料替换日志")
@LastModified(name = "王强", date = "2023-12-14")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "ReplaceType_", "OrdNo_", "PartCode_" }, corpNo = true)
@Table(name = PartreplaceLogEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "INDEX", columnList = "CorpNo_,ReplaceType_,OrdNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
public class PartreplaceLogEntity extends CustomEntity {
    // The @Table annotation reads this constant, so this is the one place the table name is set
    // for this entity.
    public final static String Table = "t_part_replace_log";
    // 主键
    @Id
    // 自增主键
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Holds a ReplaceType constant in a column declared with length 11; no conversion is given
    // here, so the stored form follows the framework's enum mapping.
    @Column(name = "替换类别", length = 11, nullable = false)
    private ReplaceType ReplaceType_;
    @Column(name = "订单单号", length = 20, nullable = false)
    private String OrdNo_;
    // The order line is stored but is not part of the entity key or the index, so rows for
    // different lines of one order share the same key values when the type and part match.
    @Column(name = "订单单序", length = 11, nullable = false)
    private Integer OrdIt_;
    @Column(name = "主商品", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "替换商品", length = 18, nullable = false)
    private String RePartCode_;
    // DECIMAL(18,4) in the table but a Double in Java, so at most four decimal places survive
    // storage.
    @Column(name = "替换数量", precision = 18, scale = 4, nullable = false)
    private Double Num_;
    @Column(name = "替换时间", columnDefinition = "datetime", nullable = false)
    private Datetime ReplaceDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    // Calls super, then sets the company, the creator and ReplaceDate_ to now, so the replacement
    // time is the moment the log row was inserted rather than a time the caller passes in.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setReplaceDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public ReplaceType getReplaceType_() {
        return ReplaceType_;
    }

    public void setReplaceType_(ReplaceType replaceType_) {
        ReplaceType_ = replaceType_;
    }

    public String getOrdNo_() {
        return OrdNo_;
    }

    public void setOrdNo_(String ordNo_) {
        OrdNo_ = ordNo_;
    }

    public Integer getOrdIt_() {
        return OrdIt_;
    }

    public void setOrdIt_(Integer ordIt_) {
        OrdIt_ = ordIt_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getRePartCode_() {
        return RePartCode_;
    }

    public void setRePartCode_(String rePartCode_) {
        RePartCode_ = rePartCode_;
    }

    public Double getNum_() {
        return Num_;
    }

    public void setNum_(Double num_) {
        Num_ = num_;
    }

    public Datetime getReplaceDate_() {
        return ReplaceDate_;
    }

    public void setReplaceDate_(Datetime replaceDate_) {
        ReplaceDate_ = replaceDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    // Declares the only two types a log row can carry, purchasing and material issue; the
    // constants keep their Chinese identifiers, so code refers to them by those names.
    public enum ReplaceType {
        采购, 领料

    }
}
