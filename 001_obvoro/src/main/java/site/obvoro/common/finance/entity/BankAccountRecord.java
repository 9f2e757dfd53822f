/*
 * Holds one bank account's details, status flags and period balances, filled from a query row by
 * init. init copies each column by a fixed name into its field and returns the same object, so it
 * can be chained after construction. The two *_name methods turn boolean flags into Chinese
 * labels. Most fields are public and also have getters and setters. initAmount, inAmount,
 * outAmount, endAmount and isDefault are private and can be reached only through accessors.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;

public class BankAccountRecord {

    public int it;
    public String code;
    public String name;
    public String accountName;
    public String accountBank;
    public String accountNo;
    /**
     * oriAmount and initAmount both carry the opening-amount note, but init fills them from
     * different columns, OriAmount_ and InitAmount_, so the two can hold different values.
     */
    public double oriAmount;// 期初金额
    public boolean defaultAccount;
    public boolean shareInfo;
    public boolean disable;
    public String updateUser;
    public String updateName;
    public Datetime updateDate;
    public String appUser;
    public String appName;
    public Datetime appDate;
    public String remark;
    // 期初金额
    private double initAmount;
    private double inAmount;// 本期收入
    private double outAmount;// 本期支出
    /**
     * endAmount is taken from EndAmount_ as given; nothing in this class derives it from
     * initAmount, inAmount and outAmount.
     */
    private double endAmount;// 期末金额
    // 是否为默认账户
    private boolean isDefault;

    public double getInAmount() {
        return inAmount;
    }

    public void setInAmount(double inAmount) {
        this.inAmount = inAmount;
    }

    public double getOutAmount() {
        return outAmount;
    }

    public void setOutAmount(double outAmount) {
        this.outAmount = outAmount;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    /**
     * Label form of defaultAccount: 是 (yes) when true, 否 (no) otherwise.
     */
    public String getDefaultAccount_name() {
        return this.defaultAccount ? "是" : "否";
    }

    public boolean isShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(boolean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Label form of shareInfo: 允许 (allowed) when true, 不允许 (not allowed) otherwise.
     */
    public String getShareInfo_name() {
        return this.shareInfo ? "允许" : "不允许";
    }

    public boolean getDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Datetime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Datetime updateDate) {
        this.updateDate = updateDate;
    }

    public int getIt() {
        return it;
    }

    public void setIt(int it) {
        this.it = it;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(double initAmount) {
        this.initAmount = initAmount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountBank() {
        return accountBank;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public double getOriAmount() {
        return oriAmount;
    }

    public void setOriAmount(double oriAmount) {
        this.oriAmount = oriAmount;
    }

    /**
     * isDefault is kept separately from defaultAccount. init fills defaultAccount from IsDefault_
     * and never sets isDefault, so this returns false unless setIsDefault was called.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getAppUser() {
        return appUser;
    }

    public void setAppUser(String appUser) {
        this.appUser = appUser;
    }

    public Datetime getAppDate() {
        return appDate;
    }

    public void setAppDate(Datetime appDate) {
        this.appDate = appDate;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Copies one DataRow into this record and returns this, so new BankAccountRecord().init(row)
     * yields a filled record in one expression. Every column name is read exactly as written
     * below.
     */
    public BankAccountRecord init(DataRow row) {
        setIt(row.getInt("It_"));
        setAccountBank(row.getString("AccountBank_"));
        setAccountName(row.getString("AccountName_"));
        setAccountNo(row.getString("AccountNo_"));
        setCode(row.getString("Code_"));
        setInitAmount(row.getDouble("InitAmount_"));
        setInAmount(row.getDouble("InAmount_"));
        setOutAmount(row.getDouble("OutAmount_"));
        setEndAmount(row.getDouble("EndAmount_"));
        setName(row.getString("Name_"));
        setOriAmount(row.getDouble("OriAmount_"));
        // The IsDefault_ column feeds defaultAccount, which is the flag getDefaultAccount_name
        // reads, not isDefault.
        setDefaultAccount(row.getBoolean("IsDefault_"));
        setShareInfo(row.getBoolean("ShareInfo_"));
        setDisable(row.getBoolean("Disable_"));
        setUpdateUser(row.getString("UpdateUser_"));
        setUpdateDate(row.getDatetime("UpdateDate_"));
        setAppUser(row.getString("AppUser_"));
        setAppDate(row.getDatetime("AppDate_"));
        setRemark(row.getString("Remark_"));
        // Unlike the other columns read here, AppName and UpdateName have no trailing underscore.
        setAppName(row.getString("AppName"));
        setUpdateName(row.getString("UpdateName"));
        return this;
    }
}
