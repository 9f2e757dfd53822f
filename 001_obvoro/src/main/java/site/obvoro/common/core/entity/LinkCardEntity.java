/*
 * Maps rows of the MySQL table named by TABLE, where each row links an upstream supplier code to a
 * downstream customer code under one card number. It also holds an authorization date range and a
 * set of flags for sharing and publishing customer, supplier, member and attachment data. Entities
 * are keyed by CardNo_ within a company and use the Redis cache level. Unlike the news entity,
 * this class defines no insert or update hooks, so it does not fill its own audit fields. The
 * nested enum pairs each card kind with a short description.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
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
 * The entity key is CardNo_, backed by the unique IX_SCMNetAccredit_0 index, while PRIMARY stays
 * on the generated UID_. IX_SCMNetAccredit_1 starts with SupCode_, so lookups by supplier, or by
 * supplier plus customer, can use it.
 */
@Component
@Entity  //声明ORM 实体
@EntityKey(fields = {"CardNo_"}, corpNo = true, cache = CacheLevelEnum.Redis) //设置主键
@Table(name = LinkCardEntity.TABLE, indexes = {  //设置索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_SCMNetAccredit_0", columnList = "CardNo_", unique = true),
        @Index(name = "IX_SCMNetAccredit_1", columnList = "SupCode_,CusCode_")
})
@SqlServer(type = SqlServerType.Mysql)  //设置分库类型
@Description("互联卡表")
public class LinkCardEntity extends CustomEntity {
    // A compile-time constant, so the @Table annotation and other code can refer to the same table
    // name.
    public final static String TABLE ="SCMNetAccredit";

    // An Integer of length 11 rather than Long, so values are bounded by Integer.MAX_VALUE.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // The column itself is nullable even though this field is the entity key; MySQL unique indexes
    // allow several NULL rows.
    @Column(name = "易购通卡", length = 10)
    private String CardNo_;
    @Column(name = "上游供应商代码", length = 10)
    private String SupCode_;
    @Column(name = "初始连接密码", length = 10)
    private String SupPassword_;
    @Column(name = "下游客户代码", length = 10)
    private String CusCode_;
    @Column(name = "激活密码", length = 10)
    private String CusPassword_;
    // Required, with no default and no enum tying its values.
    @Column(name = "客户类型", length = 11, nullable = false)
    private Integer CusUPLevel_;
    // Both ends of the authorization range are required datetime columns; nothing in this class
    // checks that start precedes end.
    @Column(name = "授权开始日期", nullable = false, columnDefinition = "datetime")
    private Datetime AccStartDate_;
    @Column(name = "授权结束日期", nullable = false, columnDefinition = "datetime")
    private Datetime AccEndDate_;
    // Boolean stored in a one-length column; the getter returns null until a value is loaded or
    // set.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;
    @Column(name = "省市名称", length = 30)
    private String CusArea_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    @Column(name = "互联类别", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Type_;
    // The seven sharing and publishing flags each default to 0 through Describe, so a new row
    // starts with them switched off.
    @Column(name = "分享客户资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CusDownload_;
    @Column(name = "分享供应商资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean SupDownload_;
    @Column(name = "分享会员资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CardDownload_;
    @Column(name = "公开客户资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CusUpload_;
    @Column(name = "公开供应商资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean SupUpload_;
    @Column(name = "公开会员资料", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean CardUpload_;
    @Column(name = "公开商品附件", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean PartUpload_;
    // Required audit columns; no hook in this class stamps them, so they must be set before
    // saving.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    // A required 38-length string; nothing here generates it, so the caller supplies it.
    @Column(name = "UpdateKey_", length = 38, nullable = false)
    private String UpdateKey_;
    @Column(name = "下游帐套", length = 10)
    private String CusVineCorp_;
    @Column(name = "上游帐套", length = 10)
    private String SupVineCorp_;
    @Column(name = "下游客户", length = 10)
    private String DownCusCode_;
    @Column(name = "上游供应商", length = 10)
    private String UpSupCode_;

    // Each constant carries a fixed description, so 绿卡.getDesc() returns "互惠". The field is set
    // only by the constructor and has no setter.
    public enum LinkCardType {
        蓝卡("标准"), 绿卡("互惠"), 红卡("受控"), 黑卡("备用");

        private String desc;

        LinkCardType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    // Returns the wrapper, so unboxing a value that is still null throws NullPointerException.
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

    // Stores the value as given; no format or length check is made against the 38-length column.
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

    public Boolean getPartUpload_() {
        return PartUpload_;
    }

    // Sets the flag for the "公开商品附件" column; its accessors sit after UpSupCode_ rather than beside
    // the other upload flags.
    public void setPartUpload_(Boolean partUpload_) {
        PartUpload_ = partUpload_;
    }
}
