/*
 * Holds string identifiers as public static fields, each value equal to its own field's name, so
 * code can refer to an identifier through a field instead of repeating a literal. The fields are
 * grouped loosely by area, with a few inline notes on what a page shows.
 */
package site.obvoro.common.core;

import org.springframework.stereotype.Component;

@Component
public class AuiConfig {
    /**
     * The fields are not final, so a value assigned at runtime is what every later reader sees.
     */
    public static String FrmLogin = "FrmLogin";
    public static String FrmMyContactDetail = "FrmMyContactDetail";
    public static String FrmOEMAppend = "FrmOEMAppend";
    public static String FrmPartPrinciple = "FrmPartPrinciple";
    public static String FrmOEMChange = "FrmOEMChange";
    public static String FrmMessageDetails = "FrmMessageDetails";
    public static String FrmMyContact = "FrmMyContact";
    public static String FrmMessage = "FrmMessage";
    public static String DevelopingMC = "DevelopingMC";
    public static String AdPlayerMC = "AdPlayerMC";
    public static String FrmStaffAchievementsStt = "FrmStaffAchievementsStt";
    public static String FrmPrivacyRight = "FrmPrivacyRight";
    public static String FrmPrivacyRightCN = "FrmPrivacyRightCN";
    public static String FrmPrivacyRightEN = "FrmPrivacyRightEN";
    public static String FrmPrivacyRightTW = "FrmPrivacyRightTW";
    public static String FrmUserAgreement = "FrmUserAgreement";
    public static String FrmUserAgreementCN = "FrmUserAgreementCN";
    public static String FrmUserAgreementEN = "FrmUserAgreementEN";
    public static String FrmUserAgreementTW = "FrmUserAgreementTW";
    public static String FrmUserProtectionRight = "FrmUserProtectionRight";
    public static String FrmDriverPrivacyRight = "FrmDriverPrivacyRight";
    public static String FrmDriverServiceAgreement = "FrmDriverServiceAgreement";

    /**
     * The value-equals-name rule holds for the TSch entries too, so renaming one means changing
     * both the field and its string.
     */
    public static String TSchProductInOutAnalysis = "TSchProductInOutAnalysis";
    public static String TSchScmStockInOut = "TSchScmStockInOut";

    public static String FrmDriverArrangeCar = "FrmDriverArrangeCar";
    public static String FrmDriverReceive = "FrmDriverReceive";
    //网络货运
    public static String FrmNetworkCargoManage = "FrmNetworkCargoManage";

    public static String FrmSpectaculars1 = "FrmSpectaculars1";
    public static String FrmSpectaculars2 = "FrmSpectaculars2";
    public static String FrmSpectaculars3 = "FrmSpectaculars3";
    public static String McSpectaculars1 = "McSpectaculars1";
    public static String McSpectaculars3 = "McSpectaculars3";
    public static String TSchProductAnalysis = "TSchProductAnalysis";//产品进销存表
    public static String FrmCarGpsDevice = "FrmCarGpsDevice";//GPS设备
    public static String ErrorPage = "ErrorPage";
    public static String TFrmAccBookModify = "TFrmAccBookModify";

    public static String TestKanban = "TestKanban";

    //司机大厅
    public static String FrmCarGrabPayment = "FrmCarGrabPayment";
    public static String FrmCarGrabTrade = "FrmCarGrabTrade";
    public static String FrmCarGrabDetails = "FrmCarGrabDetails";
    public static String FrmCarGrabModify = "FrmCarGrabModify";
    public static String FrmWebFreightCarInstant = "FrmWebFreightCarInstant";
    public static String FrmRegisterDriver = "FrmRegisterDriver";
    public static String FrmPUserBookkeeping = "FrmPUserBookkeeping";
    public static String TFrmDeptInfo = "TFrmDeptInfo";
    public static String FrmSubsidiaryLedger = "FrmSubsidiaryLedger";//收款列账添加日记账子页面

    /**
     * A new identifier added here keeps the pattern of the others only if its string matches the
     * field name exactly.
     */
    public static String VisualCustom = "VisualCustom";
}
