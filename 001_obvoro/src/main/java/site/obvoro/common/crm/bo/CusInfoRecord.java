/*
 * Holds one customer's profile for display and editing, with readable labels for coded fields.
 * init copies a database row's columns into the fields through the setters, so the effect,
 * disable, external-registration level, sales mode and area-control setters also fill their *_name
 * labels. Built with the three-argument constructor, it also binds a form: setField copies one
 * request parameter into a DataRow and a page dialog. The no-argument constructor leaves the
 * request, row and dialog null, so only the bean part can be used after it.
 */
package site.obvoro.common.crm.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;

import javax.servlet.http.HttpServletRequest;

import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.ui.page.JspPageDialog;

public class CusInfoRecord {
    // 单据内码
    private String code;

    // 公司简称
    private String shortName;

    // 公司名称
    private String name;

    /**
     * init fills this from ObjType_ and stores it as given.
     */
    private String objType;

    // 外部登记权限
    private int outUPLevel;
    /**
     * setOutUPLevel derives this label, and a later call to setOutUPLevel_name replaces it.
     */
    private String outUPLevel_name;
    // 注册邀请码
    private String inVine;
    /**
     * The salesperson's display name, which init reads from the SalesName_ column.
     */
    private String salesCode_name;
    // 业务员
    private String salesCode;
    // 结算币种
    private String currency;
    // K3对应的供应ID
    private String erpCode;
    // K3对应的业务ID
    private String erpSalesCode;
    // 默认客户折扣
    private double discount;
    /**
     * init reads the level and the five area names from AreaLevel_ and Area1_ to Area5_, and does
     * not check them against each other.
     */
    private int areaLevel;
    private String area1;
    private String area2;
    private String area3;
    private String area4;
    private String area5;
    // 所在区域(三级地区)
    private String salesArea;
    // 店员查卡所需地址
    private String jYAddress;
    // 销售商名片交换卡，如果为空，返回值为否，否则为是
    private String vineCorp;
    // 运输方式
    private String freightWay;
    // 提醒方式,不提醒 0，公历提醒 1，农历提醒 2
    private int reminderType;
    // 提醒生日
    private String reminderBirthday;
    // 是否领取最新业务主张
    private boolean getLastUp;
    // 期初欠款
    private double initAmount;

    // 注册姓名
    private String contact;
    // 生日
    private String birthday;
    // 类别
    private String cusType;
    // 客户编号
    private String cusOrd;
    // 电话
    private String tel;
    // 手机
    private String mobile;
    // 传真
    private String fax;
    // 邮件
    private String email;
    // 地址
    private String address;
    // 备注
    private String remark;
    // 资料维护人
    private String updateUser;
    /**
     * init reads this from the UpdateName column, which has no trailing underscore.
     */
    private String updateName;
    // 资料维护日期
    private Datetime updateDate;
    // 注册用户代码
    private String appUser;
    /**
     * init reads this from the AppName column, which also has no trailing underscore.
     */
    private String appName;
    // 注册日期
    private Datetime appDate;
    // 资料是否有效
    private boolean effect;
    /**
     * setEffect sets this to 已生效 or 未生效.
     */
    private String effect_name;
    private boolean disable;
    /**
     * setDisable sets this to 已停用 or 使用中.
     */
    private String disable_name;

    /**
     * Set through setSalesMode so that salesMode_name follows it.
     */
    private int salesMode;
    private String salesMode_name;

    private boolean payForFast;

    /**
     * req, record and view are set only by the three-argument constructor and are read only by
     * setField.
     */
    private HttpServletRequest req;

    private DataRow record;

    private JspPageDialog view;

    /**
     * init reads this from the ARAmount column.
     */
    private double arAmount;

    private boolean cusViewTop;

    private int cusAreaControl;

    /**
     * setCusAreaControl fills this label.
     */
    private String cusAreaControl_name;

    /**
     * init fills this from CardNo_.
     */
    private String cardNo;

    /**
     * Every field keeps its default here: strings and dates stay null and numbers zero until a
     * setter or init runs.
     */
    public CusInfoRecord() {

    }

    /**
     * setField later writes into the same row and dialog passed here.
     */
    public CusInfoRecord(HttpServletRequest req, DataRow record, JspPageDialog view) {
        this.req = req;
        this.record = record;
        this.view = view;
    }

    /**
     * Reads the request parameter named param, then writes that value to the row under field and
     * to the dialog under param. A missing parameter comes back as null from getParameter and is
     * passed on as null to both.
     */
    public void setField(String field, String param) {
        String val = req.getParameter(param);
        record.setValue(field, val);
        view.add(param, val);
    }

    public String getOutUPLevel_name() {
        return outUPLevel_name;
    }

    public boolean getEffect() {
        return effect;
    }

    public void setEffect(boolean effect) {
        // The label is set together with the flag, so each call keeps the two in step until
        // setEffect_name overrides the label.
        this.effect_name = effect ? "已生效" : "未生效";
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

    public String getVineCorp_exists() {
        // Only an empty string counts as having no link card: a null vineCorp gives 是, because
        // "".equals(null) is false.
        return "".equals(this.vineCorp) ? "否" : "是";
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

    public void setOutUPLevel(int outUPLevel) {
        this.outUPLevel = outUPLevel;
        // The level is used as an ordinal of OutUPLevelEnum. With three constants, levels 0 to 2
        // take that constant's title, and 5 falls back to the text "5". A negative level passes
        // this length check, and the array index then throws.
        if (CusInfoEntity.OutUPLevelEnum.values().length > outUPLevel) {
            CusInfoEntity.OutUPLevelEnum pt = CusInfoEntity.OutUPLevelEnum.values()[outUPLevel];
            this.outUPLevel_name = pt.title();
        } else {
            this.outUPLevel_name = "" + outUPLevel;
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

    public void setSalesMode(int salesMode) {
        // 0 and 1 get named flows, while 2 and any other value become the number as text, so 7
        // gives "7".
        switch (salesMode) {
            case 0:
                salesMode_name = "批发流程";
                break;
            case 1:
                salesMode_name = "零售流程";
                break;
            case 2:
                salesMode_name = "2";
                break;
            default:
                salesMode_name = "" + salesMode;
                break;
        }
        this.salesMode = salesMode;
    }

    public String getEffect_name() {
        return effect_name;
    }

    public void setEffect_name(String effect_name) {
        this.effect_name = effect_name;
    }

    public String getSalesMode_name() {
        return salesMode_name;
    }

    public void setSalesMode_name(String salesMode_name) {
        this.salesMode_name = salesMode_name;
    }

    public boolean getDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        // The label is rewritten on every call, so it always matches the latest flag unless
        // setDisable_name is called afterwards.
        this.disable_name = disable ? "已停用" : "使用中";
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

    public String getReminderTypeName() {
        // Unlike the stored labels, this one is computed on each call from reminderType, and any
        // value outside 0 to 2 gives an empty string.
        String name = "";
        switch (reminderType) {
            case 0:
                name = "不提醒";
                break;

            case 1:
                name = "公历提醒";
                break;

            case 2:
                name = "农历提醒";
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

    public void setCusAreaControl(int cusAreaControl) {
        // 0, 1 and 2 map to named modes, and any other value becomes the number as text.
        switch (cusAreaControl) {
            case 0:
                cusAreaControl_name = "暂未启用";
                break;
            case 1:
                cusAreaControl_name = "黑名单控制";
                break;
            case 2:
                cusAreaControl_name = "白名单优先";
                break;
            default:
                cusAreaControl_name = "" + cusAreaControl;
                break;
        }
        this.cusAreaControl = cusAreaControl;
    }

    public String getCusAreaControl_name() {
        return cusAreaControl_name;
    }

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
     * Fills the record from a row and returns this for chaining. Columns are read by fixed names,
     * and the label-setting setters run here, so the labels match the row. birthday, reminderType
     * and reminderBirthday are not touched and keep their previous values.
     */
    public CusInfoRecord init(DataRow row) {
        this.setCode(row.getString("Code_"));
        this.setjYAddress(row.getString("JYAddress_"));
        this.setFreightWay(row.getString("FreightWay_"));
        this.setVineCorp(row.getString("VineCorp_"));
        this.setDiscount(row.getDouble("Discount_"));
        this.setShortName(row.getString("ShortName_"));
        this.setObjType(row.getString("ObjType_"));
        this.setName(row.getString("Name_"));
        this.setOutUPLevel(row.getInt("OutUPLevel_"));
        this.setSalesMode(row.getInt("SalesMode_"));
        this.setSalesArea(row.getString("SalesArea_"));
        this.setCusType(row.getString("CusType_"));
        // The effect flag comes from the Final_ column, and the telephone number above comes from
        // Tel1_.
        this.setEffect(row.getBoolean("Final_"));
        this.setDisable(row.getBoolean("Disable_"));
        this.setInVine(row.getString("InVine_"));
        this.setSalesCode_name(row.getString("SalesName_"));
        this.setCurrency(row.getString("Currency_"));
        this.setTel(row.getString("Tel1_"));
        this.setFax(row.getString("Fax_"));
        this.setContact(row.getString("Contact_"));
        this.setMobile(row.getString("Mobile_"));
        this.setEmail(row.getString("Email_"));
        this.setAddress(row.getString("Address_"));
        this.setRemark(row.getString("Remark_"));
        this.setErpCode(row.getString("ERPCode_"));
        this.setUpdateUser(row.getString("UpdateUser_"));
        this.setUpdateDate(row.getDatetime("UpdateDate_"));
        this.setAppUser(row.getString("AppUser_"));
        this.setAppDate(row.getDatetime("AppDate_"));
        this.setErpSalesCode(row.getString("ERPSalesCode_"));
        this.setGetLastUp(row.getBoolean("GetLastUP_"));
        this.setPayForFast(row.getBoolean("PayForFast_"));
        this.setInitAmount(row.getDouble("InitAmount_"));
        // These three columns are read without a trailing underscore, unlike the rest.
        this.setAppName(row.getString("AppName"));
        this.setUpdateName(row.getString("UpdateName"));
        this.setArAmount(row.getDouble("ARAmount"));
        this.setCusViewTop(row.getBoolean("CusViewTop_"));
        this.setCusAreaControl(row.getInt("CusAreaControl_"));
        this.setSalesCode(row.getString("SalesCode_"));
        this.setCardNo(row.getString("CardNo_"));

        this.setAreaLevel(row.getInt("AreaLevel_"));
        this.setArea1(row.getString("Area1_"));
        this.setArea2(row.getString("Area2_"));
        this.setArea3(row.getString("Area3_"));
        this.setArea4(row.getString("Area4_"));
        this.setArea5(row.getString("Area5_"));
        return this;
    }
}
