/*
 * Holds the codes of customer-specific menu forms as string constants and decides whether a menu
 * belongs to an ordering function. The check first asks the menu list whether the code is a
 * standard menu, which counts as an order menu at once. Otherwise it calls a remote admin service
 * with the company and menu code and reads back a boolean.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.cache.MenuList;

public class CusMenus {

    /**
     * Each constant's value equals its own name, so callers can refer to menu codes without
     * repeating string literals.
     */
    public final static String TFrmTranOC = "TFrmTranOC";
    public final static String FrmMonitorOC = "FrmMonitorOC";
    public final static String FrmTradeMall = "FrmTradeMall";
    public final static String FrmSaleForecast = "FrmSaleForecast";
    public final static String FrmBatchNumber = "FrmBatchNumber";
    public final static String FrmPrintCWSorting = "FrmPrintCWSorting";
    public final static String FrmStaffMan = "FrmStaffMan";
    public final static String FrmFurnitureBE = "FrmFurnitureBE";
    public static final String FrmStudentProgram = "FrmStudentProgram";
    public static final String FrmStudentFileManage = "FrmStudentFileManage";
    public static final String FrmCurrencyRate = "FrmCurrencyRate";
    public static final String FrmCusFollowUp = "FrmCusFollowUp";
    public static final String FrmImpSupSA = "FrmImpSupSA";
    public static final String FrmPartBarcode = "FrmPartBarcode";
    public static final String FrmPartSecurity = "FrmPartSecurity";
    public static final String FrmWareClass = "FrmWareClass";
    public static final String FrmTranML = "FrmTranML";
    public static final String FrmTranAO = "FrmTranAO";
    public static final String FrmTranBO = "FrmTranBO";
    public static final String FrmTranBI = "FrmTranBI";
    public static final String FrmNewWorkPiece = "FrmNewWorkPiece";
    public static final String FrmLinkShop = "FrmLinkShop";
    public static final String FrmSearchSalesCommission = "FrmSearchSalesCommission";
    public static final String FrmExcludeCommission = "FrmExcludeCommission";
    public static final String FrmCusCommission = "FrmCusCommission";
    public static final String FrmSalesCommission = "FrmSalesCommission";
    public static final String FrmCheckOrderBill = "FrmCheckOrderBill";
    public static final String FrmCoupon = "FrmCoupon";
    public static final String FrmLogisticsQuote="FrmLogisticsQuote";
    public static final String FrmTechnologicalProcess="FrmTechnologicalProcess";
    public static final String FrmBlankQRcode="FrmBlankQRcode";
    public static final String FrmPartLotNo = "FrmPartLotNo";

    /**
     * Uses the company of the current handle; call the three-argument overload to check a
     * different company.
     */
    public static boolean isOrderMenu(IHandle handle, String menuCode) {
        return isOrderMenu(handle, handle.getCorpNo(), menuCode);
    }

    // 判断当前菜单编号所属的功能是否为订货类型
    public static boolean isOrderMenu(IHandle handle, String corpNo, String menuCode) {
        MenuList menuList = MenuList.create();
        // 标准菜单直接视为订货菜单
        if (menuList.isStandMenu(menuCode)) {
            return true;
        }
        // The remote call is authenticated with a CenterToken built from the handle and sends
        // CorpNo_ and MenuCode_ as one input row.
        ServiceSign svr = AdminServices.TAppOrderMenu.isOrderMenu.callRemote(new CenterToken(handle), DataRow.of(
            "CorpNo_", corpNo, "MenuCode_", menuCode));
        // The answer is read from the Order_ field in the head of the service's output data.
        return svr.dataOut().head().getBoolean("Order_");
    }
}
