/*
 * Builds a display-ready copy of one membership card from a DataSet. Status codes become text
 * labels, and date-time strings are cut and rewritten with slashes. The DataSet constructor reads
 * each value by column name, including CusName_, which is not a column of VipCardEntity.
 * getLevel_name and getDisAcountType_name work out labels from the stored integers each time they
 * are called. The no-argument constructor leaves every field at its Java default, ready to be
 * filled through setters.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.DataSet;

import java.util.HashMap;
import java.util.Map;

public class VipCardRecord {

    private String corpNo;

    private String code;

    private String phone;

    private String name;

    private String remark;

    /**
     * Holds a text label rather than the numeric Status_ code, and is null when the code had no
     * label.
     */
    private String status;

    // 等级
    private int level;

    // 优惠方式
    private int disAcountType;

    private double discount;

    // 积分率
    private int integralRate;

    // 积分兑换率
    private int exchange;

    private String updateUser;

    /**
     * Formatted text rather than a date type; see the trimming in the DataSet constructor.
     */
    private String updateDate;

    private String appUser;

    private String appDate;

    private String updateKey;

    // 客户代码
    private String cusCode;

    private int values;

    private int useValues;

    /**
     * Copied from the Default_ column.
     */
    private boolean defaultVip;

    // 客户名称
    private String cusName;

    // 客户电话
    private String tel1;

    // 客户地址
    private String address;

    public VipCardRecord() {
        super();
    }

    /**
     * Reads each value from ds by column name into the matching field, converting status and the
     * two dates on the way.
     */
    public VipCardRecord(DataSet ds) {
        super();
        // A fresh label map is built on every construction; only the codes -1, 0 and 1 have
        // entries.
        Map<Integer, String> statuseStyle = new HashMap<Integer, String>();
        statuseStyle.put(-1, "已停用");
        statuseStyle.put(0, "未使用");
        statuseStyle.put(1, "已使用");
        this.corpNo = ds.getString("CorpNo_");
        this.code = ds.getString("Code_");
        this.phone = ds.getString("Phone_");
        this.name = ds.getString("Name_");
        this.remark = ds.getString("Remark_");
        // A Status_ code outside -1, 0 and 1, for example 2, finds no map entry, so status becomes
        // null instead of throwing.
        this.status = statuseStyle.get(ds.getInt("Status_"));
        this.level = ds.getInt("Level_");
        this.disAcountType = ds.getInt("DisAcountType_");
        this.discount = ds.getDouble("Discount_");
        this.integralRate = ds.getInt("IntegralRate_");
        this.exchange = ds.getInt("Exchange_");
        this.updateUser = ds.getString("UpdateUser_");
        // Keeps the first 19 characters, the length of a yyyy-MM-dd HH:mm:ss text, and turns each
        // hyphen into a slash to give yyyy/MM/dd HH:mm:ss. A string shorter than 19 characters
        // makes substring throw StringIndexOutOfBoundsException.
        this.updateDate = ds.getString("UpdateDate_").substring(0, 19).replace("-", "/");
        this.appUser = ds.getString("AppUser_");
        // Formatted the same way as the update date, with the same 19-character minimum.
        this.appDate = ds.getString("AppDate_").substring(0, 19).replace("-", "/");
        this.updateKey = ds.getString("UpdateKey_");
        this.cusCode = ds.getString("CusCode_");
        this.values = ds.getInt("Values_");
        this.useValues = ds.getInt("UseValues_");
        this.defaultVip = ds.getBoolean("Default_");
        // CusName_ is not declared on VipCardEntity, so the DataSet passed in has to supply this
        // column alongside the card columns.
        this.cusName = ds.getString("CusName_");
        this.tel1 = ds.getString("Tel1_");
        this.address = ds.getString("Address_");
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Works the label out from level on each call: 0 is 普通卡, 1 is 银卡, 2 is 金卡 and 3 is 钻石卡. Any
     * other level comes back as its digits, so level 7 gives "7", and the empty starting value is
     * always overwritten.
     */
    public String getLevel_name() {
        String level_name = "";
        switch (this.level) {
        case 0:
            level_name = "普通卡";
            break;
        case 1:
            level_name = "银卡";
            break;
        case 2:
            level_name = "金卡";
            break;
        case 3:
            level_name = "钻石卡";
            break;
        default:
            level_name = this.level + "";
            break;
        }
        return level_name;
    }

    public int getDisAcountType() {
        return disAcountType;
    }

    public void setDisAcountType(int disAcountType) {
        this.disAcountType = disAcountType;
    }

    /**
     * Follows the constant order of VipCardEntity.DisAcountTypeEnum, where 0 gives 积分优惠 and 1
     * gives 打折优惠. Any other value, for example 4, is returned as the text "4", so the result is
     * never null.
     */
    public String getDisAcountType_name() {

        String disAcountType_ = null;
        switch (this.disAcountType) {
        case 0:
            disAcountType_ = "积分优惠";
            break;
        case 1:
            disAcountType_ = "打折优惠";
            break;
        default:
            disAcountType_ = this.disAcountType + "";
            break;
        }

        return disAcountType_;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getIntegralRate() {
        return integralRate;
    }

    public void setIntegralRate(int integralRate) {
        this.integralRate = integralRate;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getAppUser() {
        return appUser;
    }

    public void setAppUser(String appUser) {
        this.appUser = appUser;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getUpdateKey() {
        return updateKey;
    }

    public void setUpdateKey(String updateKey) {
        this.updateKey = updateKey;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }

    public int getUseValues() {
        return useValues;
    }

    public void setUseValues(int useValues) {
        this.useValues = useValues;
    }

    public boolean isDefaultVip() {
        return defaultVip;
    }

    public void setDefaultVip(boolean defaultVip) {
        this.defaultVip = defaultVip;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
