/*
 * Maps the scmbank table, the company's register of bank, cash and other accounts, with account
 * details, balances, accounting codes and currency. The main entity key is company plus bank code,
 * cached in Redis as a small table, while a nested subclass supplies a second key by company plus
 * name that matches the unique index. The insert and update hooks fill in the audit fields and an
 * update GUID from the handle. Two enums describe account categories and processing types, and the
 * latter is resolved from an integer by getEnum.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import com.google.gson.annotations.SerializedName;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key uses company plus bank code, while the unique index named CorpNo_ covers company
 * plus name, so the table enforces uniqueness on the name within a company, not on the code.
 */
@LastModified(name = "王五", date = "2023-09-14")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "scmbank", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Name_", unique = true),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("企业银行登记表")
public class BankInfoEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    @Column(name = "企业编号", nullable = false, length = 10)
    private String CorpNo_;
    // Required by the schema, but neither hook assigns it, so it must be set before insert.
    @Column(name = "序", nullable = false, length = 11)
    private Integer It_;
    @Column(name = "银行代码", length = 10)
    private String Code_;
    @Column(name = "银行名称", nullable = false, length = 30)
    private String Name_;
    @Column(name = "银行类型", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Type_;
    @Column(name = "帐户名称", length = 30)
    private String AccountName_;
    @Column(name = "开户行名称", length = 50)
    private String AccountBank_;
    @Column(name = "银行帐号", length = 30)
    private String AccountNo_;
    // Both balances are decimal(18,4) columns held as Double, and their schema default is zero.
    @Column(name = "期初余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double InitAmount_;
    @Column(name = "账户余额", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double OriAmount_;
    // This field has two accessor pairs, getDefault_/setDefault_ and getIsDefault_/setIsDefault_,
    // which both read and write it.
    @Column(name = "默认账户否", nullable = false, length = 1)
    private Boolean IsDefault_;
    @Column(name = "对外公开", nullable = false, length = 1)
    private Boolean ShareInfo_;
    // This nullable flag has the bit literal b'0' as its schema default, which means false.
    @Column(name = "零售禁用", length = 1)
    @Describe(def = "b'0'")
    private Boolean Disable_;
    // Held as a UsedEnum with schema default 1. Per the column label, 1 means in use and 2 means
    // stopped.
    @Column(name = "使用状态1.使用中2.已停用", length = 11)
    @Describe(def = "1")
    private UsedEnum Used_;
    @Column(name = "会计科目", length = 28)
    private String AccCode_;
    @Column(name = "对象代码", length = 10)
    private String ObjCode_;
    @Column(name = "备注", length = 100)
    private String Remark_;
    // Marked deprecated, yet onInsertPost still writes 0 here on every insert.
    @Column(name = "是否是对接银行", length = 11, nullable = true)
    @Deprecated
    @Describe(def = "0")
    private Integer Automatic_;
    // Marked deprecated. Its remark lists values 0 to 2, which line up with the first three
    // DealType ordinals. The insert hook forces it to 0 whatever the caller set.
    @Column(name = "处理类型", length = 11, nullable = true)
    @Deprecated
    @Describe(remark = "0为手动,1为海峡银行对接接口,2为中国银行对接接口", def = "0")
    private Integer DealType_;
    @Column(name = "前置机地址", length = 50)
    @Deprecated
    private String PreHost_;
    @Column(name = "前置机密码", length = 50)
    @Deprecated
    private String PrePassword_;
    @Column(name = "终端ID", length = 50)
    @Deprecated
    private String TermId_;
    @Column(name = "企业在银行的客户ID", length = 50)
    @Deprecated
    private String Custid_;
    @Column(name = "操作员编号", length = 50)
    @Deprecated
    private String Cusopr_;
    @Column(name = "币别", length = 10)
    private String Currency_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;
    // A fresh GUID is assigned only on insert. The update hook leaves it unchanged.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // Adds no fields and only swaps the entity key to company plus name, with the same Redis and
    // small-table settings, so the same row can also be keyed by its unique name.
    @EntityKey(fields = { "CorpNo_", "Name_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
    public static class BankInfo_Index_Name extends BankInfoEntity {
    };

    //银行类别
    public enum BankType {
        /**
         * Ordinals run from 0 to 4 in declared order, so reordering these constants changes any
         * ordinal-based value derived from them.
         */
        现金, 银行, 第三方, 其它, 票据;
    }

    //处理方式
    public enum DealType {
        /**
         * Each constant's Gson serialized name equals its ordinal as a string, so JSON carries "0"
         * to "3" and getEnum accepts the same numbers. A new constant must keep its serialized
         * name equal to its position to stay aligned.
         */
        @SerializedName("0")
        未配置,
        @SerializedName("1")
        海峡银行,
        @SerializedName("2")
        中国银行,
        @SerializedName("3")
        小象电子钱包;

        /**
         * Scans the constants and matches the argument against each ordinal: getEnum(1) returns
         * the second constant. Any value outside 0 to 3, such as -1 or 4, falls through the loop
         * and throws DataValidateException.
         */
        public static DealType getEnum(int val) throws DataValidateException {
            for (DealType item : DealType.values()) {
                if(item.ordinal() == val){
                    return item;
                }
            }
            throw new DataValidateException("不支持的配置类型");
        }
    }

    // Sets a new update GUID, fills both audit pairs with the handle's user and the current time,
    // and resets the two deprecated integer fields to 0, overwriting any values the caller set.
    // The company number is not assigned in this hook.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setUpdateKey_(Utils.newGuid());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setAutomatic_(0);
        setDealType_(0);
    }

    // Refreshes only the update user and date. The creation fields and UpdateKey_ keep their
    // inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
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

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getAccountName_() {
        return AccountName_;
    }

    public void setAccountName_(String accountName_) {
        AccountName_ = accountName_;
    }

    public String getAccountBank_() {
        return AccountBank_;
    }

    public void setAccountBank_(String accountBank_) {
        AccountBank_ = accountBank_;
    }

    public String getAccountNo_() {
        return AccountNo_;
    }

    public void setAccountNo_(String accountNo_) {
        AccountNo_ = accountNo_;
    }

    public Double getInitAmount_() {
        return InitAmount_;
    }

    public void setInitAmount_(Double initAmount_) {
        InitAmount_ = initAmount_;
    }

    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    public Boolean getDefault_() {
        return IsDefault_;
    }
    public void setDefault_(Boolean default_) {
        IsDefault_ = default_;
    }
    public Boolean getIsDefault_() {
        return IsDefault_;
    }

    public void setIsDefault_(Boolean default_) {
        IsDefault_ = default_;
    }

    public Boolean getShareInfo_() {
        return ShareInfo_;
    }

    public void setShareInfo_(Boolean shareInfo_) {
        ShareInfo_ = shareInfo_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public UsedEnum getUsed_() {
        return Used_;
    }

    public void setUsed_(UsedEnum used_) {
        Used_ = used_;
    }

    public String getAccCode_() {
        return AccCode_;
    }

    public void setAccCode_(String accCode_) {
        AccCode_ = accCode_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String objCode_) {
        ObjCode_ = objCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getAutomatic_() {
        return Automatic_;
    }

    public void setAutomatic_(Integer automatic_) {
        Automatic_ = automatic_;
    }

    public Integer getDealType_() {
        return DealType_;
    }

    public void setDealType_(Integer dealType_) {
        DealType_ = dealType_;
    }

    public String getPreHost_() {
        return PreHost_;
    }

    public void setPreHost_(String preHost_) {
        PreHost_ = preHost_;
    }

    public String getPrePassword_() {
        return PrePassword_;
    }

    public void setPrePassword_(String prePassword_) {
        PrePassword_ = prePassword_;
    }

    public String getTermId_() {
        return TermId_;
    }

    public void setTermId_(String termId_) {
        TermId_ = termId_;
    }

    public String getCustid_() {
        return Custid_;
    }

    public void setCustid_(String custid_) {
        Custid_ = custid_;
    }

    public String getCusopr_() {
        return Cusopr_;
    }

    public void setCusopr_(String cusopr_) {
        Cusopr_ = cusopr_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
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

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
