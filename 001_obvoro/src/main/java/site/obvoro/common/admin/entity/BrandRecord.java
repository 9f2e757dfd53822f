/*
 * Holds one brand row as plain Java fields. It is filled from a DataRow by init, which reads each
 * column by a fixed name and returns the same object for chaining. Two setters keep a display
 * label in step with a code: setShareMode derives shareMode_name and setDisable derives
 * disable_name, so both labels are refreshed whenever init runs. The two user-name fields are
 * filled only when the row carries those columns.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;

import java.nio.charset.StandardCharsets;

public class BrandRecord {

    private String corpNo;

    private String brand;

    private String brandCorpNo;

    /**
     * Filled from the Public_ column, which init reads as an int.
     */
    private int publicOf;

    private int shareMode;

    /**
     * Derived by setShareMode. A value set directly through setShareMode_name is replaced by the
     * next setShareMode call.
     */
    private String shareMode_name;

    private boolean disable;

    /**
     * Derived by setDisable as a yes-or-no label. A direct set is replaced by the next setDisable
     * call.
     */
    private String disable_name;

    private String remark;

    private String PYCode;

    private String updateUser;

    private Datetime updateDate;

    private String appUser;

    private Datetime appDate;

    private String updateKey;

    /**
     * Optional. init sets this only when the row has an AppUserName_ column, so on a new object it
     * stays null when that column is absent.
     */
    private String appUserName;

    /**
     * Same rule as appUserName, using the UpdateUserName_ column.
     */
    private String updateUserName;

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public String getDisable_name() {
        return disable_name;
    }

    public void setDisable_name(String disable_name) {
        this.disable_name = disable_name;
    }

    public String getShareMode_name() {
        return shareMode_name;
    }

    public void setShareMode_name(String shareMode_name) {
        this.shareMode_name = shareMode_name;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Has no backing field. Each call runs brand through Utils.encode with the UTF-8 charset name,
     * so the result follows any later setBrand call.
     */
    public String getBrandutf8() {
        return Utils.encode(brand, StandardCharsets.UTF_8.name());
    }

    public String getBrandCorpNo() {
        return brandCorpNo;
    }

    public void setBrandCorpNo(String brandCorpNo) {
        this.brandCorpNo = brandCorpNo;
    }

    public int getPublicOf() {
        return publicOf;
    }

    public void setPublicOf(int publicOf) {
        this.publicOf = publicOf;
    }

    public int getShareMode() {
        return shareMode;
    }

    /**
     * Picks the label before storing the code. The values 0, 1 and 2 map to fixed labels, and any
     * other value becomes its own decimal text, so 7 yields the label "7".
     */
    public void setShareMode(int shareMode) {
        switch (shareMode) {
            case 0:
                this.shareMode_name = "不允许";
                break;
            case 1:
                this.shareMode_name = "允许指定客户";
                break;
            case 2:
                this.shareMode_name = "允许所有客户";
                break;
            default:
                this.shareMode_name = "" + shareMode;
        }
        this.shareMode = shareMode;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * true gives the label 是 and false gives 否, and both fields change together.
     */
    public void setDisable(boolean disable) {
        this.disable_name = disable ? "是": "否";
        this.disable = disable;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPYCode() {
        return PYCode;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getAppUser() {
        return appUser;
    }

    public void setAppUser(String appUser) {
        this.appUser = appUser;
    }

    public String getUpdateKey() {
        return updateKey;
    }

    public void setUpdateKey(String updateKey) {
        this.updateKey = updateKey;
    }

    public Datetime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Datetime updateDate) {
        this.updateDate = updateDate;
    }

    public Datetime getAppDate() {
        return appDate;
    }

    public void setAppDate(Datetime appDate) {
        this.appDate = appDate;
    }

    /**
     * Goes through the setters rather than the fields, so shareMode_name and disable_name are
     * recomputed from ShareMode_ and Disable_. Fields that init does not set keep their current
     * values.
     */
    public BrandRecord init(DataRow dataRow) {
        this.setCorpNo(dataRow.getString("CorpNo_"));
        this.setBrand(dataRow.getString("Brand_"));
        this.setBrandCorpNo(dataRow.getString("BrandCorpNo_"));
        this.setPublicOf(dataRow.getInt("Public_"));
        this.setShareMode(dataRow.getInt("ShareMode_"));
        this.setDisable(dataRow.getBoolean("Disable_"));
        this.setRemark(dataRow.getString("Remark_"));
        this.setPYCode(dataRow.getString("PYCode_"));
        this.setUpdateUser(dataRow.getString("UpdateUser_"));
        this.setUpdateDate(dataRow.getDatetime("UpdateDate_"));
        this.setAppUser(dataRow.getString("AppUser_"));
        this.setAppDate(dataRow.getDatetime("AppDate_"));
        this.setUpdateKey(dataRow.getString("UpdateKey_"));
        this.setUpdateKey(dataRow.getString("UpdateKey_"));

        // The exists checks let rows without these two columns still load, and the earlier values
        // of the two name fields are kept in that case.
        if (dataRow.exists("AppUserName_")) {
            this.setAppUserName(dataRow.getString("AppUserName_"));
        }
        if (dataRow.exists("UpdateUserName_")) {
            this.setUpdateUserName(dataRow.getString("UpdateUserName_"));
        }
        return this;
    }
}
