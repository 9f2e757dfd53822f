/*
 * Maps a product's production batch number, produce date and quantity to the MySQL BatchNumber
 * table. Records are keyed by company and UID_ and cached in Redis. The insert and update hooks
 * fill the audit columns, so callers set only the business fields.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is CorpNo_ plus UID_, scoped by company. The only declared index is the unique
 * primary index on UID_, and no uniqueness is declared for TBNo_.
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "UID_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "BatchNumber", //
        indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品生产批号表")
public class BatchnumberEntity extends CustomEntity {
    // Marked GeneratedValue, so the key value comes from the database rather than the caller.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "生产批号", length = 30, nullable = false)
    private String TBNo_;

    @Column(name = "商品料号", length = 18, nullable = false)
    private String PartCode_;

    // Required datetime column with no hook that fills it, so it must be set before insert, unlike
    // the audit dates.
    @Column(name = "生产日期", nullable = false, columnDefinition = "datetime")
    private Datetime ProduceDate_;

    // The quantity is an Integer, so fractional quantities cannot be stored.
    @Column(name = "生产数量", length = 11, nullable = false)
    private Integer Num_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Calls super first. Then it stamps both the creator and the updater with the handle's user
    // and the current time, which fills all four non-null audit columns on insert.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Refreshes only the updater columns; AppUser_ and AppDate_ keep their insert-time values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Plain accessors follow. The hooks above call the audit setters among them.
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Datetime getProduceDate_() {
        return ProduceDate_;
    }

    public void setProduceDate_(Datetime produceDate_) {
        ProduceDate_ = produceDate_;
    }

    public Integer getNum_() {
        return Num_;
    }

    public void setNum_(Integer num_) {
        Num_ = num_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
