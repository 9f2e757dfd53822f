/*
 * Maps one link card row of the SCMNetAccredit MySQL table: a card number that ties an upstream
 * supplier code to a downstream customer code, with passwords, a validity window, sharing and
 * publishing flags, user tokens, audit fields and the corp codes on each side. @EntityKey names
 * CardNo_ as the entity key with Redis cache level, and CardNo_ also carries a unique index. The
 * nested LinkCardType enum pairs four card names with labels. Every accessor is a plain get or set
 * with no checks, so column limits hold only as far as callers and the persistence layer enforce
 * them.
 */
package site.obvoro.common.link.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The second index is not unique, so one supplier and customer pair can hold several cards, while
 * each CardNo_ appears at most once.
 */
@Component
@Entity
@EntityKey(fields = { "CardNo_" }, cache = CacheLevelEnum.Redis)
@Table(name = LinkCardEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true)//
        , @Index(name = "IX_SCMNetAccredit_0", columnList = "CardNo_", unique = true)//
        , @Index(name = "IX_SCMNetAccredit_1", columnList = "SupCode_,CusCode_")//
})
@SqlServer(type = SqlServerType.Mysql)
@Description("互联卡表")
public class LinkCardEntity extends CustomEntity {
    // Shared by the @Table annotation so the table name is written in one place.
    public static final String TABLE = "SCMNetAccredit";

    // Generated on insert, so it stays null on a new object until the row is saved.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "易购通卡", length = 10)
    private String CardNo_;// 易购通卡
    @Column(name = "上游供应商代码", length = 10)
    private String SupCode_;// 上游供应商代码
    @Column(name = "初始连接密码", length = 10)
    private String SupPassword_;// 初始连接密码
    @Column(name = "下游客户代码", length = 10)
    private String CusCode_;// 下游客户代码
    @Column(name = "激活密码", length = 10)
    private String CusPassword_;// 激活密码
    // Non-null with no @Describe default, so it must be set before insert.
    @Column(name = "客户类型", length = 11, nullable = false)
    private Integer CusUPLevel_;// 客户类型
    // Both window ends are non-null datetime columns with no default here.
    @Column(name = "授权开始日期", nullable = false, columnDefinition = "datetime")
    private Datetime AccStartDate_;// 授权开始日期
    @Column(name = "授权结束日期", nullable = false, columnDefinition = "datetime")
    private Datetime AccEndDate_;// 授权结束日期
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;// 确认否
    @Column(name = "省市名称", length = 30)
    private String CusArea_;// 省市名称
    @Column(name = "备注", length = 100)
    private String Remark_;// 备注
    // Non-null, with @Describe setting a default of 0.
    @Column(name = "互联类别", length = 11, nullable = false)
    @Describe(def = "0")

    private Integer Type_;// 互联类别

    // Each share and publish flag below is a non-null Boolean defaulting to 0, that is false.
    @Column(name = "分享客户资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CusDownload_;// 分享客户资料
    @Column(name = "分享供应商资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean SupDownload_;// 分享供应商资料
    @Column(name = "分享会员资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CardDownload_;// 分享会员资料
    @Column(name = "公开客户资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CusUpload_;// 公开客户资料
    @Column(name = "公开供应商资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean SupUpload_;// 公开供应商资料
    @Column(name = "公开会员资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CardUpload_;// 公开会员资料
    @Column(name = "公开商品附件", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean PartUpload_;// 公开商品附件

    // User codes are capped at 10 characters and tokens at 50, and all four columns may be null.
    @Column(name = "上游用户代码", length = 10)
    private String SupUserCode_;// 上游用户代码
    @Column(name = "上游用户token", length = 50)
    private String SupUserToken_;// 上游用户token
    @Column(name = "下游用户代码", length = 10)
    private String CusUserCode_;// 下游用户代码
    @Column(name = "下游用户token", length = 50)
    private String CusUserToken_;// 下游用户token

    // The four audit columns are non-null and have no default here, so creators of a row must fill
    // them.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;// 更新人员
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;// 更新日期
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;// 建档人员
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;// 建档日期
    // Non-null, at most 38 characters, with no default declared.
    @Column(name = "UpdateKey_", length = 38, nullable = false)
    private String UpdateKey_;// UpdateKey_
    // These four corp and code columns are nullable, unlike the audit fields above.
    @Column(name = "下游帐套", length = 10)
    private String CusVineCorp_;// 下游帐套
    @Column(name = "上游帐套", length = 10)
    private String SupVineCorp_;// 上游帐套
    @Column(name = "下游客户", length = 10)
    private String DownCusCode_;// 下游客户
    @Column(name = "上游供应商", length = 10)
    private String UpSupCode_;// 上游供应商

    // Constants are declared in the order 蓝卡, 绿卡, 红卡, 黑卡, so ordinal() gives 0 through 3;
    // reordering them changes any value taken from ordinal().
    public enum LinkCardType {
        蓝卡("标准"), 绿卡("互惠"), 红卡("受控"), 黑卡("备用");

        /**
         * Set once by the constructor and never changed, since the enum has no setter.
         */
        private String desc;

        private LinkCardType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    // Integer wrapper: a getter call on an unsaved object returns null.
    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCardNo_() {
        return CardNo_;
    }

    public void setCardNo_(String cardNo_) {
        CardNo_ = cardNo_;
    }

    public String getSupCode_() {
        return SupCode_;
    }

    public void setSupCode_(String supCode_) {
        SupCode_ = supCode_;
    }

    public String getSupPassword_() {
        return SupPassword_;
    }

    public void setSupPassword_(String supPassword_) {
        SupPassword_ = supPassword_;
    }

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getCusPassword_() {
        return CusPassword_;
    }

    public void setCusPassword_(String cusPassword_) {
        CusPassword_ = cusPassword_;
    }

    public Integer getCusUPLevel_() {
        return CusUPLevel_;
    }

    public void setCusUPLevel_(Integer cusUPLevel_) {
        CusUPLevel_ = cusUPLevel_;
    }

    public Datetime getAccStartDate_() {
        return AccStartDate_;
    }

    public void setAccStartDate_(Datetime accStartDate_) {
        AccStartDate_ = accStartDate_;
    }

    public Datetime getAccEndDate_() {
        return AccEndDate_;
    }

    public void setAccEndDate_(Datetime accEndDate_) {
        AccEndDate_ = accEndDate_;
    }

    // Returns the Boolean wrapper, so a value that was never set comes back null and auto-unboxing
    // it throws NullPointerException.
    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }

    public String getCusArea_() {
        return CusArea_;
    }

    public void setCusArea_(String cusArea_) {
        CusArea_ = cusArea_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    // Like getFinal_, each flag getter from here returns null until the field is set or loaded.
    public Boolean getCusDownload_() {
        return CusDownload_;
    }

    public void setCusDownload_(Boolean cusDownload_) {
        CusDownload_ = cusDownload_;
    }

    public Boolean getSupDownload_() {
        return SupDownload_;
    }

    public void setSupDownload_(Boolean supDownload_) {
        SupDownload_ = supDownload_;
    }

    public Boolean getCardDownload_() {
        return CardDownload_;
    }

    public void setCardDownload_(Boolean cardDownload_) {
        CardDownload_ = cardDownload_;
    }

    public Boolean getCusUpload_() {
        return CusUpload_;
    }

    public void setCusUpload_(Boolean cusUpload_) {
        CusUpload_ = cusUpload_;
    }

    public Boolean getSupUpload_() {
        return SupUpload_;
    }

    public void setSupUpload_(Boolean supUpload_) {
        SupUpload_ = supUpload_;
    }

    public Boolean getCardUpload_() {
        return CardUpload_;
    }

    public void setCardUpload_(Boolean cardUpload_) {
        CardUpload_ = cardUpload_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    // The setters store the Datetime they receive with no check that it is non-null.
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

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    // No length check here; a value longer than 38 characters is left for the database to reject.
    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getCusVineCorp_() {
        return CusVineCorp_;
    }

    public void setCusVineCorp_(String cusVineCorp_) {
        CusVineCorp_ = cusVineCorp_;
    }

    public String getSupVineCorp_() {
        return SupVineCorp_;
    }

    public void setSupVineCorp_(String supVineCorp_) {
        SupVineCorp_ = supVineCorp_;
    }

    public String getDownCusCode_() {
        return DownCusCode_;
    }

    public void setDownCusCode_(String downCusCode_) {
        DownCusCode_ = downCusCode_;
    }

    public String getUpSupCode_() {
        return UpSupCode_;
    }

    public void setUpSupCode_(String upSupCode_) {
        UpSupCode_ = upSupCode_;
    }

    // The PartUpload_ accessors sit apart from the other flag accessors but act the same way.
    public Boolean getPartUpload_() {
        return PartUpload_;
    }

    public void setPartUpload_(Boolean partUpload_) {
        PartUpload_ = partUpload_;
    }

    public String getSupUserCode_() {
        return SupUserCode_;
    }

    public void setSupUserCode_(String supUserCode_) {
        SupUserCode_ = supUserCode_;
    }

    // Tokens pass through unchanged, so the 50-character column limit is not checked on set.
    public String getSupUserToken_() {
        return SupUserToken_;
    }

    public void setSupUserToken_(String supUserToken_) {
        SupUserToken_ = supUserToken_;
    }

    public String getCusUserCode_() {
        return CusUserCode_;
    }

    public void setCusUserCode_(String cusUserCode_) {
        CusUserCode_ = cusUserCode_;
    }

    // Last of the downstream user pair; like the others, it may be null.
    public String getCusUserToken_() {
        return CusUserToken_;
    }

    public void setCusUserToken_(String cusUserToken_) {
        CusUserToken_ = cusUserToken_;
    }

}
