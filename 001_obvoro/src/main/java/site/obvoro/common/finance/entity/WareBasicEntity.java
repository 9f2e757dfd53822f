/*
 * Maps one row of the ware_basic table to a Java object with a getter and setter per column. Each
 * row is a master record of an item, holding its class, code, name, specification, unit and three
 * quantity columns. Unlike the document headers, its entity key pairs the company number with the
 * generated UID_, and the key annotation names Redis as its cache level. The only declared index
 * is the unique primary key on UID_. The hooks stamp creator and updater on insert and the updater
 * alone on update.
 */
package site.obvoro.common.finance.entity;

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
 * 器具基本档
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "UID_"}, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "ware_basic", indexes = @Index(name = "PRIMARY", columnList = "UID_", unique = true))
@SqlServer(type = SqlServerType.Mysql)
@Description("器具基本档")
public class WareBasicEntity extends CustomEntity {

    // Generated surrogate key and also the second entity-key field, so a record is looked up by
    // company plus this number rather than by WareCode_.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "类别编号", length = 10, nullable = false)
    private String ClassCode_;
    // No index or key covers this code, so the table declaration does not stop two rows of one
    // company from sharing a code.
    @Column(name = "器具编号", length = 20, nullable = false)
    private String WareCode_;
    @Column(name = "品名", length = 50, nullable = false)
    private String WareName_;
    @Column(name = "规格", length = 100, nullable = false)
    private String WareSpec_;
    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;
    // This and the next two quantities share precision 18 and scale 4 and are non-null, but they
    // carry no declared default, unlike the amount in the document headers. Nothing in this class
    // derives one quantity from another.
    @Column(name = "库存数量", precision = 18, scale = 4, nullable = false)
    private Double Stock_;
    @Column(name = "已使用数量", precision = 18, scale = 4, nullable = false)
    private Double UseNum_;
    @Column(name = "报废数量", precision = 18, scale = 4, nullable = false)
    private Double VoidNum_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // The parent hook runs first. Then the current user code fills both creator and updater, and
    // each timestamp gets its own new Datetime().
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Only the updater pair is refreshed, which leaves the creation stamp from the insert intact.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getClassCode_() {
        return ClassCode_;
    }

    public void setClassCode_(String classCode_) {
        ClassCode_ = classCode_;
    }

    public String getWareCode_() {
        return WareCode_;
    }

    public void setWareCode_(String wareCode_) {
        WareCode_ = wareCode_;
    }

    public String getWareName_() {
        return WareName_;
    }

    public void setWareName_(String wareName_) {
        WareName_ = wareName_;
    }

    public String getWareSpec_() {
        return WareSpec_;
    }

    public void setWareSpec_(String wareSpec_) {
        WareSpec_ = wareSpec_;
    }

    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public Double getStock_() {
        return Stock_;
    }

    // Overwrites the stock figure directly; the caller computes any increase or decrease, not this
    // class.
    public void setStock_(Double stock_) {
        Stock_ = stock_;
    }

    public Double getUseNum_() {
        return UseNum_;
    }

    public void setUseNum_(Double useNum_) {
        UseNum_ = useNum_;
    }

    public Double getVoidNum_() {
        return VoidNum_;
    }

    public void setVoidNum_(Double voidNum_) {
        VoidNum_ = voidNum_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
