/*
 * Stores a company's settings for one courier outlet: the logistics code and courier company code
 * it belongs to, the outlet's customer account values, the sender's name, phone and three-level
 * address, and printing and optional service choices. Rows are found by CorpNo_ and FastCode_
 * through a non-unique index, so a company may hold several outlets for the same code. Status_
 * defaults to 1 and Default_ to 0, both through @Describe. The getters and setters only move
 * values in and out, and nothing in this class keeps a company to a single default row.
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

/**
 * The only secondary index is on CorpNo_ and FastCode_, so lookups by LogisticsCode_ or by the
 * Default_ flag alone get no index support from this definition.
 */
@Component
@Entity
@Table(name = "t_o2o_logistics", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_FastCode_", columnList = "CorpNo_,FastCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套物流网点表")
public class T_o2o_logistics extends CustomEntity {

    // 主键UID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;
    // 企业编号
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // logisticsused.FastCode_
    @Column(name = "logisticsused.FastCode_", length = 20, nullable = false)
    private String FastCode_;
    // 快递公司编码
    @Column(name = "快递公司编码", length = 20, nullable = false)
    private String LogisticsCode_;
    // 网点客户代码
    @Column(name = "网点客户代码", length = 30)
    private String CustomerName_;
    // 网点客户密码/秘钥
    @Column(name = "网点客户密码/秘钥", length = 50)
    private String CustomerPwd_;
    // 网点月结号/秘钥
    @Column(name = "网点月结号/秘钥", length = 50)
    private String MonthCode_;
    // 所属网点
    @Column(name = "所属网点", length = 50)
    private String SendSite_;
    // 发货公司名称
    @Column(name = "发货公司名称", length = 30)
    private String Company_;
    // 发货人名称
    @Column(name = "发货人名称", length = 30, nullable = false)
    private String UserName_;
    // 发货人手机号
    @Column(name = "发货人手机号", length = 20, nullable = false)
    private String Mobile_;
    // 发货省
    @Column(name = "发货省", length = 100)
    private String Area1_;
    // 发货市
    @Column(name = "发货市", length = 100)
    private String Area2_;
    // 发货县
    @Column(name = "发货县", length = 100)
    private String Area3_;
    // 发货详细地址
    @Column(name = "发货详细地址", length = 200)
    private String Address_;
    // 发货备注
    @Column(name = "发货备注", length = 100)
    private String Remark_;
    // 是否启用
    @Column(name = "是否启用", length = 11, nullable = false)
    @Describe(def = "1")
    private Integer Status_;
    // 是否设为默认打印电子面单
    @Column(name = "是否设为默认打印电子面单", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Default_;
    // 业务类型（顺丰专用）
    @Column(name = "业务类型（顺丰专用）", length = 30)
    private String SFType_;
    // 保价费（顺丰专用）
    @Column(name = "保价费（顺丰专用）", length = 30)
    private String Insure_;
    // 包装服务
    @Column(name = "包装服务", length = 1)
    private Boolean Packaging_;
    // 超长超重服务
    @Column(name = "超长超重服务", length = 1)
    private Boolean Overweight_;
    // 保鲜服务
    @Column(name = "保鲜服务", length = 1)
    private Boolean KeepFresh_;
    // 打印机名称-电子面单专用
    @Column(name = "打印机名称-电子面单专用", length = 100)
    private String PrintName_;
    // 打印机名称-发货单专用
    @Column(name = "打印机名称-发货单专用", length = 100)
    private String InvoicePrintName_;
    // 菜鸟云打印标准模板
    @Column(name = "菜鸟云打印标准模板", length = 100)
    private String TemplateUrl_;
    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    // 更新日期
    @Column(name = "更新日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    // 建档日期
    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // UID_ is a Long of length 19, unlike the Integer keys of some other tables in this package,
    // so it can grow past 2,147,483,647; it is generated and null before insert.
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

    // The column label points at logisticsused.FastCode_; together with CorpNo_ it forms the
    // indexed lookup key, and it is required, up to 20 characters.
    public String getFastCode_() {
        return FastCode_;
    }

    public void setFastCode_(String fastCode_) {
        FastCode_ = fastCode_;
    }

    public String getLogisticsCode_() {
        return LogisticsCode_;
    }

    // LogisticsCode_ is required while the account fields below are optional, so a row can be
    // saved before the outlet's account values are entered.
    public void setLogisticsCode_(String logisticsCode_) {
        LogisticsCode_ = logisticsCode_;
    }

    public String getCustomerName_() {
        return CustomerName_;
    }

    public void setCustomerName_(String customerName_) {
        CustomerName_ = customerName_;
    }

    public String getCustomerPwd_() {
        return CustomerPwd_;
    }

    // CustomerPwd_ stores whatever value it is given, up to 50 characters; the class applies no
    // transformation on get or set.
    public void setCustomerPwd_(String customerPwd_) {
        CustomerPwd_ = customerPwd_;
    }

    public String getMonthCode_() {
        return MonthCode_;
    }

    // MonthCode_ and SendSite_ are optional, up to 50 characters each.
    public void setMonthCode_(String monthCode_) {
        MonthCode_ = monthCode_;
    }

    public String getSendSite_() {
        return SendSite_;
    }

    public void setSendSite_(String sendSite_) {
        SendSite_ = sendSite_;
    }

    public String getCompany_() {
        return Company_;
    }

    public void setCompany_(String company_) {
        Company_ = company_;
    }

    public String getUserName_() {
        return UserName_;
    }

    // UserName_ and Mobile_ are required, so every outlet row must carry a sender name and phone
    // number even when the address fields are empty.
    public void setUserName_(String userName_) {
        UserName_ = userName_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    // Area1_, Area2_ and Area3_ hold province, city and county in that order, each up to 100
    // characters, with Address_ giving the detailed address up to 200.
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

    public Integer getStatus_() {
        return Status_;
    }

    // Status_ defaults to 1, labelled as enabled; the setter accepts any Integer, so meanings of
    // other values rest with callers.
    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public Integer getDefault_() {
        return Default_;
    }

    // Default_ marks the outlet used by default for electronic waybills and starts at 0; setting
    // it here does not clear the flag on the company's other rows.
    public void setDefault_(Integer default_) {
        Default_ = default_;
    }

    public String getSFType_() {
        return SFType_;
    }

    // SFType_ and Insure_ are optional strings of up to 30 characters labelled for one courier
    // only; Insure_ holds an insured-value fee as text, so arithmetic on it needs parsing first.
    public void setSFType_(String SFType_) {
        this.SFType_ = SFType_;
    }

    public String getInsure_() {
        return Insure_;
    }

    public void setInsure_(String insure_) {
        Insure_ = insure_;
    }

    public Boolean getPackaging_() {
        return Packaging_;
    }

    // Packaging_, Overweight_ and KeepFresh_ are nullable Booleans, so an unset switch reads as
    // null rather than false, and unboxing it directly throws a NullPointerException;
    // Boolean.TRUE.equals avoids that.
    public void setPackaging_(Boolean packaging_) {
        Packaging_ = packaging_;
    }

    public Boolean getOverweight_() {
        return Overweight_;
    }

    public void setOverweight_(Boolean overweight_) {
        Overweight_ = overweight_;
    }

    public Boolean getKeepFresh_() {
        return KeepFresh_;
    }

    public void setKeepFresh_(Boolean keepFresh_) {
        KeepFresh_ = keepFresh_;
    }

    public String getPrintName_() {
        return PrintName_;
    }

    // PrintName_ and InvoicePrintName_ keep separate printer names for waybills and delivery
    // notes, so the two documents can go to different printers.
    public void setPrintName_(String printName_) {
        PrintName_ = printName_;
    }

    public String getInvoicePrintName_() {
        return InvoicePrintName_;
    }

    public void setInvoicePrintName_(String invoicePrintName_) {
        InvoicePrintName_ = invoicePrintName_;
    }

    public String getTemplateUrl_() {
        return TemplateUrl_;
    }

    // TemplateUrl_ names a cloud-print standard template and is limited to 100 characters.
    public void setTemplateUrl_(String templateUrl_) {
        TemplateUrl_ = templateUrl_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    // UpdateUser_ and AppUser_ are required and at most 10 characters, like the user columns of
    // the waybill table.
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

    // AppDate_ and UpdateDate_ are both NOT NULL, so an insert must fill both.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
