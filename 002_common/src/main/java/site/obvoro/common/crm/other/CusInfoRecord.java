/*
 * Holds one customer's data as plain properties. The data is filled either all at once from a
 * DataRow by init, or field by field through setters, and read back through getters. The setters
 * for effect, disable, outUPLevel, salesMode and cusAreaControl also fill a matching display-name
 * field. Those names stay in step only when the value goes through its own setter, and the
 * separate _name setters can overwrite them. The three-argument constructor binds a request, a
 * target row and a page dialog so that setField can copy one request parameter into both the row
 * and the dialog.
 */
package site.obvoro.common.crm.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;

import jakarta.servlet.http.HttpServletRequest;

import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.forms.ui.page.JspPageDialog;

public class CusInfoRecord {
    private String code;
    private String shortName;
    private String name;
    private String contact;
    private String mobile;
    private String birthday;
    /**
     * Used as an index into CusInfoEntity.OutUPLevelEnum by setOutUPLevel, which also sets
     * outUPLevel_name.
     */
    private int outUPLevel;
    private String outUPLevel_name;
    private String cusType;
    private String cusOrd;
    private String tel;
    private String fax;
    private String email;
    private String address;
    private String objType;
    private String remark;
    private String updateUser;
    private String updateName;
    private Datetime updateDate;
    private String appUser;
    private String appName;
    private Datetime appDate;
    private boolean effect;
    /**
     * Derived by setEffect from effect: the localized 已生效 text for true, 未生效 for false.
     */
    private String effect_name;
    private boolean disable;
    /**
     * Derived by setDisable from disable: the localized 已停用 text for true, 使用中 for false.
     */
    private String disable_name;
    private String inVine;
    private String salesCode_name;
    private String currency;
    private String erpCode;
    private String erpSalesCode;
    private double discount;
    private String salesArea;
    private String jYAddress;
    private String vineCorp;
    private String freightWay;
    private int reminderType;// 1：公历提醒，2：农历提醒
    private String reminderBirthday;
    private double initAmount;
    private boolean getLastUp;
    private boolean payForFast;
    private int salesMode;
    /**
     * Derived by setSalesMode. Only modes 0 and 1 get localized names; any other mode is shown as
     * its number.
     */
    private String salesMode_name;
    /**
     * req, record and view are assigned only by the three-argument constructor and read only by
     * setField.
     */
    private HttpServletRequest req;
    private DataRow record;
    private JspPageDialog view;
    private double arAmount;
    private boolean cusViewTop;
    private int cusAreaControl;// 客户地区控制策略
    /**
     * Derived by setCusAreaControl. Values 0 to 2 get localized names; anything else is shown as
     * its number.
     */
    private String cusAreaControl_name;
    private String salesCode;
    private String cardNo;
    private int areaLevel;
    private String area1;
    private String area2;
    private String area3;
    private String area4;
    private String area5;

    /**
     * Leaves req, record and view null, so setField cannot be used on an instance made this way;
     * fill it with init or the setters instead.
     */
    public CusInfoRecord() {
        super();
    }

    /**
     * Binds the request to read from, the row to write into and the dialog to echo values to. The
     * customer data fields keep their Java defaults.
     */
    public CusInfoRecord(HttpServletRequest req, DataRow record, JspPageDialog view) {
        this.req = req;
        this.record = record;
        this.view = view;
    }

    /**
     * Reads request parameter param and writes the same value into the bound row under field and
     * into the view under param. An absent parameter gives null from getParameter, and that null
     * is written to both places. This method needs the three-argument constructor.
     */
    public void setField(String field, String param) {
        String val = req.getParameter(param);
        record.setValue(field, val);
        view.put(param, val);
    }

    public String getOutUPLevel_name() {
        return outUPLevel_name;
    }

    public boolean getEffect() {
        return effect;
    }

    /**
     * The display name is computed from the argument before the flag is stored. A later
     * setEffect_name call replaces the name without changing the flag.
     */
    public void setEffect(boolean effect) {
        this.effect_name = effect ? Lang.as("已生效") : Lang.as("未生效");
        this.effect = effect;
    }

    public String getInVine() {
        return inVine;
    }

    public void setInVine(String inVine) {
        this.inVine = inVine;
    }

    public String getSalesCode_name() {
        return salesCode_name;
    }

    public void setSalesCode_name(String salesCode_name) {
        this.salesCode_name = salesCode_name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getSalesArea() {
        return salesArea;
    }

    public void setSalesArea(String salesArea) {
        this.salesArea = salesArea;
    }

    public String getjYAddress() {
        return jYAddress;
    }

    public void setjYAddress(String jYAddress) {
        this.jYAddress = jYAddress;
    }

    public String getVineCorp() {
        return vineCorp;
    }

    public void setVineCorp(String vineCorp) {
        this.vineCorp = vineCorp;
    }

    /**
     * Only an exact empty string counts as no vine corp. A null vineCorp, as on a fresh instance,
     * still yields the localized 是 text.
     */
    public String getVineCorp_exists() {
        return "".equals(this.vineCorp) ? Lang.as("否") : Lang.as("是");
    }

    public String getFreightWay() {
        return freightWay;
    }

    public void setFreightWay(String freightWay) {
        this.freightWay = freightWay;
    }

    public double getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(double initAmount) {
        this.initAmount = initAmount;
    }

    public boolean isGetLastUp() {
        return getLastUp;
    }

    public void setGetLastUp(boolean getLastUp) {
        this.getLastUp = getLastUp;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getOutUPLevel() {
        return outUPLevel;
    }

    /**
     * Stores the level, then sets outUPLevel_name from the enum constant at that ordinal, or from
     * the number itself when no constant exists.
     */
    public void setOutUPLevel(int outUPLevel) {
        this.outUPLevel = outUPLevel;
        // This check bounds only the top of the range. For example, with a three-constant enum,
        // level 3 becomes "3". A negative level passes the check and makes the array lookup throw
        // ArrayIndexOutOfBoundsException.
        if (CusInfoEntity.OutUPLevelEnum.values().length > outUPLevel) {
            CusInfoEntity.OutUPLevelEnum pt = CusInfoEntity.OutUPLevelEnum.values()[outUPLevel];
            this.outUPLevel_name = pt.title();
        } else {
            this.outUPLevel_name = outUPLevel + "";
        }

    }

    public String getCusType() {
        return cusType;
    }

    public void setCusType(String cusType) {
        this.cusType = cusType;
    }

    public String getCusOrd() {
        return cusOrd;
    }

    public void setCusOrd(String cusOrd) {
        this.cusOrd = cusOrd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getSalesMode() {
        return salesMode;
    }

    /**
     * Sets salesMode_name before storing the mode. Mode 0 maps to 批发流程 and mode 1 to 零售流程. Mode 2
     * and every other value become their decimal text; for example, 5 gives "5".
     */
    public void setSalesMode(int salesMode) {
        switch (salesMode) {
            case 0:
                this.salesMode_name = Lang.as("批发流程");
                break;
            case 1:
                this.salesMode_name = Lang.as("零售流程");
                break;
            case 2:
                this.salesMode_name = "2";
                break;
            default:
                this.salesMode_name = "" + salesMode;
                break;
        }
        this.salesMode = salesMode;
    }

    public String getEffect_name() {
        return effect_name;
    }

    /**
     * Replaces the text derived by setEffect. Calling setEffect again overwrites this value.
     */
    public void setEffect_name(String effect_name) {
        this.effect_name = effect_name;
    }

    public String getSalesMode_name() {
        return salesMode_name;
    }

    /**
     * Replaces the name derived by setSalesMode without changing salesMode.
     */
    public void setSalesMode_name(String salesMode_name) {
        this.salesMode_name = salesMode_name;
    }

    public boolean getDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable_name = disable ? Lang.as("已停用") : Lang.as("使用中");
        this.disable = disable;
    }

    public boolean getPayForFast() {
        return payForFast;
    }

    public void setPayForFast(boolean payForFast) {
        this.payForFast = payForFast;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public String getErpSalesCode() {
        return erpSalesCode;
    }

    public void setErpSalesCode(String erpSalesCode) {
        this.erpSalesCode = erpSalesCode;
    }

    /**
     * Replaces the name derived by setOutUPLevel without changing outUPLevel.
     */
    public void setOutUPLevel_name(String outUPLevel_name) {
        this.outUPLevel_name = outUPLevel_name;
    }

    public String getDisable_name() {
        return disable_name;
    }

    public void setDisable_name(String disable_name) {
        this.disable_name = disable_name;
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

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    /**
     * Computed on each call rather than stored. Value 0 maps to 不提醒, in addition to the two types
     * noted on the field. Any value outside 0 to 2 returns an empty string.
     */
    public String getReminderTypeName() {
        String name = "";
        switch (reminderType) {
            case 0:
                name = Lang.as("不提醒");
                break;
            case 1:
                name = Lang.as("公历提醒");
                break;
            case 2:
                name = Lang.as("农历提醒");
                break;
        }
        return name;
    }

    public String getReminderBirthday() {
        return reminderBirthday;
    }

    public void setReminderBirthday(String reminderBirthday) {
        this.reminderBirthday = reminderBirthday;
    }

    public double getArAmount() {
        return arAmount;
    }

    public void setArAmount(double arAmount) {
        this.arAmount = arAmount;
    }

    public boolean getCusViewTop() {
        return cusViewTop;
    }

    public void setCusViewTop(boolean cusViewTop) {
        this.cusViewTop = cusViewTop;
    }

    public int getCusAreaControl() {
        return cusAreaControl;
    }

    /**
     * Sets the name before the value. For example, 1 gives the localized 黑名单控制 and 7 gives "7".
     */
    public void setCusAreaControl(int cusAreaControl) {
        switch (cusAreaControl) {
            case 0:
                this.cusAreaControl_name = Lang.as("暂未启用");
                break;
            case 1:
                this.cusAreaControl_name = Lang.as("黑名单控制");
                break;
            case 2:
                this.cusAreaControl_name = Lang.as("白名单优先");
                break;
            default:
                this.cusAreaControl_name = "" + cusAreaControl;
                break;
        }
        this.cusAreaControl = cusAreaControl;
    }

    public String getCusAreaControl_name() {
        return cusAreaControl_name;
    }

    /**
     * Replaces the name derived by setCusAreaControl without changing cusAreaControl.
     */
    public void setCusAreaControl_name(String cusAreaControl_name) {
        this.cusAreaControl_name = cusAreaControl_name;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public void setSalesCode(String salesCode) {
        this.salesCode = salesCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getAreaLevel() {
        return areaLevel;
    }

    public void setAreaLevel(int areaLevel) {
        this.areaLevel = areaLevel;
    }

    public String getArea1() {
        return area1;
    }

    public void setArea1(String area1) {
        this.area1 = area1;
    }

    public String getArea2() {
        return area2;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public String getArea3() {
        return area3;
    }

    public void setArea3(String area3) {
        this.area3 = area3;
    }

    public String getArea4() {
        return area4;
    }

    public void setArea4(String area4) {
        this.area4 = area4;
    }

    public String getArea5() {
        return area5;
    }

    public void setArea5(String area5) {
        this.area5 = area5;
    }

    /**
     * Copies one customer row into this record through the setters, so every derived _name field
     * is filled as well. The method returns this so it can be chained after construction, e.g. new
     * CusInfoRecord().init(row).
     */
    public CusInfoRecord init(DataRow row) {
        setCode(row.getString("Code_"));
        setjYAddress(row.getString("JYAddress_"));
        setFreightWay(row.getString("FreightWay_"));
        setVineCorp(row.getString("VineCorp_"));
        setDiscount(row.getDouble("Discount_"));
        setShortName(row.getString("ShortName_"));
        setObjType(row.getString("ObjType_"));
        setName(row.getString("Name_"));
        // setOutUPLevel and setSalesMode derive their display names here, so their columns must
        // hold integers within the ranges their setters handle.
        setOutUPLevel(row.getInt("OutUPLevel_"));
        setSalesMode(row.getInt("SalesMode_"));// 销售方式
        setSalesArea(row.getString("SalesArea_"));
        setCusType(row.getString("CusType_"));
        // The Final_ column supplies the effect flag and, through setEffect, effect_name.
        setEffect(row.getBoolean("Final_"));
        setDisable(row.getBoolean("Disable_"));
        setInVine(row.getString("InVine_"));
        // SalesName_ goes into salesCode_name, while the code itself comes from SalesCode_ further
        // down.
        setSalesCode_name(row.getString("SalesName_"));
        setCurrency(row.getString("Currency_"));
        // The Tel1_ column supplies tel.
        setTel(row.getString("Tel1_"));
        setFax(row.getString("Fax_"));
        setContact(row.getString("Contact_"));
        setMobile(row.getString("Mobile_"));
        setEmail(row.getString("Email_"));
        setAddress(row.getString("Address_"));
        setRemark(row.getString("Remark_"));
        setErpCode(row.getString("ERPCode_"));
        setUpdateUser(row.getString("UpdateUser_"));
        setUpdateDate(row.getDatetime("UpdateDate_"));
        setAppUser(row.getString("AppUser_"));
        setAppDate(row.getDatetime("AppDate_"));
        setErpSalesCode(row.getString("ERPSalesCode_"));
        setGetLastUp(row.getBoolean("GetLastUP_"));
        setPayForFast(row.getBoolean("PayForFast_"));
        setInitAmount(row.getDouble("InitAmount_"));
        // AppName, UpdateName and ARAmount are read without the trailing underscore the other
        // columns use, so the row must carry them under these exact names.
        setAppName(row.getString("AppName"));
        setUpdateName(row.getString("UpdateName"));
        setArAmount(row.getDouble("ARAmount"));
        setCusViewTop(row.getBoolean("CusViewTop_"));
        setCusAreaControl(row.getInt("CusAreaControl_"));
        setSalesCode(row.getString("SalesCode_"));
        setCardNo(row.getString("CardNo_"));
        setAreaLevel(row.getInt("AreaLevel_"));
        setArea1(row.getString("Area1_"));
        setArea2(row.getString("Area2_"));
        setArea3(row.getString("Area3_"));
        setArea4(row.getString("Area4_"));
        setArea5(row.getString("Area5_"));
        return this;
    }
}
