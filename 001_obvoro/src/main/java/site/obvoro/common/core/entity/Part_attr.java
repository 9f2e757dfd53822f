/*
 * Maps one attribute value of a part, within one account set, to a row of the MySQL table
 * part_attr. The class is registered both as a Spring component and as a JPA entity on top of
 * CustomEntity. Each field has one getter that returns it and one setter that assigns it, with no
 * checks or defaults. The unique key on CorpNo_, PartCode_ and AttrCode_ holds at most one row per
 * part and attribute code, so several specification values share the single Value_ string.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * The index column lists name the Java fields directly, so renaming a field means changing these
 * lists too. Because uk_corp_goods_attr is unique, storing a second value for the same part and
 * attribute code in one account set must update the existing row rather than insert a new one.
 */
@Component
@Entity
@Table(name = "part_attr", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_goods_attr", columnList = "CorpNo_,PartCode_,AttrCode_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品与属性值表")
public class Part_attr extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "商品code", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "属性code", length = 30, nullable = false)
    private String AttrCode_;
    // Value_ is the only nullable column here. Its label says several specification values are
    // kept in this one string, separated by commas. Nothing in this class splits that string or
    // checks its format.
    @Column(name = "规格、属性的值，当有多个规格时以逗号隔开", length = 255)
    private String Value_;
    // The creator and update fields are required and get no default here, so a row needs them set
    // before it is written.
    @Column(name = "创建人", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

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
        this.CorpNo_ = corpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        this.PartCode_ = partCode_;
    }

    public String getAttrCode_() {
        return AttrCode_;
    }

    public void setAttrCode_(String attrCode_) {
        this.AttrCode_ = attrCode_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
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

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // Like the other setters, this stores the value as given, with no check against AppDate_.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }
}
