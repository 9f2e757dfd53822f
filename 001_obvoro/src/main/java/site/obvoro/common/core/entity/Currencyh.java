/*
 * Maps one row of the currencyh table to a mutable bean that the CustomEntity base and the
 * framework around it fill and persist through the getters and setters. Each row has a generated
 * Long UID_, and the unique IX_CorpNo_ index allows at most one row per CorpNo_ and Code_ pair.
 * The class holds no logic: every setter stores its argument as given, so non-null and range rules
 * are left to the column declarations and the database.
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

@Component
@Entity
@Table(name = "currencyh", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("币别汇率-表头")
public class Currencyh extends CustomEntity {

    // The store generates this key on insert, so a new row normally leaves it null; length 19 fits
    // the widest Long, 9223372036854775807.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Code_ is unique only together with CorpNo_: two companies may use the same code, but one
    // company cannot hold it twice.
    @Column(name = "币别代码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "币别名称", length = 20, nullable = false)
    private String Name_;
    // The column is a plain Integer with no range check, so the setter accepts zero or a negative
    // value.
    @Column(name = "小数点位数", length = 11, nullable = false)
    private Integer Point_;
    // Scale 4 keeps four decimal places and precision 18 leaves 14 digits before the point, so a
    // Double such as 6.12345 cannot be stored exactly.
    @Column(name = "最新汇率", precision = 18, scale = 4, nullable = false)
    private Double NewRate_;
    @Column(name = "停用否", length = 1, nullable = false)
    private Boolean Disable_;
    // Nothing here stops several rows of one company from all having Default_ set to true.
    @Column(name = "默认否", length = 1, nullable = false)
    private Boolean Default_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    // No hook in this class fills either audit timestamp, so whoever saves the row must set both
    // to meet their not-null declarations.
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Integer getPoint_() {
        return Point_;
    }

    public void setPoint_(Integer point_) {
        Point_ = point_;
    }

    public Double getNewRate_() {
        return NewRate_;
    }

    public void setNewRate_(Double newRate_) {
        NewRate_ = newRate_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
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
