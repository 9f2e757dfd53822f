package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 数据库说明：用户地址
 */
@Component
@Entity
@Table(name = "user_address", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_UserCode_", columnList = "CorpNo_,UserCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户收货地址表")
public class User_address extends CustomEntity {
    /**
     * 主键
     */
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    /**
     * 帐套代码
     */
    @Column(name = "帐套代码", length = 10, nullable = false)
    private String CorpNo_;
    /**
     * 用户代码
     */
    @Column(name = "用户代码", length = 10, nullable = false)
    private String UserCode_;
    /**
     * 收件人
     */
    @Column(name = "收件人", length = 30, nullable = false)
    private String Contact_;
    /**
     * 是否默认
     */
    @Column(name = "是否默认", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Default_;
    /**
     * 手机号码
     */
    @Column(name = "手机号码", length = 11, nullable = false)
    private String Mobile_;
    /**
     * 电话号码
     */
    @Column(name = "电话号码", length = 20)
    private String Tel_;
    /**
     * 省份
     */
    @Column(name = "省份", length = 20)
    private String Area1_;
    /**
     * 城市
     */
    @Column(name = "城市", length = 20)
    private String Area2_;
    /**
     * 区县
     */
    @Column(name = "区县", length = 20)
    private String Area3_;
    /**
     * 街道
     */
    @Column(name = "街道", length = 20)
    private String Area4_;
    /**
     * 地址
     */
    @Column(name = "地址", length = 60)
    private String Area5_;
    /**
     * 详细地址
     */
    @Column(name = "详细地址", length = 100)
    private String Address_;
    /**
     * 备注
     */
    @Column(name = "备注", length = 100)
    private String Remark_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // Corp and user code together pick out a user's addresses through the non-unique IX_UserCode_
    // index.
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

    // Recipient name; it is required and up to 30 characters.
    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String contact_) {
        Contact_ = contact_;
    }

    // Returns the field as held, which can be null before it is set or loaded. Nothing in this
    // class limits how many of one user's rows carry true.
    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
    }

    // The mobile number is non-null with room for 11 characters, while Tel_ is optional and up to
    // 20.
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

    // Area1_ to Area4_ hold province, city, district and street going by their column labels. Each
    // is up to 20 characters and nullable, so code that joins them must handle null.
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

    // Area5_ is the address column (60 characters) and Address_ is the detailed address (100
    // characters); both may be null.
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

    // UpdateUser_, UpdateDate_, AppUser_ and AppDate_ are declared non-null, but no hook here
    // fills them, so a save needs them set through these setters first.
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
