/*
 * Maps our own part codes to the codes a customer uses, one row per customer in the MySQL table
 * part_cus. The class is registered both as a Spring component and as a JPA entity on top of
 * CustomEntity. Its entity key is CorpNo_ plus PartCode_, with corpNo set. Two unique indexes
 * limit the mapping for each customer and customer account set to one entry per part code and one
 * entry per customer part code. Each getter returns its field and each setter assigns it, with no
 * validation.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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

/**
 * With IX_PartCus_1 and IX_PartCus_2 together, the mapping for a given CorpNo_, CusCode_ and
 * CusCorpNo_ is one-to-one: one of our parts cannot map to two customer parts, and two of our
 * parts cannot share one customer part. IX_PartCus_3 to _6 are not unique and only serve lookups.
 * _5 finds rows by customer part and _6 by our part, each within one account set. The entity key
 * lists only CorpNo_ and PartCode_, so it does not include the customer columns that the unique
 * indexes use.
 */
@LastModified(name = "张伟", date = "2023-09-06")
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "PartCode_"}, corpNo = true)
@Table(name = "part_cus", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PartCus_1", columnList = "CorpNo_,CusCode_,CusCorpNo_,PartCode_", unique = true),
        @Index(name = "IX_PartCus_2", columnList = "CorpNo_,CusCode_,CusCorpNo_,CusPart_", unique = true),
        @Index(name = "IX_PartCus_3", columnList = "CorpNo_,CusCorpNo_,PartCode_,CusPart_"),
        @Index(name = "IX_PartCus_4", columnList = "CorpNo_,CusCode_,PartCode_,CusPart_"),
        @Index(name = "IX_PartCus_5", columnList = "CorpNo_,CusPart_"),
        @Index(name = "IX_PartCus_6", columnList = "CorpNo_,PartCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("客户料号对照表（新）--> 上游使用")
public class Part_cus extends CustomEntity {
    // The key is an Integer with declared length 11, while part_attr and part_eshop use Long keys.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;
    // The customer's own account-set code is stored next to the customer code. Both are required
    // and both belong to the unique indexes, so a row missing either one cannot be written.
    @Column(name = "客户帐套", length = 10, nullable = false)
    private String CusCorpNo_;
    @Column(name = "料号", length = 18, nullable = false)
    private String PartCode_;
    // CusPart_ is required and has the same 18-character length as PartCode_, so any code valid on
    // one side fits the other.
    @Column(name = "客户料号", length = 18, nullable = false)
    private String CusPart_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    // The four audit fields are all required and the class gives them no defaults, so each one
    // must be set before the row is written.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getCusCorpNo_() {
        return CusCorpNo_;
    }

    public void setCusCorpNo_(String cusCorpNo_) {
        CusCorpNo_ = cusCorpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getCusPart_() {
        return CusPart_;
    }

    public void setCusPart_(String cusPart_) {
        CusPart_ = cusPart_;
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

    // This stores the creation time as given. Nothing keeps it at or before UpdateDate_.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
