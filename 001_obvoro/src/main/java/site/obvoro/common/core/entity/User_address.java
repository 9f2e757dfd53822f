/*
 * Maps one delivery address of a user within a company account to the user_address table. It is a
 * plain holder of columns with getters and setters. No insert or update hooks are overridden, so
 * the creator, updater and both timestamps, all declared non-nullable, must be filled by whoever
 * saves the row. The index on CorpNo_ and UserCode_ is not unique, so a user may own several
 * addresses, and UID_ is the only unique column since no @EntityKey is declared.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

@Entity
@Table(name = "user_address", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_UserCode_", columnList = "CorpNo_,UserCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "用户收货地址表")
@Component
public class User_address extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Company account code; it is the leading column of IX_UserCode_, followed by UserCode_.
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;

    @Column(name = "收件人", length = 30, nullable = false)
    private String Contact_;

    // Marks the user's default address; nothing in this class limits how many of one user's rows
    // carry true.
    @Column(name = "是否默认", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Default_;

    // Required, with room for 11 characters; Tel_ below is the optional, longer alternative.
    @Column(name = "手机号码", length = 11, nullable = false)
    private String Mobile_;

    @Column(name = "电话号码", length = 20)
    private String Tel_;

    // Area1_ to Area5_ hold the address from broadest to narrowest, per their column names:
    // province, city, district, street and a 60-character address line, with Address_ for the full
    // detailed address.
    @Column(name = "省份", length = 20)
    private String Area1_;

    @Column(name = "城市", length = 20)
    private String Area2_;

    @Column(name = "区县", length = 20)
    private String Area3_;

    @Column(name = "街道", length = 20)
    private String Area4_;

    @Column(name = "地址", length = 60)
    private String Area5_;

    @Column(name = "详细地址", length = 100)
    private String Address_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // These four audit columns are not nullable and, with no hooks in this class, are never filled
    // automatically here.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getUserCode_() {
        return UserCode_;
    }

    public void setUserCode_(String userCode_) {
        UserCode_ = userCode_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String tel_) {
        Tel_ = tel_;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String area1_) {
        Area1_ = area1_;
    }

    public String getArea2_() {
        return Area2_;
    }

    public void setArea2_(String area2_) {
        Area2_ = area2_;
    }

    public String getArea3_() {
        return Area3_;
    }

    public void setArea3_(String area3_) {
        Area3_ = area3_;
    }

    public String getArea4_() {
        return Area4_;
    }

    public void setArea4_(String area4_) {
        Area4_ = area4_;
    }

    public String getArea5_() {
        return Area5_;
    }

    public void setArea5_(String area5_) {
        Area5_ = area5_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String address_) {
        Address_ = address_;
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
